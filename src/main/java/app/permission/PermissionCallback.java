/*
 * Default handlers for permission results that subclasses override as needed. Each one only logs,
 * and onShowRationale returns false, so PermissionManager goes on to call onPermissionsDenied with
 * the denied list.
 */
package app.permission;

import java.util.List;

public abstract class PermissionCallback {

    public void onPermissionsGranted(int requestCode) {
        PermissionLogger.log("onPermissionsAccess：" + "code =" + requestCode);
    }

    public boolean onShowRationale(int requestCode, List<String> permissions) {
        PermissionLogger.log("onDismissAsk：" + "code =" + requestCode + " " + permissions.toString());
        return false;
    }

    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        PermissionLogger.log("onPermissionsDismiss：" + "code =" + requestCode + " " + permissions.toString());
    }
}
