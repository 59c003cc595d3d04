/*
 * Single logging call used by PermissionCallback; empty or null messages return immediately.
 */
package app.permission;

import android.text.TextUtils;

public class PermissionLogger {

    public static void log(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
    }

}
