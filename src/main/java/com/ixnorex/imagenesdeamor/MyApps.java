/*
 * Builds the fixed list of four promoted apps shown by MainActivity's promo dialog. Each entry
 * takes an icon name, a title and a subtitle from string resources, plus a store link. The list
 * order is the order shown in the dialog and the order its click positions index.
 */
package com.ixnorex.imagenesdeamor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MyApps {
    List<MyApp> myList = new ArrayList<>();
    public MyApps(Context context) {


                myList.add(new MyApp("icon_1", context.getResources().getString(R.string.app_title_1),
                    context.getResources().getString(R.string.app_subtitle_1),
                    "market://details?id=com.horoscopo.horoscopodehoy.diario"));
        myList.add(new MyApp("icon_2", context.getResources().getString(R.string.app_title_2),
                context.getResources().getString(R.string.app_subtitle_2),
                "market://details?id=com.cutesoft.boladecristalgitana"));
        myList.add(new MyApp("icon_3", context.getResources().getString(R.string.app_title_3),
                context.getResources().getString(R.string.app_subtitle_3),
                "market://details?id=com.extrasoft.video.maker"));
        myList.add(new MyApp("icon_4", context.getResources().getString(R.string.app_title_4),
                context.getResources().getString(R.string.app_subtitle_4),
                "market://details?id=com.ixnorex.lovehoroscope"));
    }

    /**
     * Returns the field itself, so the promo adapter and its click handler index the same entries.
     */
    public List<MyApp> getApps() {
        return myList;
    }
}
