/*
 * Opens an HttpURLConnection from a URL object or a URL string without connecting or setting any
 * options; callers such as FileUtils.getFileSizeFromUrl configure and connect it themselves.
 */
package com.tortemex.video.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class IfengHttpURLConnectionUtils {
    public static HttpURLConnection getConnection(URL url) throws MalformedURLException,
            IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        return conn;
    }

    public static HttpURLConnection getConnection(String url) throws MalformedURLException,
            IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        return conn;
    }
}
