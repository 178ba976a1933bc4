package com.ixnorex.imagenesdeamor;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the count on the app's launcher icon through the launchers' common badge broadcast.
 */
public class Badge {

    public static void setBadge(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", MainActivity.class.getName());
        context.sendBroadcast(intent);
    }
}
