/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions), which is served only in versions
 * that need AndroidX, which this app does not use. Written from the calls in
 * StockInputFileActivity only; it hands on to the support library and is not the library.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class EasyPermissions {

    private EasyPermissions() {
    }

    /**
     * @return true when every one of perms is granted to the context
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for perms; the result goes to the activity's
     * onRequestPermissionsResult with requestCode. The rationale is not shown.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        // Asks the system even when all are granted, unlike the library.
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }
}
