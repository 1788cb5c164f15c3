/*
 * Common base for response beans: an integer error flag and a message, exposed only through
 * getters.
 */
package com.tortemex.video.bean;

import java.io.Serializable;

/**
 * 响应数据 基类
 */

public class BaseResponse implements Serializable {

    private int hasError;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public int getHasError() {
        return hasError;
    }
}
