/*
 * Adapts a list of MyApp entries to rows of the app_list_item layout, each row showing an icon, a
 * title and a subtitle. getView reuses a recycled row when the list offers one and otherwise
 * inflates a new one, then looks up the icon drawable by its name at run time.
 */
package com.ixnorex.imagenesdeamor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the promo dialog: each app's icon, title and subtitle.
 */
public class AppListAdapter extends ArrayAdapter<MyApp> {

    public AppListAdapter(Context context, List<MyApp> apps) {
        super(context, R.layout.app_list_item, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still shows the previous app's values, so all three fields are set again
        // below whichever way the row was obtained.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.app_list_item, parent, false);
        MyApp app = getItem(position);
        Context context = getContext();
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(
                context.getResources().getIdentifier(app.icon, "drawable", context.getPackageName()));
        ((TextView) row.findViewById(R.id.title)).setText(app.title);
        ((TextView) row.findViewById(R.id.subtitle)).setText(app.subtitle);
        return row;
    }
}
