/*
 * Shows a vertical list of three live TV channel rows, keeps one row highlighted as the channel
 * being played, and publishes the chosen LiveChannel on the default EventBus so a player can start
 * it. Channel data comes from CurrentLiveInfoTask, whose onStart, onSuccessed and onFailed
 * callbacks fill the shared channels list, redraw each row and schedule the next reload five
 * minutes later through the internal handler. A play request from playChannel or a row tap sets
 * targetPlayChannel. When the data is not ready yet, resultNeedBackToActivity stays set so the
 * task callbacks post the channel once a result arrives. Highlighting is done by
 * onFakeFocusChange, and if it runs before any view exists it raises focusChannelViewFailed so the
 * next data bind reapplies the highlight.
 */
package com.tortemex.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.framework.ResultObject;
import com.tortemex.framework.util.Util;
import com.tortemex.video.R;
import com.tortemex.video.base.BaseFragment;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.LiveChannel;
import com.tortemex.video.player.IfengMediaController;
import com.tortemex.video.player.StateChangeListener;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.CurrentLiveInfoTask;
import com.tortemex.video.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelListFragment extends BaseFragment implements View.OnClickListener {

    private Activity activity;

    private final String TAG = getClass().getSimpleName();

    private View channelInfoLay;
    private View channelChineseLay;
    private View channelHKLay;
    /**
     * Current channel data, replaced wholesale by the task result in onSuccessed, emptied in
     * onFailed and searched by getChannelFromList.
     */
    private List<LiveChannel> channels = new ArrayList<LiveChannel>();

    private String targetPlayChannel = "info";// info,chinese,hongkong 默认播放资讯
    /**
     * True from the task's onStart until onSuccessed or onFailed; onResume checks it so it does
     * not start a second request while one is running.
     */
    private boolean isRefreshLiveChannelData = false;

    /**
     * 是否已经pause过了
     */
    private boolean hasPaused = false;
    /**
     * Handler message that triggers a periodic data reload; onSuccessed and onFailed remove any
     * pending copy before posting a new one, so repeated results do not stack up timers.
     */
    private final int MSG_REFRESH_LIVECHANNEL_PROS = 0x01;
    /**
     * Handler message that makes the internal handler show the no-network toast; sent from
     * onResume.
     */
    private final int MSG_SHOW_NO_NET_TIP = 0x02;

    private LiveChannelChangeListener channelListener;

    private boolean taskRunOver = false;
    /**
     * Raised by onFakeFocusChange when no root view exists yet; the next onSuccessed or onFailed
     * passes it as refocus to initChannelView and clears it after the last row.
     */
    private boolean focusChannelViewFailed = false;

    private LinearLayout rootView;

    /**
     * When true, the next task result must post the target channel on the EventBus, because
     * playChannel could not hand a finished channel over immediately.
     */
    private boolean resultNeedBackToActivity;

    /**
     * Start of the interval reported by sendStatisticsClick; set when the view is created and
     * reset after each report.
     */
    private long refTime;

    public LiveChannelListFragment() {
    }

    /**
     * Factory that only calls the no-argument constructor; no arguments are passed in.
     */
    public static LiveChannelListFragment getInstance() {
        LiveChannelListFragment liveListFragment = new LiveChannelListFragment();

        return liveListFragment;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // ###############START BEGIN THE LIVE CHANNEL LIST FRAGMENT CRYCLE START ##################
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "this is onCreate()");
    }

    /**
     * Builds the three rows from the same row layout, each given a fixed id so onClick and the
     * find calls can tell them apart, with one-pixel separator views between them. The rows have
     * height 0 and weight 1, so they share the vertical space evenly while the separators keep a
     * fixed 1px height. The default target row is highlighted before returning; getView() is still
     * null at this point, so onFakeFocusChange falls back to the rootView field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "this is onCreateView");
        // Inflated without a parent, so the layout's own root layout params are not applied; the
        // cast requires the layout root to be a LinearLayout.
        rootView = (LinearLayout) inflater.inflate(R.layout.livechannel_list_root_lay,
                null);
        rootView.setOrientation(LinearLayout.VERTICAL);

        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.background_pure_white));

        // equal weights let the three channel rows share the height evenly
        LinearLayout.LayoutParams channelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

        channelInfoLay = inflater.inflate(R.layout.livepager_livechannel_lay, null);
        ImageView infoLogo = (ImageView) channelInfoLay.findViewById(R.id.livechannel_logo);
        if (infoLogo != null)
            infoLogo.setImageResource(R.drawable.channel_info_logo_selector);

        channelInfoLay.setOnClickListener(this);
        channelInfoLay.setId(R.id.live_channel_info_id);

        rootView.addView(channelInfoLay, channelParam);

        View infoLine = new View(getActivity());
        infoLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        infoLine.setBackgroundColor(getActivity().getResources().getColor(R.color.channel_list_seprator_color));

        rootView.addView(infoLine);

        ////////////////////////////////////////////////////////////////////////////////

        channelChineseLay = inflater.inflate(R.layout.livepager_livechannel_lay, null);
        ImageView chineseLogo = (ImageView) channelChineseLay.findViewById(R.id.livechannel_logo);
        if (chineseLogo != null)
            chineseLogo.setImageResource(R.drawable.channel_chinese_logo_selector);

        channelChineseLay.setOnClickListener(this);
        channelChineseLay.setId(R.id.live_channel_chinese_id);

        rootView.addView(channelChineseLay, channelParam);

        View chineseLine = new View(getActivity());
        chineseLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        chineseLine.setBackgroundColor(getActivity().getResources().getColor(R.color.channel_list_seprator_color));

        rootView.addView(chineseLine);

        ////////////////////////////////////////////////////////////////////////////////////
        channelHKLay = inflater.inflate(R.layout.livepager_livechannel_lay, null);
        ImageView hkLogo = (ImageView) channelHKLay.findViewById(R.id.livechannel_logo);
        if (hkLogo != null)
            hkLogo.setImageResource(R.drawable.channel_hk_logo_selector);
        channelHKLay.setOnClickListener(this);
        channelHKLay.setId(R.id.live_channel_hk_id);

        rootView.addView(channelHKLay, channelParam);

        onFakeFocusChange(targetPlayChannel);

        refTime = System.currentTimeMillis();

        return rootView;
    }

    /**
     * Records that the fragment has been paused at least once, which onResume uses to decide
     * whether to refetch.
     */
    @Override
    public void onPause() {
        hasPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Refetches only after a pause, so the first resume after creation does not start a
        // request, and it also skips while a request is already running. With no network it only
        // queues the toast message.
        super.onResume();
        Log.e(TAG, "this is onResume() start CurrentLiveInfoTask and isRefreshLiveChannelData == " +
                isRefreshLiveChannelData);

        // The context field is filled from the requester only when it has not been set yet.
        if (context == null && contextRequester != null)
            context = contextRequester.requestContext();

        if (Util.isNetAvailable(context)) {
            if (!isRefreshLiveChannelData && hasPaused) {
                Log.d(TAG, "the request  onresume");
                new CurrentLiveInfoTask(this, context).execute(DataInterface.getCurrentLiveItems());
            }
        } else {
            internalHandler.sendEmptyMessage(MSG_SHOW_NO_NET_TIP);
        }
    }

    /**
     * Dispatches the two internal messages; other codes are left to the base handler.
     */
    @Override
    protected void handleInternalMessage(Message msg) {
        super.handleInternalMessage(msg);

        switch (msg.what) {
            case MSG_REFRESH_LIVECHANNEL_PROS:
                refreshLiveChannelList();
                break;
            case MSG_SHOW_NO_NET_TIP:
                ToastUtil.makeText(context, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Starts a new request without checking the network or isRefreshLiveChannelData; both the
     * five-minute timer and playChannel rely on it.
     */
    public void refreshLiveChannelList() {
        Log.e(TAG, "this is refreshLiveChannelList() start CurrentLiveInfoTask");

        if (context == null && contextRequester != null)
            context = contextRequester.requestContext();

        Log.d(TAG, "the request  refreshlive ");
        new CurrentLiveInfoTask(this, context).execute(DataInterface.getCurrentLiveItems());
    }

    /**
     * Hands a channel to the player as soon as possible. If the list already has that channel with
     * a usable URL, it is posted at once; when it also has a current programme the flag is
     * cleared. Otherwise a refresh is started, and because the flag is still true, onSuccessed
     * posts the channel again with fresh data. When the channel is missing or lacks a URL, a
     * request is started and the callbacks post it. A null name leaves the flag set and only
     * records the target.
     */
    public void playChannel(String channelName) {
        Log.e(TAG, "this is playChannel(" + channelName + ")");
        targetPlayChannel = channelName;
        resultNeedBackToActivity = true;

        if (channelName != null) {
            LiveChannel targetChannel = getChannelFromList(channelName, false);

            if (targetChannel != null && targetChannel.getVideoUrl(false) != null) {
                if (targetChannel.getCurrentItem() != null)
                    resultNeedBackToActivity = false;
                else
                    refreshLiveChannelList();

                Log.d(TAG, "target channel prepare ok! return directly!");
                EventBus.getDefault().post(targetChannel);
            } else {
                // Uses the attached activity as context here rather than the context field,
                // falling back to the requester when it is null.
                Context context = getActivity();
                if (context == null && contextRequester != null)
                    context = contextRequester.requestContext();

                Log.d(TAG, "the request  playchanel");
                new CurrentLiveInfoTask(this, context).execute(DataInterface.getCurrentLiveItems());
            }

            onFakeFocusChange(targetPlayChannel);
        }
    }
    // ################# END LIVE CHANNEL LIST FRAGMENT CHYCLE END ###################


    @Override
    public void onStart(Object obj) {
        // Called when the task begins; marks a request as running so onResume does not start
        // another.
        super.onStart(obj);
        isRefreshLiveChannelData = true;
        if (!taskRunOver)
            taskRunOver = true;
    }

    /**
     * The first element of the result array becomes the new channel list, each row is redrawn, and
     * stream URLs are then filled in. If the application holds a "channels" attribute, its dynamic
     * URLs are merged in. Otherwise each channel's high URL is copied from the matching static
     * channel's medium URL, with any name other than info or chinese treated as hongkong.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onSuccessed(ResultObject resultObj) {
        super.onSuccessed(resultObj);
        Log.e(TAG, "this is onSuccessed() will refresh live channel pros");
        isRefreshLiveChannelData = false;

        channels.clear();
        channels = (List<LiveChannel>) resultObj.getResultObj()[0];

        for (int i = 0; i < channels.size(); i++) {
            LiveChannel channel = channels.get(i);
            Log.e(TAG, "initChannel view for channel name == " + channel.getChannelName());

            initChannelView(channel, focusChannelViewFailed);

            // The refocus flag is cleared only after the last row is drawn, so every row in this
            // pass gets the same treatment; with an empty list it stays set for the next result.
            if (focusChannelViewFailed && i == channels.size() - 1)
                focusChannelViewFailed = false;
        }

        //modify the orientation of real url array!
        if (app.getAttribute("channels") != null) {
            Log.d(TAG, "live channel info with dyn url is valid.");
            LiveChannel tempChannel = (LiveChannel) app.getAttribute("channels");

            mergeChannelInfo(tempChannel);
        } else {
            Log.d(TAG, "live channel info with dyn url is Invalid! use static replace");
            for (LiveChannel lc : channels) {
                if (lc.getChannelName().equals("info")) {//information
                    lc.setChannelHUrl(LiveChannel.information.getChannelMUrl());
                } else if (lc.getChannelName().equals("chinese")) {
                    lc.setChannelHUrl(LiveChannel.chinese.getChannelMUrl());
                } else {
                    lc.setChannelHUrl(LiveChannel.hongkong.getChannelMUrl());
                }
            }
        }

        Log.e(TAG, "after band data to live list channel UI resultNeedBackToActivity == " + resultNeedBackToActivity);

        // Posting happens after the URLs are merged, so the receiver gets the channel with its
        // URLs filled in; getChannelFromList with false returns null when the target is absent or
        // has no video URL.
        if (resultNeedBackToActivity) {
            resultNeedBackToActivity = false;
            EventBus.getDefault().post(getChannelFromList(targetPlayChannel, false));
        }

        internalHandler.removeMessages(MSG_REFRESH_LIVECHANNEL_PROS);
        // 300 * 1000 ms is five minutes; removing the pending message first keeps repeated results
        // from queuing several reloads.
        internalHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIVECHANNEL_PROS, 300 * 1000);
    }


    /**
     * 初始化channel View
     * 并且初始化焦点
     * <p/>
     *
     * @param channel 一个标准的channel实例
     */
    private void initChannelView(LiveChannel channel, boolean refocus) {
        View rootView;

        // Prefers the attached view and falls back to the view built in onCreateView; with
        // neither, the row cannot be drawn and the method returns.
        if (getView() != null)
            rootView = getView();
        else
            rootView = this.rootView;

        Log.e(TAG, "in initChannelView rootView == " + rootView);
        if (rootView == null) {
            Log.e(TAG, "    damn! rootView is invalid, UI cann't be updated!");
            return;
        }

        View channelViewLay;
        // Maps info and chinese to their rows; any other name goes to the hongkong row.
        if (channel.getChannelName().equals("info")) {//information
            channelViewLay = rootView.findViewById(R.id.live_channel_info_id);
        } else if (channel.getChannelName().equals("chinese")) {
            channelViewLay = rootView.findViewById(R.id.live_channel_chinese_id);
        } else {
            channelViewLay = rootView.findViewById(R.id.live_channel_hk_id);
        }

        ImageView channelLogo = (ImageView) channelViewLay.
                findViewById(R.id.livechannel_logo);

        TextView proTitle = (TextView) channelViewLay.
                findViewById(R.id.live_pro_title);
        TextView proPlayTime = (TextView) channelViewLay.
                findViewById(R.id.live_pro_playtime);

        channelLogo.setImageResource(channel.getChannelLogo());

        View currPlayIndicator = channelViewLay.findViewById(R.id.channel_isplaying_img);

        // The focus colours are redone here only when an earlier highlight attempt failed;
        // otherwise the highlight set by onFakeFocusChange is left as it is.
        if (refocus) {
            if (targetPlayChannel != null && targetPlayChannel.equals(channel.getChannelName())) {
                int displayColor = context.getResources().getColor(R.color.text_color_focus);
                proTitle.setTextColor(displayColor);
                proPlayTime.setTextColor(displayColor);

                currPlayIndicator.setVisibility(View.VISIBLE);
            } else {
                int displayColor = context.getResources().getColor(R.color.text_color_default);
                proTitle.setTextColor(displayColor);
                proPlayTime.setTextColor(displayColor);

                currPlayIndicator.setVisibility(View.GONE);
            }
        }

        // A channel without a current programme throws when getCurrentItem() is used; the
        // exception is caught, leaving the row's previous title and time text in place.
        try {
            proTitle.setText(channel.getCurrentItem().getTvTitle());
            proPlayTime.setText(channel.getCurrentItem().getStartTime() + "-" + channel.getCurrentItem().getEndTime());
        } catch (NullPointerException npe) {
            Log.i(TAG, "in initChannelView current livechannel is not VALID!");
        }
    }

    /**
     * mergechannelinfo
     *
     * @param channelContainer
     */
    public void mergeChannelInfo(LiveChannel channelContainer) {
        // The dynamic array is read by position: index 0 supplies info or information, index 1
        // supplies chinese, and index 2 supplies every other name. Each match copies all three
        // quality URLs and vTs. A null entry at 0 or 1 leaves that channel unchanged and moves on
        // to the next.
        LiveChannel[] channelsWithUrl = channelContainer.getdynchannels();

        for (LiveChannel channel : channels) {
            try {
                if ((channel.getChannelName().equals("info") || channel.getChannelName().equals("information"))
                        && channelsWithUrl[0] != null) {
                    channel.setChannelHUrl(channelsWithUrl[0].getChannelHUrl());
                    channel.setChannelMUrl(channelsWithUrl[0].getChannelMUrl());
                    channel.setChannelLUrl(channelsWithUrl[0].getChannelLUrl());
                    channel.setvTs(channelsWithUrl[0].getvTs());
                    continue;
                }
                if (channel.getChannelName().equals("chinese") && channelsWithUrl[1] != null) {
                    channel.setChannelHUrl(channelsWithUrl[1].getChannelHUrl());
                    channel.setChannelMUrl(channelsWithUrl[1].getChannelMUrl());
                    channel.setChannelLUrl(channelsWithUrl[1].getChannelLUrl());
                    channel.setvTs(channelsWithUrl[1].getvTs());
                    continue;
                }
                if (channel.getChannelName().equals("info") || channel.getChannelName().equals("information")
                        || channel.getChannelName().equals("chinese"))
                    continue;
                Log.i(TAG, "in mergeChannelInfo hongkong channel == " + channelsWithUrl[2]);
                if (channelsWithUrl[2] != null) {
                    Log.i(TAG, "hongkong channel hurl == " + channelsWithUrl[2].getChannelHUrl());
                    Log.i(TAG, "hongkong channel murl == " + channelsWithUrl[2].getChannelMUrl());
                    Log.i(TAG, "hongkong channel lurl == " + channelsWithUrl[2].getChannelLUrl());
                    channel.setChannelHUrl(channelsWithUrl[2].getChannelHUrl());
                    channel.setChannelMUrl(channelsWithUrl[2].getChannelMUrl());
                    channel.setChannelLUrl(channelsWithUrl[2].getChannelLUrl());
                    channel.setvTs(channelsWithUrl[2].getvTs());
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            // Reached only for a channel that is not info, information or chinese when index 2 is
            // null; it ends the loop, so later channels in the list are not merged either.
            break;
        }
    }

    /**
     * Drops all channel data, so later getChannelFromList calls that allow static data return the
     * built-in static channels. A pending play request is answered with the static target channel.
     * The rows are then redrawn from the three static channels, and the five-minute retry is
     * scheduled as it is on success.
     */
    @Override
    protected void onFailed(ResultObject resultObj) {
        super.onFailed(resultObj);
        isRefreshLiveChannelData = false;
        channels.clear();

        if (resultNeedBackToActivity) {
            resultNeedBackToActivity = false;
            EventBus.getDefault().post(getChannelFromList(targetPlayChannel, true));
        }

        List<LiveChannel> tempChannels = new ArrayList<LiveChannel>();

        tempChannels.add(LiveChannel.information);
        tempChannels.add(LiveChannel.chinese);
        tempChannels.add(LiveChannel.hongkong);

        for (int i = 0; i < tempChannels.size(); i++) {
            LiveChannel channel = tempChannels.get(i);
            Log.e(TAG, "channel name ==" + channel.getChannelName());

            initChannelView(channel, focusChannelViewFailed);

            if (focusChannelViewFailed && i == tempChannels.size() - 1)
                focusChannelViewFailed = false;
        }

        internalHandler.removeMessages(MSG_REFRESH_LIVECHANNEL_PROS);
        internalHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIVECHANNEL_PROS, 300 * 1000);
    }

    /**
     * Tells callers whether a request is running, meaning the task's onStart has fired and neither
     * result callback has yet.
     */
    public boolean isRefreshLiveChannelData() {
        return isRefreshLiveChannelData;
    }

    /**
     * Row currently drawn as selected; onFakeFocusChange resets it to the default colours when a
     * different row becomes selected.
     */
    private View lastSelectedChannelView;

    /**
     * Uses the same name mapping as initChannelView. When the fragment has no view yet, it records
     * the failure for the next data bind and leaves lastSelectedChannelView unchanged. Selecting
     * the row that is already selected skips the reset and just reapplies the focus colours.
     */
    public void onFakeFocusChange(String targetChannelName) {
        View fragRootView;
        if (getView() != null)
            fragRootView = getView();
        else
            fragRootView = rootView;

        if (fragRootView == null) {
            focusChannelViewFailed = true;
            return;
        }
        Log.e(TAG, "in onFakeFocusChange() fragRootView == " + fragRootView
                + " targetChannelName ==" + targetChannelName);
        View channelViewLay;
        if (targetChannelName.equals("info")) {
            channelViewLay = fragRootView.findViewById(R.id.live_channel_info_id);
        } else if (targetChannelName.equals("chinese")) {
            channelViewLay = fragRootView.findViewById(R.id.live_channel_chinese_id);
        } else {
            channelViewLay = fragRootView.findViewById(R.id.live_channel_hk_id);
        }
        Log.e(TAG, "in onFakeFocusChange() channelViewLay == " + channelViewLay);

        if (lastSelectedChannelView != null && lastSelectedChannelView != channelViewLay) {
            TextView proTitle = (TextView) lastSelectedChannelView.
                    findViewById(R.id.live_pro_title);
            TextView proPlayTime = (TextView) lastSelectedChannelView.
                    findViewById(R.id.live_pro_playtime);

            View currPlayIndicator = lastSelectedChannelView.findViewById(R.id.channel_isplaying_img);
            currPlayIndicator.setVisibility(View.GONE);

            int displayColor = context.getResources().getColor(R.color.text_color_default);
            if (proTitle != null)
                proTitle.setTextColor(displayColor);
            if (proPlayTime != null)
                proPlayTime.setTextColor(displayColor);

        }

        if (channelViewLay != null) {
            TextView proTitle = (TextView) channelViewLay.
                    findViewById(R.id.live_pro_title);
            TextView proPlayTime = (TextView) channelViewLay.
                    findViewById(R.id.live_pro_playtime);

            View currPlayIndicator = channelViewLay.findViewById(R.id.channel_isplaying_img);
            currPlayIndicator.setVisibility(View.VISIBLE);

            int displayColor = context.getResources().getColor(R.color.text_color_focus);
            if (proTitle != null)
                proTitle.setTextColor(displayColor);
            if (proPlayTime != null)
                proPlayTime.setTextColor(displayColor);
        }

        lastSelectedChannelView = channelViewLay;
    }

    /**
     * Player control that onClick uses to read the playback state; while it is null, a tap on the
     * playing row is never blocked.
     */
    private IfengMediaController.MediaPlayerControl videoStateListener;

    public void setVideoStateListener(IfengMediaController.MediaPlayerControl listener) {
        this.videoStateListener = listener;
    }

    /**
     * A tap on the current target's row only shows an "already playing" toast, provided the player
     * control is set and not in the error state. Otherwise the target switches, the tap is
     * reported, the channel is posted, the row is highlighted and the choice is saved under
     * "live_channel_last_play". For example, tapping the chinese row while info plays sets the
     * target to chinese and reports position 1. It then posts the list entry if that has a video
     * URL, or the static chinese channel when the list is empty.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        Log.e(TAG, "you click livechannel view with id " + vId);

        int statisticPos = 0;

        switch (vId) {
            case R.id.live_channel_info_id:
                Log.e(TAG, "    live_channel_info_id ");
                if (targetPlayChannel != null && targetPlayChannel.equals("info")) {
                    if (videoStateListener != null &&
                            videoStateListener.getCurrState() != StateChangeListener.State.error) {
                        ToastUtil.makeText(context, R.string.channel_isplaying, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                targetPlayChannel = "info";
                statisticPos = 0;
                break;
            case R.id.live_channel_chinese_id:
                Log.e(TAG, "    live_channel_chinese_id");
                if (targetPlayChannel != null && targetPlayChannel.equals("chinese")) {
                    if (videoStateListener != null &&
                            videoStateListener.getCurrState() != StateChangeListener.State.error) {
                        ToastUtil.makeText(context, R.string.channel_isplaying, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                targetPlayChannel = "chinese";
                statisticPos = 1;
                break;
            case R.id.live_channel_hk_id:
                Log.e(TAG, "    live_channel_hk_id");
                if (targetPlayChannel != null && targetPlayChannel.equals("hongkong")) {
                    if (videoStateListener != null &&
                            videoStateListener.getCurrState() != StateChangeListener.State.error) {
                        ToastUtil.makeText(context, R.string.channel_isplaying, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                targetPlayChannel = "hongkong";
                statisticPos = 2;
                break;
        }

        sendStatisticsClick(statisticPos);

        LiveChannel targetChannel = getChannelFromList(targetPlayChannel, true);
        if (targetChannel != null)
            EventBus.getDefault().post(targetChannel);

        onFakeFocusChange(targetPlayChannel);
        // commit writes the preference synchronously on the calling thread before returning.
        preferences.edit().putString("live_channel_last_play", targetPlayChannel).commit();
    }

    /**
     * Because && binds tighter than ||, the list is searched whenever it is non-empty or static
     * data is not allowed. In that case only a name match with a non-null video URL is returned,
     * otherwise null. The static channels are returned only when the list is empty and static data
     * is allowed, with any name other than info or chinese giving hongkong.
     */
    private LiveChannel getChannelFromList(String channelName, boolean staticDataIsOK) {
        Log.v(TAG, "in getChannelFromList channels  == " + channels
                + " and targetChannel == " + channelName);

        if (channels != null && channels.size() != 0 || !staticDataIsOK) {
            for (LiveChannel channel : channels) {
                if (channel.getChannelName().equals(channelName)) {
                    Log.e(TAG, "return channel from list " + channel + " and videoUrl = " + channel.getVideoUrl(false));
                    if (channel.getVideoUrl(false) != null)
                        return channel;
                }
            }
        } else {
            LiveChannel channel;
            if (channelName.equals("chinese")) {
                Log.e(TAG, "return chinese");
                channel = LiveChannel.chinese;
            } else if (channelName.equals("info")) {
                Log.e(TAG, "return information");
                channel = LiveChannel.information;
            } else {
                Log.e(TAG, "return hongkong");
                channel = LiveChannel.hongkong;
            }

            return channel;
        }

        return null;
    }

    /**
     * 监听接口
     */
    public interface LiveChannelChangeListener {
        void onChannelChange(String channelName);
    }

    public LiveChannelChangeListener getChannelListener() {
        return channelListener;
    }

    public void setChannelListener(LiveChannelChangeListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Reports the tap with the row position as both a number and a string, plus the interval from
     * refTime to now; refTime is then reset so the next report measures from this tap.
     */
    private void sendStatisticsClick(int position) {
        StatisticsUtil.sendActAndJumpSession(
                getActivity(),
                "1",
                "P314A020",
                "P314",
                0,
                position,
                "" + position,
                "P314",
                refTime,
                System.currentTimeMillis(),
                ActivityJumpRecord.METHOD_MANUAL);

        refTime = System.currentTimeMillis();
    }
}
