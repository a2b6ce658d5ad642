package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Asks for the notification permission (Android 13+), from an activity or from a fragment.
 */
public class PermissionHelper {

    private final Activity activity;

    private final Fragment fragment;

    private final int requestCode;

    public PermissionHelper(Activity activity, int requestCode) {
        this(activity, null, requestCode);
    }

    public PermissionHelper(Activity activity, Fragment fragment, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public boolean isGranted() {
        return Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public void request() {
        if (isGranted()) {
            return;
        }
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Asks only once there are events whose reminders need notifications.
     */
    public void checkPermissions(List events) {
        if (events != null && !events.isEmpty()) {
            request();
        }
    }

    /**
     * True when the answer is for this helper's request and the permission was granted.
     */
    public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        return requestCode == this.requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
