/*
 * One static helper that closes any number of streams in order. Each stream is independent, so a
 * failure on one does not stop the rest.
 */
package com.tortemex.video.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /** Closes each non-null stream, ignoring errors on close. */
    public static void closeIO(Closeable... closeables) {
        // Null entries are skipped, so callers can pass streams that were never opened.
        for (Closeable c : closeables) {
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
