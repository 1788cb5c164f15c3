/*
 * Groups event types as nested classes; the holder itself cannot be instantiated.
 */
package com.tortemex.video.rxbus;

public class Events {
    private Events() {

    }

    public static class CompleteEvent {

    }
}
