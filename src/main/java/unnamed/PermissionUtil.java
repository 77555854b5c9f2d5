package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks with a rationale first where the system says one is due, and sorts the answer into
 * granted and denied for the caller.
 */
public final class PermissionUtil {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(List<String> perms);
    }

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * host is the Activity or Fragment whose onRequestPermissionsResult gets the answer.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... permissions) {
        final Activity activity = host instanceof Fragment ? ((Fragment) host).requireActivity() : (Activity) host;
        boolean rationaleDue = false;
        for (String permission : permissions) {
            rationaleDue |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!rationaleDue) {
            request(host, activity, requestCode, permissions);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request(host, activity, requestCode, permissions))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void request(Object host, Activity activity, int requestCode, String[] permissions) {
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(denied);
        }
    }
}
