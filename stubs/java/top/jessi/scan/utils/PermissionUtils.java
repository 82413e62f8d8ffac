package top.jessi.scan.utils;

import android.app.Activity;

/**
 * Stand-in for the scan library's permission helper (not served by a registry): the activity
 * through which permissions are asked for.
 */
public final class PermissionUtils {
    public static class PermissionActivity extends Activity {
    }
}
