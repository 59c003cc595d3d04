/*
 * Fluent request object that checks permissions and asks for missing ones through
 * PermissionManager. Without a callback it asks under code 0, whose results are dropped. With a
 * callback it either reports an immediate grant or registers the callback under requestCode, which
 * defaults to 1. request() records its activity and permissions so that retry() can ask again.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

public class PermissionRequest {

    public int requestCode = 1;

    public PermissionCallback callback = null;
    public Activity activity = null;
    public String[] permissions = null;

    public static PermissionRequest create() {
        return new PermissionRequest();
    }

    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(Activity activity, String... permissions) {
        if (!isNeedSetPermissionCallback()) {
            if (!hasPermissions(activity, permissions)) {
                PermissionManager.getInstance().requestPermissions(activity, permissions);
            }
        } else {
            // When all permissions are already held, onPermissionsGranted runs synchronously and
            // nothing is stored or requested.
            if (hasPermissions(activity, permissions)) {
                callback.onPermissionsGranted(requestCode);
                return;
            }
            this.activity = activity;
            this.permissions = permissions;
            PermissionManager.getInstance().requestPermissionsWithCallback(activity, requestCode, callback, permissions);
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        return PermissionManager.getInstance().checkPermissions(context, permissions);
    }

    private boolean isNeedSetPermissionCallback() {
        return callback != null;
    }

    /**
     * Does nothing until both an activity and permissions exist, set either by the setters or by
     * an earlier request made with a callback.
     */
    public void retry() {
        if (activity == null) {
            return;
        }
        if (permissions == null) {
            return;
        }
        request(activity, permissions);
    }
}
