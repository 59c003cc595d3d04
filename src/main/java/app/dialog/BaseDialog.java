/*
 * Base for the SDK's dialogs: it keeps the callback that receives the signed-in AccountInfo and
 * looks up layout and view ids by resource name through ResUtils with the dialog's context.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.account.AccountInfo;
import game.sdk.core.net.Callback;
import device.this_.ResUtils;

public abstract class BaseDialog extends Dialog {

    public Callback<AccountInfo> callback;

    public BaseDialog(Context context) {
        super(context);
    }

    public int getLayoutId(String id) {
        return ResUtils.getLayoutId(getContext(), id);
    }

    public void setCallback(Callback<AccountInfo> callback) {
        this.callback = callback;
    }

    public int getViewId(String id) {
        return ResUtils.getViewId(getContext(), id);
    }
}
