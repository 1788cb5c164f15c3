/*
 * Hosts three tabs (homepage, live, column) as child activities in a TabHost, and keeps a red
 * underline, the tab text colors and jump statistics in step with the selected tab. onCreate
 * builds the tab indicators and the underline, registers with EventBus and a screen receiver, and
 * may queue a switch to the live tab. onStart and onStop register and unregister the home-key
 * receiver as a pair. Every tab change runs through mTabChangeListener, which registers the child
 * activity, records a statistics jump for user clicks, forwards an intent to the live tab and
 * scrolls the underline. Children switch tabs through onTabActivityInvokeClick, which uses the
 * shared tabChangeByClick flag to mark the change as programmatic.
 */
package com.tortemex.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.receiver.HomeKeyRecerver;
import com.tortemex.video.receiver.ScreenActionReceiver;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.util.PhoneConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback target that BaseFragmentActivity children use to request tab switches;
 * the IMessageSender methods have empty bodies.
 */
public class MainTabActivity extends TabActivity implements IMessageSender, BaseFragmentActivity.TabActivityOnClickListener{

    public static final String TAG = "MainTabActivity";
    /**
     * onTabChanged maps these tags to the underline indices 0 and 1, and treats every other tag as
     * index 2.
     */
    public static final String TAB_HOMEPAGE = "tab_homepage";
    public static final String TAB_LIVE = "tab_live";
    public static final String TAB_COLUMN = "tab_column";
    public static final String NOT_TIP_FOREVER = "not_tip_forever";
    public static final String NOT_TIP_THISTIME = "not_tip_thistime";
    
    /**
     * Values posted through EventBus to onEvent; only ACTION_HIDE_TAGWIDGET hides the tab bar, and
     * any other Integer shows it.
     */
    public static final int ACTION_HIDE_TAGWIDGET = 0;
    public static final int ACTION_SHOW_TAGWIDGET = 1;
    
    /**
     * Raw display size read in onCreate; initTabIndicators uses the larger of the two, so tab
     * sizes come out the same in either orientation.
     */
    private int screenWidth;
    private int screenHeight;
    
    private LinearLayout redLineContainer;
    private TabWidget mTabWidget;
    private TabHost mTab;
    private ImageView logoView;
    
    private int lastTabIndex = 0;
    /**
     * Width of the underline's track, 1110/1280 of the long screen side; each tab owns one third
     * of it.
     */
    private int redLineContainerWidth;
    //可见redLine左侧距离TabView的内左边框距离
    private int bufferXToTabViewLeft;
    
   //tab改变监听器
    private TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {

        // Runs on every tab switch, whether it comes from a user click or from
        // onTabActivityInvokeClick. The child is registered as a listener first, so the notify
        // loop below already includes it.
        @Override
        public void onTabChanged(String tabId) {
            LogUtil.e(TAG, "this is onTabChange()and tabId == " + tabId);
            Activity jumpToActivity = getCurrentActivity();
            LogUtil.e(TAG, "current activity == " + jumpToActivity);
            if(jumpToActivity instanceof BaseFragmentActivity){
                addChildTabListener((BaseFragmentActivity)jumpToActivity);
            }
            //如果是tab点击,jumpToActivity为用户点击的tab对应的activity
            if(tabChangeByClick){
                // Programmatic switches skip this step, so only user jumps are counted, and
                // preActivityName and refTime advance only here.
                sendStatisticsJump(jumpToActivity);
                
            }
            if(jumpToActivity instanceof BaseFragmentActivity){
                ((BaseFragmentActivity)jumpToActivity).setTabActivityListener(MainTabActivity.this);
            }
            //红色条目标滑动移动的index
            int targetIndex = 0;
            // targetIndex drives the underline offset. With a 1280 px long side the track is 1110
            // px, each slot is 1110/3 = 370 px and the buffer is 54 px, so the live tab (index 1)
            // scrolls the container to x = -(370 + 54) = -424, which moves the line right.
            if(tabId.equals(TAB_HOMEPAGE)){
                targetIndex = 0;
            } else if (tabId.equals(TAB_LIVE)){
                targetIndex = 1;
                if(jumpToActivity instanceof LiveActivity){
                    // On a programmatic switch, LiveActivity gets the intent stored by
                    // onTabActivityInvokeClick (such as the channel-play intent from onCreate) and
                    // the flag is reset here; on a user click it gets a plain ACTION_MAIN intent
                    // instead.
                    if (!tabChangeByClick) {
                        tabChangeByClick = true;
                        ((LiveActivity)jumpToActivity).onCustomIntent(tabSwitchIntent);
                    } else {
                        Intent liveTabIntent = new Intent();
                        liveTabIntent.setAction(Intent.ACTION_MAIN);
                        ((LiveActivity)jumpToActivity).onCustomIntent(liveTabIntent);
                    }
                }
            } else{
                targetIndex = 2;
            }
            //通知ChildView tab已经改变
            for(int i=0; i < tabChangeListeners.size(); i++){
                tabChangeListeners.get(i).notifyChildTabChange(tabId);
            }
            // Recolors each indicator by its position, so the order of the addTab calls must match
            // the 0/1/2 indices above.
            int childCount = mTabWidget.getChildCount();
            LogUtil.e(TAG,"    mWidget has child " + childCount);
            for(int i=0;i<childCount;i++){
              TextView tvcontent =  (TextView)mTabWidget.getChildAt(i).findViewById(R.id.maintab_tabview_text);
              if(targetIndex != i){
                  tvcontent.setTextColor(getColor_2(R.color.maintab_text_color_default));
              } else{
                  tvcontent.setTextColor(getColor_2(R.color.maintab_text_color_focus));
              }
            }
            //负数起滚动作用
            redLineContainer.scrollTo(-(redLineContainerWidth / 3 * targetIndex + bufferXToTabViewLeft), 0);
            lastTabIndex = targetIndex;
            
        }
    };
    
