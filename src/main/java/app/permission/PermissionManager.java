/*
 * Requests Android runtime permissions and routes the results back to callbacks keyed by request
 * code. requestPermissionsWithCallback stores the callback in a static SparseArray before asking
 * the system. The hosting Activity must forward its onRequestPermissionsResult here with the same
 * code. There the results are split into granted, denied and denied-without-rationale lists and
 * dispatched. Code 0 is used for requests with no callback, and its results are dropped. Stored
 * callbacks stay in the array after their result is delivered.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {

    public static volatile PermissionManager instance;
    
    /**
     * Created lazily by getCallbacks() and null until the first registration, which
     * onRequestPermissionsResult treats as nothing to dispatch.
     */
    public static volatile SparseArray<PermissionCallback> callbacks;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED], and no rationale
     * for RECORD_AUDIO, give denied and permanent lists of [RECORD_AUDIO]. The default
     * onShowRationale returns false, so onPermissionsDenied gets [RECORD_AUDIO].
     * onPermissionsGranted is skipped because only 1 of 2 was granted.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults,
                                           Activity activity) {
        if (requestCode == 0) {
            return;
        }
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        if (permissions.length <= 0) {
            return;
        }
        if (grantResults == null) { // 未授权回调
            // With no results, every requested permission is treated as denied and offered first
            // to onShowRationale.
            if (!callback.onShowRationale(requestCode, Arrays.asList(permissions))) {
                callback.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            }
            return;
        }
        // Results shorter than the permission list are dropped rather than read out of bounds.
        if (grantResults.length < permissions.length) {
            return;
        }
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        List<String> permanentDeniedPermissions = new ArrayList<>();

        boolean isHandled = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
                // After a denial, having no rationale to show means the user chose not to be asked
                // again or the device forbids the permission.
                if (!shouldShowRationale(activity, permission)) {
                    permanentDeniedPermissions.add(permission);
                }
            }
        }

        //勾选了不再询问的权限先交给onShowRationale处理，处理了就不再回调拒绝
        if (!permanentDeniedPermissions.isEmpty()) {
            if (callback.onShowRationale(requestCode, permanentDeniedPermissions)) {
                isHandled = true;
            }
        }

        if (!isHandled && !deniedPermissions.isEmpty()) {
            callback.onPermissionsDenied(requestCode, deniedPermissions);
        }

        // onPermissionsGranted fires only when every requested permission was granted; a partial
        // grant reports just the denials.
        if (!grantedPermissions.isEmpty() && grantedPermissions.size() == permissions.length) {
            callback.onPermissionsGranted(requestCode);
        }
    }

    public void requestPermissionsWithCallback(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        // Registration is skipped only when the code is 0 and no callback is given;
        // SparseArray.append replaces an earlier entry for the same code.
        if (requestCode != 0 || callback != null) {
            getCallbacks().append(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void requestPermissions(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    /**
     * 判断是否需要提示用户该权限的作用
     */
    public boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean checkPermissions(Context context, String... permissions) {
        // Runtime permissions start at API 23, so older devices report everything as granted; an
        // empty permission list also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static SparseArray<PermissionCallback> getCallbacks() {
        if (callbacks == null) {
            synchronized (PermissionManager.class) {
                if (callbacks == null) {
                    callbacks = new SparseArray<>(1);
                }
            }
        }
        return callbacks;
    }
}
