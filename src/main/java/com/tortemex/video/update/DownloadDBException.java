/*
 * A MyBaseException that carries only a message.
 */
package com.tortemex.video.update;

import com.tortemex.framework.exception.MyBaseException;

/**
 * Thrown when a download cannot be recorded in the download queue.
 */
public class DownloadDBException extends MyBaseException {

    private static final long serialVersionUID = 1L;

    public DownloadDBException(String message) {
        super(message);
    }
}
