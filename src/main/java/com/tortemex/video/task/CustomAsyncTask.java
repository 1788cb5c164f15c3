/*
 * Holds hook methods shaped like an asynchronous task's lifecycle; only onPostExecute does
 * anything, sending the stored result object to the sender under the given operation type.
 */
package com.tortemex.video.task;

import android.content.Context;

import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;

/**
 * 简单的异步任务封装，完成后通过IMessageSender发送结果
 */
public class CustomAsyncTask {

    private ResultObject resultObj;

    private String taskTag;

    private IMessageSender msgSender;

    private Context ctx;

    public CustomAsyncTask(Context context , IMessageSender mSender) {
        this.ctx = context;
        this.msgSender = mSender;
    }

    protected void onPreExecute() {
    }

    protected void doInBackground(Object... args) {
    }

    protected void onPostExecute(int operationType) {
        msgSender.sendMessage(operationType, resultObj);
    }
}
