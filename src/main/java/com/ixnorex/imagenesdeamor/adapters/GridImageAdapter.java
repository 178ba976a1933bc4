/*
 * Backs a grid with a list of image addresses. Each item is one address, its id is its position,
 * and its view is a square ImageView into which Picasso loads that address. Cells are created only
 * when no recycled view is offered, so for a reused cell only the image request changes.
 */
package com.ixnorex.imagenesdeamor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The grid's adapter: one image cell per address, the image loaded from that address.
 */
public class GridImageAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> images;

    public GridImageAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            // Each cell's side is a third of the screen width, for example 360 pixels on a display
            // 1080 pixels wide.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            cell = new ImageView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The same cell is handed to Picasso each time it is reused, so the new request for this
        // position takes the cell over from any earlier one.
        Picasso.with(context).load(getItem(position)).into(cell);
        return cell;
    }
}
