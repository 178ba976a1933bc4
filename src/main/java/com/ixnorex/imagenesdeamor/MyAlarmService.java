/*
 * Posts the daily notification, at most once per calendar day and only during the hour
 * Config.ALARM_HOUR. Posting also bumps the "last_image" counter that MainActivity uses as its
 * gallery start index. sendNotification is reached from onHandleWork, from onStart and, on Android
 * O and above, from onCreate through startMyOwnForeground, so one start can call it more than
 * once. The "lastalarm" day check keeps those repeated calls to a single notification. On O and
 * above the service first goes to the foreground with a low-importance notice, and each
 * sendNotification call then leaves the foreground and stops the service.
 */
package com.ixnorex.imagenesdeamor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyAlarmService extends JobIntentService
{
    private NotificationManager mManager;
    String xml = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and above, the service enters the foreground before it does any work;
        // startMyOwnForeground also runs the notification check itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }

    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    /**
     * Legacy start callback; it runs the same check as onHandleWork, and the daily guard stops a
     * duplicate post.
     */
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        System.out.println("DEBUG ON SERVICE ON START");
        sendNotification();
    }

    @SuppressWarnings("static-access")
    private void sendNotification() {

        Badge.setBadge(getApplicationContext(),1);
        SharedPreferences sharedpreferences = getSharedPreferences("localPreferences", MODE_PRIVATE);
        // "lastalarm" defaults to 0, which formats to a day long past, so a first run never counts
        // as already shown.
        Long last_alarm_launched = sharedpreferences.getLong("lastalarm",0);
        boolean alarmAlreadyDisplayed = false;
        Date last_alarm_launched_date = new Date(last_alarm_launched);
        // Comparing yyyyMMdd strings compares calendar days in the default time zone, e.g. 23:59
        // and 00:01 of the next day count as different days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String last_alarm_literal = simpleDateFormat.format(last_alarm_launched_date);
        String now_date = simpleDateFormat.format(new Date());
        if (last_alarm_literal.equals(now_date) ) {
            alarmAlreadyDisplayed = true;
        }
        System.out.println ("DEBUG LAST ALARM DATE " + alarmAlreadyDisplayed);
        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        // The hour check drops late deliveries of the inexact alarm. Example: with ALARM_HOUR 20,
        // a delivery at 21:05 gives hours 21, so nothing is posted that day.
        if (alarmAlreadyDisplayed == false && hours == Config.ALARM_HOUR) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id here must match the one given to the builder below; re-creating a
                // channel that already exists is allowed.
                final NotificationChannel notificationChannel = new NotificationChannel("com.ixnorex.imagenesdeamor.high", "Daily Image",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                final NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);

            }
            SharedPreferences sharedPref = getSharedPreferences(
                    "com.ixnorex.imagenesdeamor", MODE_PRIVATE);
            // Each post moves the counter up by one, so the gallery starts one image further along
            // after each daily notification.
            int last_image = sharedPref.getInt("last_image", 0);
            // increase next image
            last_image++;
            sharedPref.edit().putInt("last_image", last_image).apply();
            String message = this.getString(R.string.notification_msg);
            NotificationManager mNotifyManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // the intent that is started when the notification is clicked
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // Tapping the notification opens MainActivity, which starts a fresh load and splash.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            NotificationCompat.Builder mNotifyBuilder;


            mNotifyBuilder = new NotificationCompat.Builder(this, "com.ixnorex.imagenesdeamor.high")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setContentText(message);
            // Set the intent that will fire when the user taps the
            // notification.
            mNotifyBuilder.setContentIntent(pendingNotificationIntent);




            // The id is random in 100000..999998, so a new notification normally does not replace
            // an earlier one that is still shown.
            mNotifyManager.notify(new Random().nextInt(899999) + 100000, mNotifyBuilder.build());

            long milliseconds = System.currentTimeMillis();

            SharedPreferences.Editor editorLastLaunch = sharedpreferences.edit();
            // Recording the post time is what makes later calls on the same day skip.
            editorLastLaunch.putLong("lastalarm", milliseconds);
            editorLastLaunch.commit();

        }
        // On O and above this runs after every check, posted or not, including the call made from
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            stopForegroundService();

        }

    }
    private void startMyOwnForeground(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel with IMPORTANCE_NONE for the foreground notice; the id 2 in startForeground
            // identifies that notice.
            NotificationChannel chan = new NotificationChannel("com.ixnorex.imagesdeamor.low", "My Background Service", NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.ixnorex.imagesdeamor.low");
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("App is running in background")
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(2, notification);

            sendNotification();
       }




    }

    @Override
    public void onHandleWork(Intent intent) {

        System.out.println("DEBUG ON HANDLE WORK");
        sendNotification();

    }

    private void stopForegroundService()
    {
        System.out.println ("RODEBUG STOPPING SERVICE");
        stopForeground(true);
        stopSelf();
    }
}
