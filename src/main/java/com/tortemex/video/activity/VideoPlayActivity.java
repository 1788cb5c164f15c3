/*
 * Plays one video passed in the intent and shows related videos for the same guid in two lists
 * that share one backing list: a vertical list under the player and a list inside the player's
 * controller. onCreate reads the intent into fields, builds the first VideoBean, starts playback,
 * then fetchData loads the related items. Tapping a row in either list, or the end of a video,
 * rebuilds playingVideoBean through initStatics, restarts the player and moves the highlight with
 * handleItemSelected. playPosition is the index both lists share. Player state changes feed
 * setStatisticState, which times watching and sends a VideoRecord when a video errors, finishes or
 * is replaced, or the screen stops.
 */
package com.tortemex.video.activity;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.video.R;
import com.tortemex.video.adapter.IfengAdapter;
import com.tortemex.video.base.BaseActivity;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.bean.RecommendBean;
import com.tortemex.video.bean.RelativeInfoBean;
import com.tortemex.video.bean.VideoBean;
import com.tortemex.video.image.ImageLoaderManager;
import com.tortemex.video.network.cache.Repository;
import com.tortemex.video.player.IfengVideoPlayerController;
import com.tortemex.video.player.NiceUtil;
import com.tortemex.video.player.NiceVideoPlayer;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.statistic.VideoRecord;
import com.tortemex.video.utils.DataUtil;
import com.tortemex.video.utils.DisplayUtils;
import com.tortemex.video.utils.EmptyUtils;
import com.tortemex.video.utils.LogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.Reply;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity {

    /**
     * Extra key for the Serializable video; which bean type it holds depends on the "from_where"
     * extra.
     */
    public static final String INTENT_KEY_VIDEO = "video";

    private NiceVideoPlayer mNiceVideoPlayer;
    private RecyclerView recyclerView;
    private RecyclerView playRecyclerView;
    private ChannelBean.HomePageBean video;
    private TextView videoTitle;
    private TextView videoTime;
    private TextView videoDuration;
    private TextView videoDesc;
    private TextView videoCategory;
    /**
     * Backing list for both adapters, so an index means the same related item in the list under
     * the player and in the controller's list.
     */
    private ArrayList<RelativeInfoBean.GuidRelativeVideoInfoBean> mDatas;
    @Nullable
    private IfengAdapter<RelativeInfoBean.GuidRelativeVideoInfoBean> ifengAdapter;
    @Nullable
    private IfengVideoPlayerController controller;
    private RecommendBean.BodyListBean.VideoListBean videoRecommend;
    private String guid;
    private String time;
    private String category;
    private String desc;
    private String title;
    private int duration;
    private String searchPath;
    private VideoBean playingVideoBean; //当前的播放项
    private String mVideoUrl;
    /**
     * Index into mDatas of the item now playing; both adapters compare it in convert to mark the
     * selected row. It starts at 0, so row 0 shows as selected on first bind even though the
     * intent's video is playing.
     */
    private int playPosition;
    private OrientationEventListener orientationEventListener;
    @NonNull
    private VideoBean.Builder builder = new VideoBean.Builder();
    /**
     * Bean that was playing before the last initStatics call; case 2 of setStatisticState reports
     * this one, because by then playingVideoBean already points at the new item.
     */
    private VideoBean previousVideoBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null) {
            String fromWhere = getIntent().getStringExtra("from_where");
            // "from_home_bean" reads a ChannelBean.HomePageBean and takes the url from its member
            // item's video files; the second branch reads a recommend item and hands the whole
            // item to DataUtil.getVideoUrl. For any other value these fields keep their defaults,
            // so the bean below is built from nulls and a zero duration.
            if (TextUtils.equals(fromWhere, "from_home_bean")) {
                video = (ChannelBean.HomePageBean) getIntent().getSerializableExtra(INTENT_KEY_VIDEO);
                mVideoUrl = DataUtil.getVideoUrl(video.getMemberItem().getVideoFiles());
                guid = video.getMemberItem().getGuid();
                title = video.getTitle();
                time = video.getCreateDate();
                category = video.getWeMedia().getName();
                desc = video.getWeMedia().getDesc();
                duration = video.getMemberItem().getDuration();
                searchPath = video.getMemberItem().getSearchPath();
            } else if (TextUtils.equals(fromWhere, " ")) {
                videoRecommend = (RecommendBean.BodyListBean.VideoListBean) getIntent().getSerializableExtra(INTENT_KEY_VIDEO);
                mVideoUrl = DataUtil.getVideoUrl(videoRecommend);
                guid = videoRecommend.getMemberItem().getGuid();
                title = videoRecommend.getTitle();
                time = videoRecommend.getCreateDate();
                category = videoRecommend.getWeMedia().getName();
                desc = videoRecommend.getWeMedia().getDesc();
                duration = videoRecommend.getMemberItem().getDuration();
                searchPath = videoRecommend.getMemberItem().getSearchPath();
            }

            // ptype "rv" and op "no" are fixed here and in initStatics, the same values
            // sendStatistics writes into the VideoRecord.
            playingVideoBean = builder.id(guid)
                    .child(searchPath)
                    .title(title)
                    .ptype("rv")
                    .op("no")
                    .sp(category)
                    .duration(duration)
                    .url(mVideoUrl)
                    .build();

        }
        setContentView(R.layout.activity_video_play);
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.video_player);

        videoTitle = (TextView) findViewById(R.id.tv_title);
        videoTime = (TextView) findViewById(R.id.tv_time);
        videoDuration = (TextView) findViewById(R.id.tv_duration);
        videoDesc = (TextView) findViewById(R.id.tv_desc);
        videoCategory = (TextView) findViewById(R.id.tv_category);

        // Has to follow the findViewById calls above, because initBottom writes into those
        // TextViews.
        initBottom(title, time, category, desc);

        // Player size comes from DisplayUtils, not from the layout file.
        mNiceVideoPlayer.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getPlayerWidth(VideoPlayActivity.this), DisplayUtils.getPlayerHeight(VideoPlayActivity.this)));
        recyclerView = (RecyclerView) findViewById(R.id.rv_related);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The controller is created before the adapter because row clicks and setPlayerList both
        // use it.
        controller = new IfengVideoPlayerController(this);
        controller.setTitle(title);


        mDatas = new ArrayList<>();
        ifengAdapter = new IfengAdapter<RelativeInfoBean.GuidRelativeVideoInfoBean>(VideoPlayActivity.this, R.layout.item_related_video, mDatas) {

            @Override
            protected void convert(ViewHolder holder, final RelativeInfoBean.GuidRelativeVideoInfoBean guidRelativeVideoInfoBean, final int position) {
                final RelativeInfoBean.GuidRelativeVideoInfoBean.VideoInfoBean videoInfo = guidRelativeVideoInfoBean.getVideoInfo();
                if (videoInfo != null) {
                    ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
                    // Keeps the row's current width but forces wrap_content height.
                    holder.getConvertView().setLayoutParams(new LinearLayout.LayoutParams(layoutParams.width, ViewGroup.LayoutParams.WRAP_CONTENT));

                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.getImageWidth(), DisplayUtils.getImageHeight());
                    View imageView = holder.getView(R.id.player_related_iv_preview);
                    imageView.setLayoutParams(layoutParams1);

                    View wrapImageLinearlayout = holder.getView(R.id.ll_iv);
                    LinearLayout.LayoutParams wrapImageLinearLayoutParams = (LinearLayout.LayoutParams) wrapImageLinearlayout.getLayoutParams();
                    wrapImageLinearLayoutParams.setMargins(DisplayUtils.getMarginLeft(), DisplayUtils.getMarginTop(), DisplayUtils.getMarginRight(), DisplayUtils.getMarginBottom());
                    wrapImageLinearlayout.setLayoutParams(wrapImageLinearLayoutParams);

                    ImageLoaderManager.getInstance().showImageDefault(imageView, videoInfo.getImage());
                    holder.setText(R.id.player_related_tv_detail, videoInfo.getTitle());
                    // Recycled rows get their highlight from playPosition here, which keeps rows
                    // scrolled out of view in step with handleItemSelected.
                    holder.getConvertView().setSelected(position == playPosition);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(@Nullable View v) {


                            String videoUrl = DataUtil.getVideoUrl(guidRelativeVideoInfoBean.getVideoInfo().getVideoFiles());

                            // Ignores a tap on the row already playing and on an item with no
                            // usable url.
                            if (v == null || v.isSelected() || TextUtils.isEmpty(videoUrl)) {
                                return;
                            }

                            // initStatics must run before setUp, because setUp reads
                            // playingVideoBean, which initStatics replaces. handleItemSelected
                            // needs the old playPosition, so playPosition is updated only after
                            // it.
                            initStatics(guidRelativeVideoInfoBean);

                            handleItemSelected(playPosition, position);

                            // playRecyclerView is assigned in setPlayerList, which onNext calls
                            // before notifying this adapter, so it is set before any row exists to
                            // tap.
                            playRecyclerView.scrollToPosition(position);
                            playPosition = position;

                            // Release, setUp, then start is the order used for every switch of
                            // video.
                            mNiceVideoPlayer.release();
                            mNiceVideoPlayer.setUp(playingVideoBean, null); //将视频的path换成通过动态获取的
                            controller.setTitle(videoInfo.getTitle());
                            initBottom(videoInfo.getTitle(), videoInfo.getCreateDate(), videoInfo.getWeMedia().getName(), videoInfo.getAbstractDesc());
                            mNiceVideoPlayer.start();


                        }
                    });


                }
            }
        };

        recyclerView.setAdapter(ifengAdapter);
        // The first playback uses the bean built from the intent; the controller is attached
        // before start.
        mNiceVideoPlayer.setUp(playingVideoBean, null);
        mNiceVideoPlayer.setController(controller);
        mNiceVideoPlayer.start();

        // 设置是否允许监听设备方向
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles are degrees 0 to 359. Within 10 degrees of 0 the request is left alone.
                // 61 to 119 requests reverse landscape and 241 to 299 requests landscape, e.g. 90
                // gives reverse landscape and 45 changes nothing. Portrait is never requested
                // here.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                if (orientation > 350 || orientation < 10) {
                    return;
                }
                if (orientation > 60 && orientation < 120) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    return;
                }
                if (orientation > 240 && orientation < 300) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };


        // Runs after the adapter and controller exist, because onNext uses both.
        fetchData();

        mNiceVideoPlayer.setOnStartVideoListener(new NiceVideoPlayer.OnStartVideoListener() {
            @Override
            public void onStartVideo() {
                // videoDuration is set only here, from the player's own duration once playback
                // starts; initBottom does not touch it.
                videoDuration.setText(NiceUtil.formatTime(mNiceVideoPlayer.getDuration()));

            }
        });
        mNiceVideoPlayer.setOnStateChangedListener(new NiceVideoPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                // Each state change is reported with whatever playingVideoBean is at that moment.
                setStatisticState(playingVideoBean, state);
            }
        });
    }

    public NiceVideoPlayer getNiceVideoPlayer() {
        return mNiceVideoPlayer;
    }

    private void fetchData() {
        // The related items are looked up by the guid of the intent's video, so later taps do not
        // reload the lists.
        Repository.init().getRelativeVideo(true, guid, "").subscribeOn(Schedulers.io())
                .map(new Function<Reply<RelativeInfoBean>, List<RelativeInfoBean.GuidRelativeVideoInfoBean>>() {
                    @Override
                    public List<RelativeInfoBean.GuidRelativeVideoInfoBean> apply(@NonNull Reply<RelativeInfoBean> testBeanReply) throws Exception {

                        //这里需要进行数据的转换

                        return testBeanReply.getData().getGuidRelativeVideoInfo();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RelativeInfoBean.GuidRelativeVideoInfoBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<RelativeInfoBean.GuidRelativeVideoInfoBean> guidRelativeVideoInfoBeen) {
                        if (mDatas != null) {
                            mDatas.clear();
                        }
                        // fromIterable with no scheduler runs synchronously, so mDatas is fully
                        // refilled before setPlayerList and notifyDataSetChanged below. Entries
                        // without videoInfo are dropped.
                        Observable.fromIterable(guidRelativeVideoInfoBeen).filter(new Predicate<RelativeInfoBean.GuidRelativeVideoInfoBean>() {
                            @Override
                            public boolean test(@NonNull RelativeInfoBean.GuidRelativeVideoInfoBean guidRelativeVideoInfoBean) throws Exception {
                                return guidRelativeVideoInfoBean.getVideoInfo() != null;
                            }
                        }).subscribe(new Consumer<RelativeInfoBean.GuidRelativeVideoInfoBean>() {
                            @Override
                            public void accept(RelativeInfoBean.GuidRelativeVideoInfoBean guidRelativeVideoInfoBean) throws Exception {
                                mDatas.add(guidRelativeVideoInfoBean);
                            }
                        });
                        setPlayerList();
                        ifengAdapter.notifyDataSetChanged();

                        // Must follow the refill: the completion listener is installed only when
                        // mDatas is not empty.
                        setContinuePlay();

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setPlayerList() {
        // Only when a controller exists does the in-player list get its adapter and
        // playRecyclerView get set.
        if (!EmptyUtils.isEmpty(controller)) {
            playRecyclerView = controller.getRecyclerView();

            playRecyclerView.setAdapter(new CommonAdapter<RelativeInfoBean.GuidRelativeVideoInfoBean>(this, R.layout.item_related_video_control, mDatas) {
                @Override
                protected void convert(@NonNull ViewHolder holder, @NonNull final RelativeInfoBean.GuidRelativeVideoInfoBean guidRelativeVideoInfoBean, final int position) {
                    if (guidRelativeVideoInfoBean.getVideoInfo() != null) {
                        // Item width comes from DisplayUtils.getItemWidth, unlike the list under
                        // the player, which keeps its row width.
                        holder.getConvertView().setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getItemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.getImageWidth(), DisplayUtils.getImageHeight());
                        View ll_relative_control = holder.getView(R.id.ll_relative_control);

                        LinearLayout.LayoutParams wrapImageLinearLayoutParams = (LinearLayout.LayoutParams) ll_relative_control.getLayoutParams();
                        wrapImageLinearLayoutParams.setMargins(DisplayUtils.getMarginLeft(), DisplayUtils.getMarginTop(), DisplayUtils.getMarginRight(), DisplayUtils.getMarginBottom());
                        ll_relative_control.setLayoutParams(wrapImageLinearLayoutParams);

                        holder.getView(R.id.iv_preview).setLayoutParams(layoutParams1);
                        holder.setText(R.id.tv_detail, guidRelativeVideoInfoBean.getVideoInfo().getTitle());
                        holder.getConvertView().setSelected(position == playPosition);
                        ImageLoaderManager.getInstance().showImageDefault(holder.getView(R.id.iv_preview), guidRelativeVideoInfoBean.getVideoInfo().getImage());
                        // Hides the divider after the last row, e.g. with 3 items only position 2
                        // hides it.
                        final boolean isLast = (position == mDatas.size() - 1);
                        holder.getView(R.id.divider).setVisibility(isLast ? View.GONE : View.VISIBLE);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(@Nullable View v) {

                                // Unlike the other list, there is no empty-url check here.
                                if (v == null || v.isSelected()) {
                                    return;
                                }
                                initStatics(guidRelativeVideoInfoBean);
                                mNiceVideoPlayer.release();
                                mNiceVideoPlayer.setUp(playingVideoBean, null); //将视频的path换成通过动态获取的
                                controller.setTitle(guidRelativeVideoInfoBean.getVideoInfo().getTitle());
                                initBottom(guidRelativeVideoInfoBean.getVideoInfo().getTitle(), guidRelativeVideoInfoBean.getVideoInfo().getCreateDate(), guidRelativeVideoInfoBean.getVideoInfo().getWeMedia().getName(), guidRelativeVideoInfoBean.getVideoInfo().getAbstractDesc());
                                mNiceVideoPlayer.start();
                                // Scrolls the list under the player so both lists show the new
                                // item.
                                recyclerView.scrollToPosition(position);

                                handleItemSelected(playPosition, position);

                                playPosition = position;


                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds the bean for a related item and keeps the old one in previousVideoBean. The duration
     * arrives as a String and goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException.
     */
    private void initStatics(@NonNull RelativeInfoBean.GuidRelativeVideoInfoBean guidRelativeVideoInfoBean) {
        previousVideoBean = playingVideoBean;
        playingVideoBean = builder.id(guidRelativeVideoInfoBean.getVideoInfo().getGuid())
                .url(DataUtil.getVideoUrl(guidRelativeVideoInfoBean.getVideoInfo().getVideoFiles()))
                .child(guidRelativeVideoInfoBean.getVideoInfo().getSearchPath())
                .title(guidRelativeVideoInfoBean.getVideoInfo().getTitle())
                .ptype("rv")
                .op("no")
                .sp(guidRelativeVideoInfoBean.getVideoInfo().getWeMedia().getName())
                .duration(Integer.parseInt(guidRelativeVideoInfoBean.getVideoInfo().getDuration()))
                .build();
    }

    /**
     * Moves the highlight in both lists. findViewHolderForAdapterPosition returns null for rows
     * not laid out; those are skipped here and pick up the highlight from playPosition when
     * convert binds them.
     */
    private void handleItemSelected(int oldPosition, int newPosition) {
        ViewHolder viewHolderForRecyclerViewOld = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(oldPosition);
        ViewHolder viewHolderForRecyclerViewNew = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(newPosition);
        ViewHolder viewHolderForPlayRecyclerViewOld = (ViewHolder) playRecyclerView.findViewHolderForAdapterPosition(oldPosition);
        ViewHolder viewHolderForPlayRecyclerViewNew = (ViewHolder) playRecyclerView.findViewHolderForAdapterPosition(newPosition);

        if (viewHolderForRecyclerViewOld != null) {
            viewHolderForRecyclerViewOld.getConvertView().setSelected(false);
        }
        if (viewHolderForPlayRecyclerViewOld != null) {
            viewHolderForPlayRecyclerViewOld.getConvertView().setSelected(false);
        }

        if (viewHolderForRecyclerViewNew != null) {
            viewHolderForRecyclerViewNew.getConvertView().setSelected(true);
        }
        if (viewHolderForPlayRecyclerViewNew != null) {
            viewHolderForPlayRecyclerViewNew.getConvertView().setSelected(true);
        }
    }

    private void setContinuePlay() {
        if (EmptyUtils.isNotEmpty(mDatas)) {
            mNiceVideoPlayer.setOnCompleteListener(new NiceVideoPlayer.OnCompleteListener() {
                @Override
                public void onComplete() {
                    // Advances with wrap-around, e.g. with 5 items position 4 becomes 5 and then
                    // 0.
                    playPosition++;
                    if (playPosition == mDatas.size()) {
                        playPosition = 0;
                    }
                    mNiceVideoPlayer.release();
                    if (mNiceVideoPlayer != null && playPosition < mDatas.size()) {
                        initStatics(mDatas.get(playPosition));
                        // initStatics has already rebuilt playingVideoBean for this item;
                        // videoInfo feeds the title and the text below the player.
                        RelativeInfoBean.GuidRelativeVideoInfoBean.VideoInfoBean videoInfo = mDatas.get(playPosition).getVideoInfo();

                        playRecyclerView.scrollToPosition(playPosition);
                        recyclerView.scrollToPosition(playPosition);

                        // The previous index wraps too: moving to 0 clears the highlight on size -
                        // 1.
                        handleItemSelected(playPosition == 0 ? mDatas.size() - 1 : playPosition - 1, playPosition);

                        mNiceVideoPlayer.setUp(playingVideoBean, null); //将视频的path换成通过动态获取的


                        controller.setTitle(videoInfo.getTitle());
                        initBottom(videoInfo.getTitle(), videoInfo.getCreateDate(), videoInfo.getWeMedia().getName(), videoInfo.getAbstractDesc());
                        // The player state is set to 0 before start here; the tap handlers do not
                        // do this.
                        mNiceVideoPlayer.setCurrentPlayState(0);
                        mNiceVideoPlayer.start();
                    }
                }
            });
        }
    }

    /**
     * An empty desc shows the no_content string; empty time, category or title leave the TextView
     * showing the previous video's text.
     */
    private void initBottom(String title, String time, String category, String desc) {
        setContent(videoTime, time);
        setContent(videoCategory, category);
        if (EmptyUtils.isEmpty(desc)) {
            videoDesc.setText(getString(R.string.no_content));
        } else {
            videoDesc.setText(desc);
        }
        setContent(videoTitle, title);


    }

    private void setContent(@NonNull TextView textView, String s) {
        if (!TextUtils.isEmpty(s)) {
            textView.setText(s);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mNiceVideoPlayer.pause();
        if (playingVideoBean != null) {
            sendStatistics(playingVideoBean, totalPlayTime, "" + isPlayFirstSuccess);
            totalPlayTime = 0;
        }


    }

    @Override
    protected void onDestroy() {
        // controller is dropped only after the player is released and its handler and listeners
        // are removed.
        super.onDestroy();
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.release();
            mNiceVideoPlayer.removeHandlerAndListener();
            controller = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationEventListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNiceVideoPlayer.pause();
        orientationEventListener.disable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back in full screen only leaves full screen; returning false keeps the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mNiceVideoPlayer.isFullScreen()) {
            mNiceVideoPlayer.exitFullScreen();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares the bean's duration with 300, e.g. 301 gives "l" and 300 gives "s".
     */
    private String getVideoType(long videoLength) {
        if (videoLength > 300) {
            return "l";
        } else {
            return "s";
        }
    }

    /**
     * pdur is in milliseconds. Nothing is sent below 1000, and seconds are truncated, e.g. 2500 is
     * reported as "2".
     */
    private void sendStatistics(@Nullable VideoBean program, long pdur, String yn) {
        if (program != null) {
            if (pdur / 1000 > 0) {
                if (pdur > MAX_TIME) {
                    pdur = Math.abs(System.currentTimeMillis() - pdur);
                }
                long totalPlayTime = 0;
                String vtype = getVideoType(program.getDuration());
                // Keeps a running total of whole seconds in app's "appplaytime" attribute, e.g.
                // stored 10 plus pdur 2500 stores 12.
                if (EmptyUtils.isNotEmpty(app.getAttribute("appplaytime"))) {
                    totalPlayTime = Long.parseLong(String.valueOf(app.getAttribute("appplaytime")));
                }
                app.setAttribute("appplaytime",
                        pdur / 1000 + totalPlayTime);

                final VideoRecord videoRecord = new VideoRecord(program.getId(),
                        program.getChild(), program.getTitle(), vtype, "" + pdur
                        / 1000, "rv", "no", yn,
                        "" + program.getSp());
                StatisticsUtil.sendSingleSession(this, videoRecord);

                LogUtils.d(program.getTitle());
            }
        }
    }

    /**
     * Four hours in milliseconds, i.e. 14,400,000.
     */
    public static final int MAX_TIME = 4 * 60 * 60 * 1000;
    private long startPlayTime;
    private long endPlayTime;

    /**
     * Adds the time since startPlayTime to totalPlayTime and zeroes startPlayTime to mark the
     * timer as stopped.
     */
    private void stopCalculatePlayTime() {
        LogUtils.d("stopCalculatePlayTime");
        endPlayTime = System.currentTimeMillis();
        totalPlayTime += endPlayTime - startPlayTime;
        if (totalPlayTime > MAX_TIME) {
            totalPlayTime -= System.currentTimeMillis();
        }
        startPlayTime = 0;
    }

    private void startCalculatePlayTime() {
        LogUtils.d("startCalculatePlayTime");
        startPlayTime = System.currentTimeMillis();
    }

    /**
     * State shared by setStatisticState, the timer methods and onStop: whether the current video
     * reached state 3, the summed milliseconds, and the previous state reported.
     */
    boolean isPlayFirstSuccess = false;
    long totalPlayTime = 0;    //播放时长
    long startTime = 0;        //起播时间

    int preState;
    boolean isError = false;

    /**
     * Maps player states to timing and reporting. The code labels -1 as an error, 2 as a new video
     * starting, 3 as playing and 7 as completed. States 4, 5 and 8 only stop the timer, and other
     * values are ignored.
     */
    protected void setStatisticState(@Nullable VideoBean program, int state) {
        if (program == null) {
            return;
        }
        switch (state) {
            case -1: /* 播放器错误(视频出错) */
                stopCalculatePlayTime();
                isError = true;
                sendStatistics(program, totalPlayTime, "" + isPlayFirstSuccess);
                startTime = 0;
                preState = -1;

                break;
            case 2: /* 新视频开始，先发送上一个视频的统计再重置 */
                // Statistics for the earlier video are sent only if it had reached state 3. They
                // use previousVideoBean, since program is already the new item.
                if (preState == 3 && getPrePlayingPro() != null) {
                    stopCalculatePlayTime();
                    sendStatistics(getPrePlayingPro(), totalPlayTime, "" + isPlayFirstSuccess);
                }
                LogUtils.d(totalPlayTime);
                isPlayFirstSuccess = false;
                totalPlayTime = 0;
                isError = false;
                preState = 2;
                startCalculatePlayTime();
                break;
            case 3:	/* 正在播放 */

                // Coming from state 2 the timer is already running, and coming from 3 it never
                // stopped, so it is restarted only after other states such as 4, 5 or 8.
                if (preState != 2 && preState != 3) {
                    LogUtils.d("STATE_PLAYING startCalculatePlayTime" + preState);
                    startCalculatePlayTime();
                }

                isPlayFirstSuccess = true;
                preState = 3;
                break;
            case 4:
                preState = 4;
                stopCalculatePlayTime();
                break;
            case 5:
                preState = 5;
                stopCalculatePlayTime();
                break;
            case 7: /* 播放完成 */
                // If the video was not playing, the timer is started just before stopping, so
                // close to zero time is added instead of a span from a stale start.
                if (preState != 3) {
                    startCalculatePlayTime();
                }
                stopCalculatePlayTime();
                LogUtils.d("STATE_COMPLETED");
                // Sends once per completion: a repeated state 7 adds time but does not send a
                // second record.
                if (preState != 7) {
                    sendStatistics(program, totalPlayTime, "" + isPlayFirstSuccess);
                }


                startTime = 0;
                preState = 7;
                break;
            case 8:
                preState = 8;
                stopCalculatePlayTime();
                break;
            default:
                break;
        }
    }

    /**
     * Gives setStatisticState the bean saved by the last initStatics call.
     */
    private VideoBean getPrePlayingPro() {
        return previousVideoBean;
    }

}
