/*
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time, and stops
 * itself once the queue is empty.
 */
package com.tortemex.video.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Takes the crash report (extra "data": the exception and its stack) that
 * BaseFragmentActivity's uncaught-exception handler hands over. The app names no server for
 * these reports, so the report goes to the log.
 */
public class SendErrorReportService extends IntentService {

	public SendErrorReportService() {
		super("SendErrorReportService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService may deliver a null intent when the service is restarted, so that case is
		// skipped.
		if (intent != null) {
			Log.e("SendErrorReportService", intent.getStringExtra("data"));
		}
	}
}
