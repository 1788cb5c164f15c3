package com.tortemex.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask-like base: execute() calls onPreExecute on the calling thread, runs doInBackground on
 * a shared pool (so many tasks can run at once) and posts onPostExecute to the main looper.
 */
public abstract class BigCapabilityAsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final BigCapabilityAsyncTask<Params, Progress, Result> execute(final Params... params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
