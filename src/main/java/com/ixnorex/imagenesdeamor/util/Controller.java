package com.ixnorex.imagenesdeamor.util;

import com.ixnorex.imagenesdeamor.Config;
import com.ixnorex.imagenesdeamor.models.WPImage;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the image set from the image server.
 */
public class Controller {

    /**
     * Downloads the JSON array of image addresses at Config.IMAGES_URL; each address is resolved
     * against the list's own address.
     *
     * @throws IOException when the server fails or the list can't be read
     */
    public static WPImage fetchWPImage() throws IOException {
        URL list = new URL(Config.IMAGES_URL);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = list.openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        try {
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            ArrayList<String> images = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                images.add(new URL(list, array.getString(i)).toString());
            }
            return new WPImage(images);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
