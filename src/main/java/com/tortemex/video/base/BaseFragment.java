/*
 * Base fragment that provides lazy data loading, a status overlay for loading and error states,
 * and routing of IMessageSender callbacks to protected hooks. fetchData first runs once
 * onActivityCreated has marked the view ready and setUserVisibleHint has reported the fragment
 * visible, whichever happens last. onViewCreated inflates the overlay, places it over the content
 * and wires its retry click. Subclasses then call updateViewStatus to switch between the content,
 * loading, network-failure and data-error displays. onAttach fills context, app and preferences,
 * so subclasses need it to have run before using them.
 */
package com.tortemex.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.video.IfengApplication;
import com.tortemex.video.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

import hugo.weaving.DebugLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment基类
 */
@DebugLog
public abstract class BaseFragment extends RxFragment implements IMessageSender {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Last status passed to updateViewStatus. It starts at 0, which matches no case, so the first
     * call with -1, 1, 2 or 3 always applies.
     */
    protected int currentStatus;
    protected boolean isViewInitiated;// fragment view是否加载完成
    protected boolean isVisibleToUser;// fragment 是否可见
    protected boolean isDataInitiated;// fragment 是否已初始化数据

    private View mStatusView; // 添加的显示状态view
    private TextView mTextView;
    /**
     * Views hidden while the overlay shows and shown again on -1. initDa replaces this array with
     * the fragment's content views, or with an empty array when no overlay is placed.
     */
    private View [] contentViews = new View[1];
    private ImageView mIvFail;
    private ImageView mLoadingImageView;
    private TextView mResult;
    private TextView mRetry;

    private Animation circle_anim;
    private LinearInterpolator interpolator;
    private long startTime;
    private long endTime;

