package com.ixnorex.imagenesdeamor;

/**
 * App settings: the image server and the time of the daily notification.
 */
public class Config {

    /** The image list, a JSON array of image addresses relative to this address. Points at the stub server. */
    public static String IMAGES_URL = "http://127.0.0.1:8089/list.json";

    /** Hour (0-23) and minute of the daily notification. */
    public static final int ALARM_HOUR = 9;
    public static final int ALARM_MINUTE = 0;
}
