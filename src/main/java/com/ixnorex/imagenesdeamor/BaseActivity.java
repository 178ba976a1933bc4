package com.ixnorex.imagenesdeamor;

import android.app.Activity;
import android.widget.Toast;

/**
 * The Class BaseActivity.
 */
public class BaseActivity extends Activity {

    /**
     * Shows a short toast with the given string resource.
     */
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
