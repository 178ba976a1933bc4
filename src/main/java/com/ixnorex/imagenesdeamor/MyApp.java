package com.ixnorex.imagenesdeamor;

/**
 * An app shown in the promo dialog: its icon's drawable name, title, subtitle and store address.
 */
public class MyApp {
    public String icon;
    public String title;
    public String subtitle;
    public String url;

    public MyApp(String icon, String title, String subtitle, String url) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }
}
