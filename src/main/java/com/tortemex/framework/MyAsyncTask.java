package com.tortemex.framework;

/**
 * A plain background task for callers that do not report through IMessageSender.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends BigCapabilityAsyncTask<Params, Progress, Result> {
}
