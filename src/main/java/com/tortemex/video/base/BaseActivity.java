/*
 * Base activity that registers each instance with ActivityHolder from onCreate until onDestroy,
 * and records timing on the application object. onResume pushes the current time to the
 * application as the reference time. It also stores an app start time whenever that attribute is
 * still unset.
 */
package com.tortemex.video.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.tortemex.video.IfengApplication;
import com.tortemex.video.statistic.ActivityState;
import com.tortemex.video.utils.ActivityHolder;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {

	private long refTime;
    private ActivityState lastActivityState;
    private boolean isActivityQuit;
	protected IfengApplication app;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = IfengApplication.getInstance();
        ActivityHolder.getInstance().addActivity(this);
        isActivityQuit = false;
        lastActivityState = ActivityState.running;
        refTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
        refTime = System.currentTimeMillis();
        IfengApplication.getInstance().setRefTime(refTime);
        // The attribute is written only while unset, so it keeps the first resume time seen, in
        // whole seconds. Example: 12345 ms is stored as 12.
        if (app.getAttribute("appstarttime") == null) {
            app.setAttribute("appstarttime", System.currentTimeMillis() / 1000);
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        lastActivityState = ActivityState.destroyed;
        isActivityQuit = true;
        ActivityHolder.getInstance().removeActivity(this);
	}

	
	
	protected void showShortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	protected void showLongToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

    public IfengApplication getApp() {
        return app;
    }
}
