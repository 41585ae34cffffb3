// Stand-in for me.lanmezo.permission.PermissionActivity (unserved library): a transparent activity that asks for
// runtime permissions and reports the outcome; declare it in the manifest with a translucent theme.
package me.lanmezo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.lanmezo.permission.interf.IPermission;

public class PermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST_CODE = "requestCode";
    private static IPermission pending;

    // Reports granted at once when nothing is missing; otherwise this activity asks for the missing ones.
    public static void request(Context context, String[] permissions, int requestCode, IPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.permissionGranted(requestCode);
            return;
        }
        pending = callback;
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(EXTRA_REQUEST_CODE, requestCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
                    getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
        }
    }

    // An interrupted request is canceled; a refusal that may be asked again is canceled; a refusal
    // the system will no longer ask about is denied (the caller then offers the settings page).
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermission callback = pending;
        pending = null;
        finish();
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (grantResults.length == 0 || askAgain) {
            callback.permissionCanceled(requestCode);
        } else if (denied.isEmpty()) {
            callback.permissionGranted(requestCode);
        } else {
            callback.permissionDenied(requestCode, denied);
        }
    }
}
