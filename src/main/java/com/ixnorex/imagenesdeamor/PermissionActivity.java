/*
 * Checks and requests read and write access to external storage. The constructor stores the
 * application context in a static field for checkPermission and keeps the given context for
 * requestPermission. checkPermission is static but reads that field, so a constructor call must
 * come first.
 */
package com.ixnorex.imagenesdeamor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class PermissionActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; the calling activity's permission result callback
     * receives the same value.
     */
    public final int PERMISSION_REQ = 111;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private final Context activityContext;

    PermissionActivity(Context context) {
        // The static field keeps only the application context, so no activity outlives its screen.
        PermissionActivity.context = context.getApplicationContext();
        activityContext = context;
    }

    /**
     * Returns true only when both the read and the write permission are granted; one denied
     * permission gives false.
     */
    public static boolean checkPermission() {
        boolean returnValue = false;
        int read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
           returnValue = true;
        }
        System.out.println ("RODEBUG CHECK READ WRITE PERMISSSIONS RESULTS " + returnValue );
        return returnValue ;
    }



    public void requestPermission() {
        // The constructor's context must be an Activity or the cast throws. PERMISSION_REQ comes
        // back in that activity's permission result.
        ActivityCompat.requestPermissions((Activity) activityContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ);
    }


}
