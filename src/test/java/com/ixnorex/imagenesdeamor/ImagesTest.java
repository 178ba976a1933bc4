/*
 * Robolectric tests of MainActivity's image grid, run against the list.json served from the stubs.
 * They cover the first load, the gallery opened at the stored last image, tapping a cell, a failed
 * refresh, search, and sorting and shuffling. Each test launches through Launcher, which waits
 * until the grid has an adapter, and reads the grid back as address strings with shown.
 * Config.IMAGES_URL is a static field shared by every test, so the one test that changes it
 * restores it in finally.
 */
package com.ixnorex.imagenesdeamor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnorex.imagenesdeamor.models.WPImage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    /**
     * Lists the grid's items in display order. Each item is the address string that the grid
     * adapter returns for its position.
     */
    private static List<String> shown(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.grid);
        List<String> images = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            images.add((String) grid.getItemAtPosition(i));
        }
        return images;
    }

    @Test
    public void launchFillsGridAndOpensGalleryAtLastImage() throws Exception {
        // Storing last_image 2 in the app's named preferences must make 2 the gallery's start
        // position.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnorex.imagenesdeamor", 0)
                .edit().putInt("last_image", 2).commit();
        MainActivity activity = Launcher.launch();
        // Launch also shows a dialog containing the webViewStats view; it is found as the first of
        // all the dialogs shown.
        assertNotNull(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.webViewStats));
        // Reads the same list.json the stubs serve, relative to the test run's working directory,
        // to know how many images to expect and in what order.
        JSONArray names = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/list.json"))));
        int listed = names.length();
        assertEquals(listed, shown(activity).size());
        // Names in the list resolve against the list's own address. So the first cell is
        // IMAGES_URL with list.json replaced by the first name; a name a.jpg, for example, ends
        // the address in a.jpg.
        assertEquals(Config.IMAGES_URL.replace("list.json", names.getString(0)), shown(activity).get(0));
        GridView grid = activity.findViewById(R.id.grid);
        // Picasso loads images off the main thread, so the test waits, up to await's limit, for
        // the first cell to get a drawable.
        Launcher.await(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());

        // The gallery start recorded at launch must carry position 2 and the same list the grid
        // shows.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, gallery.getIntExtra(MainActivity.PARC_POSITION, -1));
        assertEquals(shown(activity), ((WPImage) gallery.getParcelableExtra(MainActivity.PARC_WPIMAGE)).getImages());
        // Starting FullScreenGalleryActivity with that intent must give a pager over every listed
        // image, opened at position 2.
        FullScreenGalleryActivity screen = Robolectric.buildActivity(FullScreenGalleryActivity.class, gallery).setup().get();
        // The pager is the activity's whole content view, so it is the first child of
        // android.R.id.content.
        ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(listed, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tapOpensGalleryAtThatImage() {
        MainActivity activity = Launcher.launch();
        // Discards the gallery start made at launch so that the next one read is the tap's.
        shadowOf(activity).getNextStartedActivity();
        GridView grid = activity.findViewById(R.id.grid);
        // Taps the cell at position 3 with id 3; no view is needed for this.
        grid.performItemClick(null, 3, 3);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra(MainActivity.PARC_POSITION, -1));
    }

    @Test
    public void refreshThatFailsShowsError() {
        MainActivity activity = Launcher.launch();
        String address = Config.IMAGES_URL;
        // Points the static address at a missing file only around the refresh, and restores it in
        // finally so that a failure here cannot break later tests.
        Config.IMAGES_URL = address.replace("list.json", "missing.json");
        try {
            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            Launcher.await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            Config.IMAGES_URL = address;
        }
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // After the failed load, the error toast must show and the most recently shown dialog must
        // no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchIgnoresCaseAndEmptyKeyGivesAll() {
        MainActivity activity = Launcher.launch();
        List<String> all = shown(activity);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("ROJO");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Exactly two of the listed images contain rojo, and the filtered grid must show only
        // those two.
        assertEquals(2, shown(activity).size());
        for (String image : shown(activity)) {
            assertTrue(image.contains("rojo"));
        }
        // An empty key must restore the full list in its original order.
        activity.search("");
        assertEquals(all, shown(activity));
    }

    @Test
    public void randomAndSortReorderGrid() {
        MainActivity activity = Launcher.launch();
        // sort_up must match String natural order, and sort_down its reverse.
        List<String> sorted = new ArrayList<>(shown(activity));
        Collections.sort(sorted);
        shadowOf(activity).clickMenuItem(R.id.sort_up);
        assertEquals(sorted, shown(activity));
        shadowOf(activity).clickMenuItem(R.id.sort_down);
        Collections.reverse(sorted);
        assertEquals(sorted, shown(activity));
        // A shuffle can leave the order unchanged, so random is clicked up to 20 times until the
        // order differs. The grid must then hold the same addresses in another order.
        for (int i = 0; i < 20 && shown(activity).equals(sorted); i++) {
            shadowOf(activity).clickMenuItem(R.id.random);
        }
        assertNotEquals(sorted, shown(activity));
        Collections.sort(sorted);
        List<String> shuffled = new ArrayList<>(shown(activity));
        Collections.sort(shuffled);
        assertEquals(sorted, shuffled);
    }
}
