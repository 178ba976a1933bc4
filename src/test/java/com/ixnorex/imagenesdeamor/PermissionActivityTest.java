/*
 * Tests PermissionActivity's storage helper on a plain Activity. The static checkPermission must
 * hold only once both external storage permissions, read and write, are granted, and
 * requestPermission must ask for both with request code 111. The grants are added one at a time
 * through the application's shadow, to show that read alone is not enough.
 */
package com.ixnorex.imagenesdeamor;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void grantsOnlyWithBothStoragePermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity helper = new PermissionActivity(activity);
        // Robolectric grants no dangerous permissions by default, so the check starts out false.
        assertFalse(PermissionActivity.checkPermission());

        helper.requestPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // With only read granted the check stays false; adding write makes it true.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        assertFalse(PermissionActivity.checkPermission());
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionActivity.checkPermission());
    }
}
