/*
 * Robolectric tests of leaving MainActivity with back: the promo dialog that lists other apps, the
 * rate dialog, and the schedule that showPromo follows. Each test launches the activity through
 * Launcher, discards the gallery start recorded at launch, and then drives the dialogs. Results
 * are checked through the default shared preferences keys clicked, reviewed and lastUpdateTime.
 */
package com.ixnorex.imagenesdeamor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackPressTest {

    private static SharedPreferences prefs(MainActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void promoListsAppsAndOpensTheTappedOne() {
        MainActivity activity = Launcher.launch();
        // Launching also starts the gallery. Taking that intent here makes the next started
        // activity the one the dialog opens.
        shadowOf(activity).getNextStartedActivity();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv);
        // Four apps are listed. Row 1, built through the adapter with no recycled view, must show
        // the second title resource.
        assertEquals(4, list.getCount());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.title);
        assertEquals(activity.getString(R.string.app_title_2), title.getText().toString());

        // Tapping row 1 must mark the promo as clicked, open that app's store page and finish the
        // activity.
        shadowOf(list).performItemClick(1);
        assertTrue(prefs(activity).getBoolean("clicked", false));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.cutesoft.boladecristalgitana", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogAnswers() {
        MainActivity activity = Launcher.launch();
        shadowOf(activity).getNextStartedActivity();
        // With lastUpdateTime set one second ago the promo is not due (see the last test), so back
        // brings up the rate dialog instead.
        prefs(activity).edit().putLong("lastUpdateTime", System.currentTimeMillis() - 1000).commit();
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs any work the click posted to the main looper before the preferences are read.
        shadowOf(getMainLooper()).idle();
        assertNotEquals(0, prefs(activity).getLong("lastUpdateTime", 0));
        assertFalse(prefs(activity).getBoolean("reviewed", false));
        assertTrue(activity.isFinishing());

        // A second back press. Accepting its dialog must set reviewed and open this app's own
        // store page.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(prefs(activity).getBoolean("reviewed", false));
        assertEquals("market://details?id=com.ixnorex.imagenesdeamor",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoIsDueOnFirstUseThenDailyUntilClicked() {
        MainActivity activity = Launcher.launch();
        // With no lastUpdateTime stored, the promo is due at once.
        assertTrue(activity.showPromo());
        long now = System.currentTimeMillis();
        // 23 hours since the last showing is under a day, so the promo is not due. 25 hours is
        // over a day, so it is due again.
        prefs(activity).edit().putLong("lastUpdateTime", now - 23 * 3600 * 1000L).commit();
        assertFalse(activity.showPromo());
        prefs(activity).edit().putLong("lastUpdateTime", now - 25 * 3600 * 1000L).commit();
        assertTrue(activity.showPromo());
        // Once clicked is true, the promo is not due even after 25 hours have passed.
        prefs(activity).edit().putBoolean("clicked", true).commit();
        assertFalse(activity.showPromo());
    }
}