    //用于记录当前tab最外层child的list
    private List<OnCustomTabChagneListener> tabChangeListeners;
    /**
     * Child activity captured once at startup and used only to set up the first tab.
     */
    private Activity currentActivity;

    //定义变量，用于判断切换参数
    private boolean tabChangeByClick = true;
    /**
     * Start time of the current page for jump statistics; it is reset in onCreate, in onStart and
     * after each recorded jump.
     */
    private long refTime;
    private HomeKeyRecerver homeReceiver;
    /**
     * Registered in onCreate and released in onDestroy.
     */
    protected ScreenActionReceiver screenReceiver;
   
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogUtil.e(TAG, "this is onCreate()");
        setContentView(R.layout.activity_maintab);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        logoView = (ImageView)findViewById(R.id.logo_img);
        redLineContainer = (LinearLayout)findViewById(R.id.indicator_redline_container);
        // Depends on screenWidth, screenHeight and redLineContainer being set above, because the
        // underline geometry is computed from them.
        initTabIndicators();
        EventBus.getDefault().register(this);
        refTime = System.currentTimeMillis();
        screenReceiver = new ScreenActionReceiver();
        ScreenActionReceiver.registerScreenActionReceiver(this, screenReceiver);
        // A live message from PushService opens the live tab on its channel.
        // It switches once the tab activities run (after the tab host is shown).
        if (getIntent().getStringExtra("live_channel") != null) {
            final Intent live = new Intent("com.tortemex.video.live.channel.play")
                    .putExtra("com.tortemex.video.channel_name", getIntent().getStringExtra("live_channel"));
            // Posted rather than called directly, so the switch runs after onCreate returns;
            // onTabChanged then passes live to LiveActivity.onCustomIntent.
            mTab.post(new Runnable() {
                @Override
                public void run() {
                    onTabActivityInvokeClick(TAB_LIVE, live);
                }
            });
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "this is onResume()");
    }
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "this is onPause()");
    }
    
    @Override
    protected void onStart(){
        super.onStart();
        // Created once and reused; it is registered here and unregistered in onStop, so each
        // start/stop pair balances.
        if(homeReceiver == null){
            homeReceiver = new HomeKeyRecerver(getClass());
        }
        registerReceiver(homeReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        refTime = System.currentTimeMillis();
        IfengVideoApplication.getInstance().setRefTime(System.currentTimeMillis());
        // Runs on every start, so the mobile-data warning check repeats whenever the activity
        // comes back to the foreground.
        deal3G(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        //for home receiver
        unregisterReceiver(homeReceiver);
        LogUtil.e(TAG, "this is onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "this is onDestroy()");
        EventBus.getDefault().unregister(this);
        ScreenActionReceiver.unRegisterScreenActionReceiver(this, screenReceiver);
    }

    
    //该方法在本类中使用，被EventBus的post方法触发调用
    public  void onEvent(Integer action){
        LogUtil.e(TAG, "this is onevent receive action == " + action);
        if(action == ACTION_HIDE_TAGWIDGET){
            this.findViewById(R.id.tab_widget_container).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.tab_widget_container).setVisibility(View.VISIBLE);
        }
    }

    private View getTabView(String tabName, int viewWidth){
        // Indicator height is the app-logo dimension in pixels, and the text size is 22/38 of it;
        // for example, a 76 px height gives 44 px text.
        float logoHightDp = getResources().getDimensionPixelSize(R.dimen.applogo_height);
        RelativeLayout tabViewContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(viewWidth, (int)logoHightDp);
        rll.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView tabView = new TextView(this);
        // The fixed id lets onTabChanged and initTabIndicators find the text view inside each
        // indicator.
        tabView.setId(R.id.maintab_tabview_text);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoHightDp/38*22);
        tabView.setText(tabName);
        tabView.setGravity(android.view.Gravity.CENTER);
        tabView.setTextColor(getColor_2(R.color.maintab_text_color_default));
        tabViewContainer.addView(tabView, rll);
        return tabViewContainer;
        
    }
    
    private void initTabIndicators() {
        mTab = getTabHost();
        mTabWidget = getTabWidget();
        
        //取屏幕较长的一边
        int screenWidth = this.screenWidth > screenHeight ? this.screenWidth : screenHeight;
        //tab text width 
        int tabTextViewWidth = (screenWidth * 262 / 1280);
        // The order of the tabs here defines the indices 0, 1 and 2 used for the colors and the
        // underline.
        mTab.addTab(mTab
                .newTabSpec(TAB_HOMEPAGE)
                .setIndicator(
                        getTabView(getString(R.string.maintab_text_homepage),tabTextViewWidth))
                        .setContent(new Intent(this, HomePageActivity.class))
                );
        mTab.addTab(mTab
                .newTabSpec(TAB_LIVE)
                .setIndicator(
                        getTabView(getString(R.string.maintab_text_live),tabTextViewWidth))
                        .setContent(new Intent(this, LiveActivity.class))
                );
        mTab.addTab(mTab
                .newTabSpec(TAB_COLUMN)
                .setIndicator(
                        getTabView(getString(R.string.maintab_text_column),tabTextViewWidth))
                        .setContent(new Intent(this, ColumnActivity.class))
                );
        
        
        // Attached after all tabs are added, so the first tab is set up by hand below rather than
        // by onTabChanged.
        mTab.setOnTabChangedListener(mTabChangeListener);
       
        LogUtil.e(TAG, "logoView width  == " + logoView.getMeasuredWidth() + " logoView left == " + logoView.getLeft());
        View redLine = new View(this);
        redLineContainerWidth = (int)(screenWidth * 1110 / 1280);
        // Same width as each tab text. At 1280 px the line is 262 px, and it sits (370 - 262) / 2
        // = 54 px from its slot's left edge.
        int redLineWidth = (int)(screenWidth *262 / 1280);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(redLineWidth, PhoneConfig.changeDpiToPx(this, 2));
        redLine.setBackgroundColor(getColor_2(R.color.maintab_text_redline_color));
        redLine.setLayoutParams(llp);
        redLineContainer.addView(redLine);
        LogUtil.e(TAG, "in initTabS redLinewidth == "+redLineWidth);
        bufferXToTabViewLeft = ((redLineContainerWidth/3) - redLineWidth) / 2;
        // A negative scroll shifts the line right, into the centre of the first slot.
        redLineContainer.scrollTo(- bufferXToTabViewLeft, 0);
        LogUtil.e(TAG, "in initTabS redLinewidth == "+redLineContainerWidth);
        //设置默认页面保证启动时HomePageActivity被调用
        mTab.setCurrentTab(0);
        // Sets the starting source page for statistics and lets the homepage child request tab
        // switches.
        currentActivity = this.getCurrentActivity();
        preActivityName = currentActivity.getClass().getSimpleName();
        if(currentActivity instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)currentActivity).setTabActivityListener(this);
        }
        TextView tabViewText = (TextView)mTabWidget.getChildAt(0).findViewById(R.id.maintab_tabview_text);
        // Highlights the homepage text at startup, because the change listener has not run for
        // that tab.
        tabViewText.setTextColor(getColor_2(R.color.ifengred));
    }
    
    @Override
    public void sendMessage(int messageType, Object data) {
        //暂时无实现
        
    }
    
    @Override
    public void onSuccessed(Object data) {
        
    }

    @Override
    public void onFailed(Object data) {
        
    }

    @Override
    public void onCancel() {
        
    }
    
    @SuppressLint("Override")
    private int getColor_2(int colorId){
       return getResources().getColor(colorId);
    }
    
    private Intent tabSwitchIntent;
    @Override
    public void onTabActivityInvokeClick(String targetTab,Intent intent) {
        tabChangeByClick = false;
        this.tabSwitchIntent = intent;
        mTab.setCurrentTabByTag(targetTab);
        tabChangeByClick = true;
        LogUtil.d(TAG, "in onTabActivity... tabSwitchIntent == " + tabSwitchIntent);
    }

    @Override
    public void onStart(Object data) {
        
    }
   

    /**
     * Created at most once per activity instance; once it is set, deal3G never builds or shows it
     * again.
     */
    private AlertDialog dialog;
    private String preActivityName;
	/**
	 * Warns only on a mobile connection, and only while neither opt-out flag is stored in
	 * ifengPadPrefference. Each button stores its own flag with commit and then closes the dialog.
	 */
	public void deal3G(final Context context) {
		if (Util.isMobile(context)) {
			final SharedPreferences sp = context.getSharedPreferences(
					"ifengPadPrefference", Activity.MODE_PRIVATE);
			boolean forevernotalert = sp.getBoolean(NOT_TIP_FOREVER, false);
			boolean thistimenotalert = sp.getBoolean(NOT_TIP_THISTIME, false);
			if (forevernotalert || thistimenotalert) {
				return;
			}
			LogUtil.e(TAG, "2G.. 3G");
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.tip_3g);
			final View view = View.inflate(context, R.layout.tip_3g, null);
			if (dialog == null) {
				dialog = builder.create();
				// Not cancelable, so it closes only through one of the two buttons.
				dialog.setCancelable(false);
				dialog.setView(view, 0, 0, 0, 0);
				Button notAlert = (Button) view
						.findViewById(R.id.bt_tip_not_alert);
				Button notAlertForever = (Button) view
						.findViewById(R.id.bt_tip_not_alert_forever);
				notAlert.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sp.edit().putBoolean(NOT_TIP_THISTIME, true).commit();
						dialog.dismiss();
					}
				});
				notAlertForever.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sp.edit().putBoolean(NOT_TIP_FOREVER, true).commit();
						dialog.dismiss();
					}
				});

				dialog.show();
			}

		}
	}
	
	/**
	 * Keeps one entry per child. A duplicate from a repeat visit to a tab is logged and ignored,
	 * so each child is notified once per change.
	 */
	private void addChildTabListener(OnCustomTabChagneListener childListener){
	    if(tabChangeListeners == null){
	        tabChangeListeners = new ArrayList<OnCustomTabChagneListener>();
	    }
	    if(!tabChangeListeners.contains(childListener)){
	        tabChangeListeners.add(childListener);
	    } else {
	        LogUtil.e(TAG, "childListener already contain listener: " + childListener);
	    }
	}
	
	/**
	 * 统计，应用跳转统计
	 * @param jumpToActivity 跳转到的Activity
	 */
	private void sendStatisticsJump(Activity jumpToActivity) {
          // Reports a manual jump from preActivityName to the new page, timed from refTime to now,
          // and then makes the new page the source of the next jump.
          StatisticsUtil.sendActivityJumpSession(jumpToActivity, StatisticsUtil.convertActivityName(preActivityName),
          StatisticsUtil.convertActivityName(jumpToActivity.getClass().getSimpleName()), refTime,
          System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
          preActivityName = jumpToActivity.getClass().getSimpleName();
          // Tells the home-key receiver, created in onStart, which page is now showing.
          homeReceiver.setCurrentActivityName(StatisticsUtil.convertActivityName(preActivityName));
          refTime = System.currentTimeMillis();
    }
    
	/**
	 * 切换到除MainTab外的Activity（如ReportActivity等）时，设置preActivityName。
	 * 
	 * @param pageName
	 */
    public void setCurrentPageName(String pageName) {
        // Lets another screen set the source page, so the next recorded jump starts from it.
        preActivityName = pageName;
        
    }
	
	
	
}