    /**
     * For the fragments that load through tasks reporting to an IMessageSender (live channels, hot,
     * ranking, related, history): set in onAttach; preferences are the activities' shared file.
     */
    protected Context context;
    protected IfengVideoApplication app;
    protected SharedPreferences preferences;
    protected ContextRequesterListener contextRequester;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. sendMessage reaches handleInternalMessage through it.
     */
    protected Handler internalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleInternalMessage(msg);
        }
    };

    /** Gives a fragment a Context before it is attached. */
    public interface ContextRequesterListener {
        Context requestContext();
    }

    public BaseFragment() {
    }

    public void setContextRequester(ContextRequesterListener contextRequester) {
        this.contextRequester = contextRequester;
    }

    protected void handleInternalMessage(Message msg) {
    }

    @Override
    public void onStart(Object obj) {
    }

    /**
     * Casts to ResultObject and forwards to the protected overload that subclasses override; any
     * other type throws ClassCastException.
     */
    @Override
    public void onSuccessed(Object obj) {
        onSuccessed((ResultObject) obj);
    }

    protected void onSuccessed(ResultObject resultObj) {
    }

    /**
     * Same cast-and-forward as onSuccessed, for failures.
     */
    @Override
    public void onFailed(Object obj) {
        onFailed((ResultObject) obj);
    }

    protected void onFailed(ResultObject resultObj) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Queues what and obj on internalHandler, so handleInternalMessage runs later on the handler's
     * thread instead of inside the caller.
     */
    @Override
    public void sendMessage(int what, Object obj) {
        internalHandler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Marks the view ready and tries to load. If the fragment is already visible, this is where
     * fetchData first runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The cast requires the application to be an IfengVideoApplication; any other type throws
        // ClassCastException here.
        app = (IfengVideoApplication) activity.getApplication();
        preferences = activity.getSharedPreferences(BaseFragmentActivity.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Order matters: initV must create mStatusView before initDa places it and initListen attaches
     * its listener. The overlay starts GONE, so content stays visible until a status is set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initV(View.GONE);
        initDa(view);
        initListen();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the watcher returned by the application, so a reference
        // that outlives it can be reported.
        IfengApplication.getInstance().setupLeakCanary().watch(this);
    }

    /**
     * @return view: 添加的状态的view;
     *
     * 初始化一个与错误状态相关的view，待添加到布局中
     */
    protected View initV(int visible) {
        // Caches the overlay's loading image, failure image, retry, result and hint texts for
        // updateViewStatus. The argument sets the overlay's initial visibility.
        mStatusView = View.inflate(getActivity(), R.layout.viewstub_ifeng_tv, null);
        mLoadingImageView = (ImageView) mStatusView.findViewById(R.id.iv_status_ifeng_tv);
        mIvFail = (ImageView) mStatusView.findViewById(R.id.iv_fail_load);
        mRetry = (TextView) mStatusView.findViewById(R.id.tv_retry);
        mResult = (TextView) mStatusView.findViewById(R.id.tv_result);
        mTextView = (TextView) mStatusView.findViewById(R.id.tv_status_hint_ifengtv);
        mStatusView.setVisibility(visible);
        return mStatusView;

    }

    /**
     * @param view：顶级view
     *
     * 在fragment的view（最顶级view）生成后，将状态view添加进去
     */
    private void initDa(View view) {
        // A ViewPager lays out only the fragment's own view, so a page that is not a FrameLayout
        // keeps no status view.
        if (view == null || !(view instanceof FrameLayout) && view.getParent() instanceof ViewPager) {
            // With an empty array, the visibility loops in updateViewStatus do nothing, and the
            // overlay is never added to the layout.
            contentViews = new View[0];
            return;
        }
        // Here the parent is cast to ViewGroup, and the view is swapped for a new FrameLayout at
        // the same index that holds the view and then the overlay. Sibling order is kept, and the
        // overlay, added last, draws on top.
        if (!(view instanceof FrameLayout)) {
            ViewGroup mViewGroup = (ViewGroup) view.getParent();
            for (int i = 0; i < mViewGroup.getChildCount(); i++) {
                if (view == mViewGroup.getChildAt(i)) {
                    FrameLayout layout = new FrameLayout(getActivity());
                    layout.setBackgroundResource(R.color.common_white);
                    mViewGroup.removeViewAt(i);
                    layout.addView(view);
                    contentViews[0] = view;
                    layout.addView(mStatusView);
                    mViewGroup.addView(layout, i);
                    break;
                }
            }
        } else {
            // Existing children are recorded before the overlay is appended, so hiding content
            // never hides the overlay. Example: a root holding a list and an empty view gives
            // contentViews of length 2.
            FrameLayout layout = (FrameLayout) view;
            layout.setBackgroundResource(R.color.common_white);
            contentViews = new View[((FrameLayout) view).getChildCount()];
            for (int i = 0; i < layout.getChildCount(); i++) {
                contentViews[i] = layout.getChildAt(i);
            }

            ((FrameLayout) view).addView(mStatusView);
        }
    }



    /**
     * The whole overlay is the retry target, and taps in the loading or normal state are ignored.
     * currentStatus is not changed here, so another tap before a new status is set calls fetchData
     * again.
     */
    protected void initListen() {
        mStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数据错误或网络请求失败时点击重试
                if (currentStatus == 2 || currentStatus == 1) {
                    mTextView.setText(R.string.common_onloading);
                    fetchData();
                }

            }
        });
    }

    /**
     * @param status
     *         status；取值：-1 正常，1 网络请求失败，2 数据错误，3 加载中
     *
     * 根据返回的状态进行相应处理
     */
    protected void updateViewStatus(int status) {
        // Repeating the current status does nothing. For example, a second updateViewStatus(3)
        // neither restarts the spinner nor changes visibility.
        if (currentStatus == status) {
            return;
        }
        currentStatus = status;
        switch (status) {


            case -1: // 正常：隐藏状态view，显示内容
                mStatusView.setVisibility(View.GONE);
                for (View v : contentViews) {
                    v.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // 网络请求失败
                logger.debug("in updateViewStatus NetStatus.REQUEST_NET_FAIL");
                mStatusView.setVisibility(View.VISIBLE);
                mRetry.setVisibility(View.VISIBLE);
                mResult.setVisibility(View.VISIBLE);
                // getString needs the fragment to be attached; when it is not, the result text
                // keeps its previous value.
                if (isAdded()) {
                    mResult.setText(getString(R.string.net_fail));
                }
                mIvFail.setVisibility(View.VISIBLE);
                mIvFail.setImageResource(R.drawable.net_error);
                mLoadingImageView.clearAnimation();
                mLoadingImageView.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
                for (View v : contentViews) {
                    v.setVisibility(View.GONE);
                }
                break;
            case 2: // 数据错误
                logger.debug("in updateViewStatus NetStatus.DATA_ERROR");
                mStatusView.setVisibility(View.VISIBLE);
                mRetry.setVisibility(View.VISIBLE);
                mResult.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    mResult.setText(getString(R.string.data_fail));
                }
                mIvFail.setVisibility(View.VISIBLE);
                mIvFail.setImageResource(R.drawable.fail_load);
                mLoadingImageView.clearAnimation();
                mLoadingImageView.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
                for (View v : contentViews) {
                    v.setVisibility(View.GONE);
                }
                break;
            case 3: // 加载中
                logger.debug("in updateViewStatus NetStatus.LOADING");
                mStatusView.setVisibility(View.VISIBLE);
                mRetry.setVisibility(View.GONE);
                mResult.setVisibility(View.GONE);
                mIvFail.setVisibility(View.GONE);
                mLoadingImageView.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
                // The rotation and its interpolator are created on the first loading state and
                // reused afterwards.
                if (circle_anim == null) {
                    circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_rotate);
                }
                if (interpolator == null) {
                    interpolator = new LinearInterpolator();
                }
                circle_anim.setInterpolator(interpolator);
                mLoadingImageView.setImageResource(R.drawable.rotate_loading);
                if (circle_anim != null) {
                    mLoadingImageView.startAnimation(circle_anim);
                }
                for (View v : contentViews) {
                    v.setVisibility(View.GONE);
                }
            default:
                break;
        }
    }




    // Fragment 可见性变化时调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records the visibility and retries the lazy load. Becoming invisible cancels nothing; it
        // only makes prepareFetchData return false.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        prepareFetchData();
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Loads only when the fragment is visible and its view is ready, and either nothing has loaded
     * yet or the load is forced. isDataInitiated marks that loading was started, not that it
     * succeeded. Example: once loaded, prepareFetchData() returns false, while
     * prepareFetchData(true) fetches again and returns true.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }
    /**
     * Empty hook that subclasses override to start loading; it is called from prepareFetchData and
     * from the retry click.
     */
    public void fetchData() {
    }

}
