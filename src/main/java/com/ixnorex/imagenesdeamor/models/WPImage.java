/*
 * Holds an ordered list of image addresses and carries it between activities as a Parcelable.
 * writeToParcel writes the list as strings, and CREATOR reads them back in the same order into a
 * new list. The receiving activity therefore gets equal contents in a list of its own.
 */
package com.ixnorex.imagenesdeamor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The image set: the addresses of the images, passed between activities as a Parcelable.
 */
public class WPImage implements Parcelable {

    private ArrayList<String> images;

    public WPImage(ArrayList<String> images) {
        this.images = images;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(images);
    }

    public static final Parcelable.Creator<WPImage> CREATOR = new Parcelable.Creator<WPImage>() {
        public WPImage createFromParcel(Parcel in) {
            return new WPImage(in.createStringArrayList());
        }

        public WPImage[] newArray(int size) {
            return new WPImage[size];
        }
    };
}
