package com.ixnorex.imagenesdeamor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ixnorex.imagenesdeamor.models.WPImage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric for the README's start command, doing the host's part and no
 * more: it creates MainActivity, lets the first load finish and prints what the user now sees.
 * Not a test: it asserts nothing and the test run does not include it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = launch();
        GridView grid = activity.findViewById(R.id.grid);
        System.out.println("Grid: " + (grid.getAdapter() == null ? 0 : grid.getCount()) + " images");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            WPImage images = opened.getParcelableExtra(MainActivity.PARC_WPIMAGE);
            System.out.println("Opened: " + opened.getComponent().getShortClassName() + " at position "
                    + opened.getIntExtra(MainActivity.PARC_POSITION, 0) + " of " + images.getImages());
        }
    }

    /** Creates and shows MainActivity, then waits until its first load has filled the grid. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.grid);
        await(() -> grid.getAdapter() != null);
        return activity;
    }

    /** Runs the main looper and its clock until done holds, for five seconds at most. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
