// Stands in for HiPermission (me.weyye.hipermission), which no registry serves.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * A window-less screen that asks the system for one permission and hands the answer to the
 * callback that HiPermission left here.
 */
public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSION = "permission";
    private static final int REQUEST_CODE = 1;

    static PermissionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback target = callback;
        callback = null;
        if (target != null) {
            if (grantResults.length == 0) {
                target.onClose();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                target.onGuarantee(permissions[0], 0);
                target.onFinish();
            } else {
                target.onDeny(permissions[0], 0);
            }
        }
        finish();
    }
}
