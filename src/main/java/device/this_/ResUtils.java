/*
 * Looks up resource IDs by name in the app's own package through getIdentifier, which returns 0
 * when no resource of that name and type exists.
 */
package device.this_;

import android.content.Context;

public class ResUtils {

	public static int getLayoutId(Context ctx, String resId) {
		return ctx.getResources().getIdentifier(resId, "layout", ctx.getPackageName());
	}

	public static String getStringById(Context context, String id) {
        int strId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        // A missing string resource yields "" instead of letting getString throw on ID 0.
        return strId == 0 ? "" : context.getString(strId);
	}

	public static int getViewId(Context ctx, String idName) {
		return ctx.getResources().getIdentifier(idName, "id",
				ctx.getPackageName());
	}
}
