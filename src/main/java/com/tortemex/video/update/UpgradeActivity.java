/*
 * Shows a dialog-style screen for an available upgrade, built from the UpgradeInfo passed in the
 * "upgrade_info" extra. onCreate fills in the title, the optional tips and one text row per detail
 * line, and it hides the later button when forceUpdate is "1". Both buttons are handled in
 * onClick, which sends local broadcasts and then finishes. The later button first records the
 * ignored version through VersionUtils, and the update button first starts the download service.
 * Back presses and outside touches are blocked, so the user can leave only through a button.
 */
package com.tortemex.video.update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.video.R;
import com.tortemex.framework.util.BuildUtils;

public class UpgradeActivity extends Activity implements View.OnClickListener {
    private UpgradeInfo upgradeInfo;

    @Override
    protected void onStart() {
        super.onStart();

        // Applies the custom enter and exit animations each time the screen is started.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildUtils.hasHoneycomb()) {
            // Keeps a tap outside the dialog window from closing it; together with onKeyDown, this
            // forces the user to choose a button.
            setFinishOnTouchOutside(false);
        }
        upgradeInfo = getIntent().getParcelableExtra("upgrade_info");
        // The screen cannot render without this data, so a missing extra fails at once instead of
        // showing blank text.
        if (upgradeInfo == null) {
            throw new RuntimeException(
                "pass upgradeInfo,but it is null");
        }
        setContentView(R.layout.upgrade_activity);

        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView content = (TextView) findViewById(R.id.tv_content);
        LinearLayout newFunction = (LinearLayout) findViewById(R.id.ll_function);
        Button update = (Button) findViewById(R.id.update_now);
        Button nextTime = (Button) findViewById(R.id.upgrade_later);

        title.setText(String.format(getString(R.string.upgrade_find_new_version), upgradeInfo.getCurrentVersion()));

        // 未配置updateTips时隐藏提示
        if(TextUtils.isEmpty(upgradeInfo.getUpdateTips())){
            content.setVisibility(View.GONE);
        } else {
            content.setText(upgradeInfo.getUpdateTips());
            content.setVisibility(View.VISIBLE);
        }

        // updateDetail must be non-null here. An empty array hides the whole section; otherwise
        // each entry becomes its own grey 14sp row, padded on top to space the lines apart.
        if (upgradeInfo.getUpdateDetail().length == 0) {
            newFunction.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < upgradeInfo.getUpdateDetail().length; i++) {
                TextView tv = new TextView(this);
                tv.setTextColor(Color.parseColor("#999999"));
                tv.setTextSize(14);
                tv.setPadding(0, 18, 0, 0);
                tv.setText(upgradeInfo.getUpdateDetail()[i]);
                newFunction.addView(tv);
            }
        }

        // forceUpdate is compared as the string "1"; any other value, including null, keeps the
        // later option available.
        if(String.valueOf(1).equals(upgradeInfo.getForceUpdate())) {
            nextTime.setVisibility(View.GONE);
        } else {
            nextTime.setOnClickListener(this);
        }
        update.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes Back so the user has to pick one of the buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.upgrade_later) {
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("ifeng.video.upgrade.later"));
            // Stores this version together with the current time; VersionUtils then suppresses the
            // prompt for this version for 24 hours.
            VersionUtils.ignoreVersion(this, upgradeInfo.getCurrentVersion());
            finish();

        } else if (i == R.id.update_now) {
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("ifeng.video.upgrade.now"));
            // Forced upgrades send a second broadcast after the generic one.
            if(String.valueOf(1).equals(upgradeInfo.getForceUpdate())) {
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("forceupdate.action"));
            }
            startService(IntentConfig.upServiceIntent4dload(this,
                upgradeInfo.getUpdateUrl(), upgradeInfo.getCurrentVersion()));
            finish();
        }
    }
}
