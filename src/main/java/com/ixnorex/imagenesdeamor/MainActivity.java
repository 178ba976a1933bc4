/*
 * Loads the image list on a background task and shows a splash dialog while it runs. After the
 * first load succeeds, it opens the full-screen gallery at the last image index the alarm service
 * stored, and fills the grid. Menu actions refresh, search, shuffle or sort the list held in
 * mWPImage and rebuild the grid adapter from it. mWPImageFirst keeps the fetched order for search
 * to filter. On the first run only, it schedules a daily alarm broadcast. Back presses go through
 * rating and promo dialogs, driven by flags and a timestamp in the default shared preferences.
 */
package com.ixnorex.imagenesdeamor;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.ixnorex.imagenesdeamor.adapters.GridImageAdapter;
import com.ixnorex.imagenesdeamor.models.WPImage;
import com.ixnorex.imagenesdeamor.util.Controller;
import com.ixnorex.imagenesdeamor.util.DialogUtils;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Class MainActivity.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // Used when passing data through Intents
    public static final String PARC_WPIMAGE  = "com.csform.android.wallpaper.WPImage"; //$NON-NLS-1$
    /**
     * Intent extra keys read by FullScreenGalleryActivity: PARC_WPIMAGE carries the current
     * mWPImage and PARC_POSITION the index to start at.
     */
    public static final String PARC_POSITION = "com.csform.android.wallpaper.Position"; //$NON-NLS-1$
    /** The m title. */
    private CharSequence       mTitle;
    /** The m wp image. */
    private WPImage            mWPImage;
    /**
     * Web view inside the splash dialog; it is set up only by showSplashScreen.
     */
    private WebView statsWebView;
    /** The m wp image first. */
    private ArrayList<String> mWPImageFirst;
    /** The grid. */
    protected GridView        grid;
    /**
     * Read by onBackPressed: while false, a user who has already reviewed gets the promo dialog
     * instead of the default back handling; onOptionsItemSelected sets it false.
     */
    private boolean                     mShouldFinish = false;
    /**
     * Start index for the gallery after the first load, read from the "last_image" counter that
     * MyAlarmService increments each time it posts its notification.
     */
    private int last_image_viewed = 0;
    /**
     * The load in flight; hideSplashScreen clears it and onDestroy cancels it if it is still set.
     */
    private SyncData           mSyncData;

    /**
     * Non-null only while the splash is showing; hideSplashScreen sets it back to null.
     */
    private Dialog         mSplashScreenDialog;

    /**
     * The search dialog that lets the user enter a search keyword.
     */
    private DialogUtils dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The task starts before the splash is shown below, but its onPostExecute runs on the main
        // thread only after onCreate returns, so the splash always exists before the first load
        // tries to hide it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        getActionBar().setDisplayShowHomeEnabled(false);
        grid = findViewById(R.id.grid);

        mSyncData = new SyncData();
        mSyncData.execute();
        grid.setOnItemClickListener(this);
        dialog = new DialogUtils(this);

        // Same preference file that MyAlarmService writes "last_image" into; defaults to 0 when no
        // notification has been posted yet.
        SharedPreferences sharedPref = getSharedPreferences("com.ixnorex.imagenesdeamor", MODE_PRIVATE);
        last_image_viewed = sharedPref.getInt("last_image",0);

        // Passes 0 here, while MyAlarmService passes 1 when it posts the daily notification.
        Badge.setBadge(getApplicationContext(),0);
        showSplashScreen();
        // "localPreferences" is a separate file that also holds MyAlarmService's "lastalarm" time.
        // "isFirstRun" defaults to true, so a fresh install schedules the alarm once; commit
        // writes the flag to disk before returning.
        SharedPreferences sharedpreferences = getSharedPreferences("localPreferences", MODE_PRIVATE);
        boolean isFirstRun = sharedpreferences.getBoolean("isFirstRun", true);
        if(isFirstRun) {
            System.out.println("DEBUG IS FIRST RUN");
            setAlarm();
            // Put the Boolean value to shared preference
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("isFirstRun",false);
            editor.commit();    //To save your preference
        }
        MobileAds.initialize(this,  "ca-app-pub-0000000000000000~0000000000");
    }
    /**
     * Program the next alarm.
     */
    public void setAlarm(){
        // Builds the first trigger time from today at Config.ALARM_HOUR:ALARM_MINUTE. Example:
        // with the hour set to 20 and a call at 21:00, today's time has passed, so the first
        // trigger is tomorrow at 20.
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date and the current seconds. If that time has passed, the first trigger
        // moves to tomorrow, so it is not delivered at once.
        calendar.set(Calendar.HOUR_OF_DAY, Config.ALARM_HOUR);
        calendar.set(Calendar.MINUTE, Config.ALARM_MINUTE);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // setting the alarm again replaces the earlier one instead of adding a second.
        Intent intent = new Intent(MainActivity.this, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The repeat is inexact, so
        // deliveries can drift from the set hour; MyAlarmService checks the current hour before it
        // notifies.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        System.out.println("DEBUG ALARM SET");
    }
    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clears the flag before every menu action, so the next back press goes through the promo
        // path rather than default back handling.
        mShouldFinish = false;
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                refresh();
                return true;
            case R.id.action_search:
                this.dialog.showDialog();
                return true;
            case R.id.random:

                // The dialog is shown and dismissed within this same main-thread call, because the
                // shuffle below runs synchronously.
                final Dialog progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_wait));

                // Copies the names into a new list and shuffles the copy, then sets it as
                // mWPImage's list. mWPImageFirst is left as it is, so a later search still filters
                // the fetched order.
                ArrayList<String> newListRandom = new ArrayList<String>();
                for (String image : mWPImage.getImages()) {
                    newListRandom.add(image);
                }
                Collections.shuffle(newListRandom);
                mWPImage.setImages(newListRandom);
                GridImageAdapter newGridRandom = new GridImageAdapter(MainActivity.this, (ArrayList<String>) mWPImage.getImages());

                grid.setAdapter(newGridRandom);
                progressDialog.dismiss();

                return true;

            case R.id.sort_down:

                Dialog progressDialog1 = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_wait));


                // Reverse natural String order sorts descending and case-sensitively, e.g. "b.jpg"
                // comes before "a.jpg". The sort runs in place on the list that getImages returns.
                Comparator<String> comparator = Collections.reverseOrder();

                Collections.sort(mWPImage.getImages(), comparator);
                GridImageAdapter newGrid = new GridImageAdapter(MainActivity.this, (ArrayList<String>) mWPImage.getImages());

                grid.setAdapter(newGrid);

                progressDialog1.dismiss();

                return true;

            case R.id.sort_up:

                Dialog progressDialog2 = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_wait));
                // Ascending natural String order is case-sensitive: uppercase letters sort before
                // lowercase, so "Z.jpg" comes before "a.jpg".
                Collections.sort(mWPImage.getImages());
                GridImageAdapter newGridUp = new GridImageAdapter(MainActivity.this, (ArrayList<String>) mWPImage.getImages());
                grid.setAdapter(newGridUp);
                progressDialog2.dismiss();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Checked in order: promo due, then not yet reviewed (rating dialog), then mShouldFinish
        // false (promo again), and only otherwise default back handling.
        if (showPromo()) {
            showPromoDialog();
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean reviewed = preferences.getBoolean("reviewed", false);
            if (!reviewed) {
                rateDialog();
            } else if (!mShouldFinish) {
                showPromoDialog();
            } else {
                super.onBackPressed();
            }
        }
    }
    /**
     * "Yes" marks the app as reviewed and opens its store page. "No" stores the current time as
     * "lastUpdateTime" and finishes; since showPromo reads that same key, declining also holds the
     * promo back for 24 hours.
     */
    public void rateDialog() {

        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.rate_dialog_title).setMessage(R.string.rate_dialog_message)

                .setPositiveButton(R.string.exit_dialog_yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("reviewed", true);
                        edit.commit();

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        // Set the app name of our app in Android Market
                        goToMarket.setData(Uri.parse("market://details?id=com.ixnorex.imagenesdeamor"));
                        // Tries the store app's scheme first. If no activity handles it,
                        // MyStartActivity returns false and the web page address is opened
                        // instead.
                        if (MyStartActivity(goToMarket) == false) {
                            // Set the link of our app in Android Market
                            goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixnorex.imagenesdeamor"));
                            MyStartActivity(goToMarket);
                        }
                    }

                })

                .setNegativeButton(R.string.exit_dialog_no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        long currentTime = System.currentTimeMillis();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putLong("lastUpdateTime", currentTime);
                        edit.commit();
                        finish();
                    }
                }).show();
    }
    /**
     * Refresh the images that are displayed.
     */
    public void refresh() {
        // Passing the dialog to SyncData marks this as a refresh, so the result dismisses the
        // dialog instead of leaving the splash and opening the gallery.
        final Dialog progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_wait));
        mSyncData = new SyncData(progressDialog);
        mSyncData.execute();

    }

    /**
     * Search in the images that are displayed by searching for key.
     *
     * @param key
     *            The key to search for
     */
    public void search(String key) {
        // The dialog is shown and dismissed around a synchronous filter, all on the main thread.
        Dialog progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_wait));
        progressDialog.show();
        ArrayList<String> newList = new ArrayList<String>();
        // Both the key and each name are uppercased, so the match is a case-insensitive substring
        // test. Example: the key "rosa" matches "ROSA_01.jpg". An empty key matches every name.
        key = key.toUpperCase();
        // Filters mWPImageFirst rather than the current list, so each search starts from the full
        // fetched set. mWPImageFirst is set by each successful load and is null before the
        // first.
        for (String image : mWPImageFirst) {
            if (image.toUpperCase().contains(key)) {
                newList.add(image);
            }
        }
        // Replaces the list in mWPImage, so later shuffles, sorts and gallery launches use the
        // filtered subset until a refresh.
        mWPImage.setImages(newList);
        GridImageAdapter newGrid = new GridImageAdapter(MainActivity.this, (ArrayList<String>) mWPImage.getImages());
        grid.setAdapter(newGrid);
        progressDialog.dismiss();
    }



    /**
     * Sets the grid adapter.
     */
    protected void setGridAdapter(int mod) {
        // Any call that no subclass overrides reaches this throw; nothing in this class calls it.
        throw new RuntimeException("Override this method in your class."); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#setTitle(java.lang.CharSequence)
     */
    @SuppressLint("NewApi")
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        // On API 11 and above the title goes to the action bar; below that, the activity title is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setTitle(mTitle);
        } else {
            super.setTitle(mTitle);
        }

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the fetch. A cancelled AsyncTask does not run onPostExecute,
        // so a destroyed activity's grid is not touched.
        if (mSyncData != null) {
            mSyncData.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Show the splash screen while data are being loaded.
     */
    private void showSplashScreen() {
        // Cancelling the splash, for example with back, finishes the activity, because it is the
        // only way out while the first load is pending or after it has failed.
        mSplashScreenDialog = new Dialog(this, R.style.SplashScreenStyle);
        mSplashScreenDialog.setContentView(R.layout.splash_screen);
        mSplashScreenDialog.show();

        mSplashScreenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MainActivity.this.finish();
            }
        });

        statsWebView = mSplashScreenDialog.findViewById(R.id.webViewStats);
        // Setting a WebViewClient keeps page navigation inside this web view rather than handing
        // it to another app; the finished callback does nothing.
        statsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        statsWebView.loadUrl("https://cdn.example/stats.html");

    }

    /**
     * Hide the splash screen. Called when data have been successfully loaded
     * and we are ready to display the grid.
     */
    public void hideSplashScreen() {
        // The null check makes a second call leave the dialog alone, but it still opens the
        // gallery again.
        if (mSplashScreenDialog != null) {
            mSplashScreenDialog.dismiss();
            mSplashScreenDialog = null;
        }
        mSyncData = null;

        // Right after the first successful load, the gallery opens at last_image_viewed over the
        // whole fetched list; onPostExecute sets the grid adapter after this returns.
        Intent openGallery = new Intent(MainActivity.this, FullScreenGalleryActivity.class);
        openGallery.putExtra(MainActivity.PARC_WPIMAGE, mWPImage);
        openGallery.putExtra(MainActivity.PARC_POSITION, last_image_viewed);
        startActivity(openGallery);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

        // position indexes the current order of mWPImage's list, which is the same list the grid's
        // adapter was built from.
        Intent openGallery = new Intent(MainActivity.this, FullScreenGalleryActivity.class);
        openGallery.putExtra(MainActivity.PARC_WPIMAGE, mWPImage);
        openGallery.putExtra(MainActivity.PARC_POSITION, position);
        startActivity(openGallery);

    }

    /**
     * Fetches the image list off the main thread. A result of 1 means success and -1 means an
     * IOException; whether a dialog was passed in tells a refresh from the first load.
     */
    private class SyncData extends AsyncTask<Void, Void, Integer> {
        Dialog progressDialog;

        /**
         * Leaves progressDialog null, which onPostExecute treats as the first load.
         */
        public SyncData() {

        }

        /**
         * Shows the dialog at once; onPostExecute dismisses it, on success or failure.
         */
        public SyncData(final Dialog _progressDialog) {
            progressDialog = _progressDialog;

            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Assigns mWPImage from the worker thread; onPostExecute reads it later on the
                // main thread.
                mWPImage = Controller.fetchWPImage();
            } catch (IOException e) {
                e.printStackTrace();
                // On failure a refresh's dialog is dismissed and a toast shown; on the first load
                // the splash stays up, and cancelling it then finishes the activity.
                return -1;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A null progressDialog marks the first load started from onCreate. Only that load
            // leaves the splash; a refresh dismisses its dialog. Each successful load snapshots the
            // fetched list into mWPImageFirst, the set that search filters.
            if (result == 1) {

                mWPImageFirst = new ArrayList<String>();
                for (String image : mWPImage.getImages()) {
                    mWPImageFirst.add(image);
                }

                if (progressDialog != null) {

                    progressDialog.dismiss();
                } else {

                    // Keeps the splash visible for 1.5 seconds on the main thread before hiding it
                    // and opening the gallery.
                    SystemClock.sleep(1500L);
                    hideSplashScreen();
                }
                GridImageAdapter newGrid = new GridImageAdapter(MainActivity.this, (ArrayList<String>) mWPImage.getImages());
                grid.setAdapter(newGrid);

            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast(R.string.error);
            }
        }
    }
    /**
     * Returns false instead of throwing when no installed activity can handle the intent, so
     * callers can try another intent.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * True only while no promo entry has been clicked and more than 24 hours (86,400,000 ms) have
     * passed since "lastUpdateTime". That key defaults to 0, so the first back press shows the
     * promo.
     */
    public boolean showPromo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        long lastUpdateTime = prefs.getLong("lastUpdateTime", 0);

        boolean clicked = prefs.getBoolean("clicked", false);

        if (!clicked) {
            if (lastUpdateTime + (24 * 60 * 60 * 1000) < System.currentTimeMillis()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Lists the entries from MyApps in a dialog. Tapping an entry or the close button finishes the
     * activity; cancelling the dialog does not.
     */
    public void showPromoDialog() {

        final MyApps promoApps = new MyApps(this);

        final View titleView = getLayoutInflater().inflate(R.layout.app_dialog_custom_title, null);

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this);
        dlgAlert.setCustomTitle(titleView);
        dlgAlert.setCancelable(true);
        final AlertDialog promoDialog = dlgAlert.create();

        View v = getLayoutInflater().inflate(R.layout.apps_dialog, null);
        promoDialog.setView(v);

       final ListView myListView = v.findViewById(R.id.lv);

        AppListAdapter adapter = new AppListAdapter(this, promoApps.getApps());
        myListView.setAdapter(adapter);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("clicked", true);
                edit.commit();

                // position indexes promoApps' list in the same order the adapter shows it. Tapping
                // sets "clicked", which turns showPromo off for good.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promoApps.getApps().get(position).url));
                startActivity(intent);
                promoDialog.dismiss();
                finish();
            }
        });

        final Button close = v.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promoDialog.dismiss();
                finish();
            }
        });

        // Stamps the time before showing, so showPromo returns false for the next 24 hours even if
        // the dialog is just cancelled.
        long currentTime = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("lastUpdateTime", currentTime);
        edit.commit();

        promoDialog.show();
    }
}
