/*
 * Shows one video channel as a four-column grid with pull-to-refresh and cursor-based load-more,
 * plus a header for channels whose show type is "mix". newInstance stores the channel id, show
 * type and position as arguments, and onCreate reads them back. onCreateView builds the grid, the
 * optional header and the loading listener once. The first load and refresh go through requestNet;
 * load-more goes through fetchDataLoadMore. For mix channels requestNet loads recommendations for
 * the header list before the channel data, and switches to fetchDataErrorCase if that step fails.
 * The callbacks write shared fields such as msg, the pager adapter and the header lists, which
 * later calls read.
 */
package com.tortemex.video.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.video.R;
import com.tortemex.video.adapter.ChannelCommonAdapter;
import com.tortemex.video.base.BaseFragment;
import com.tortemex.video.bean.Channel;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.bean.RecommendBean;
import com.tortemex.video.image.ImageLoaderManager;
import com.tortemex.video.network.cache.Repository;
import com.tortemex.video.utils.DisplayUtils;
import com.tortemex.video.utils.EmptyUtils;
import com.tortemex.video.utils.IntentUtil;
import com.tortemex.video.utils.LogUtils;
import com.tortemex.video.widget.AdvertImagePagerAdapter;
import com.tortemex.video.widget.AutoScrollViewPager;
import com.tortemex.video.widget.CirclePageIndicatorB;
import com.tortemex.video.widget.GridSpacingItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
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

/**
 * Gets bindToLifecycle, updateViewStatus and the fetchData hook from its superclass; every request
 * here is bound to the lifecycle and reports its state through updateViewStatus codes.
 */
public class ChannelFragment extends BaseFragment {


    /**
     * Argument keys: newInstance writes them into the bundle and onCreate reads them with the same
     * keys.
     */
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_SHOW_TYPE = "showType";
    public static final String KEY_POSITION = "position";

    /**
     * This list is handed to the grid adapter when it is created, and onLoadMore takes its last
     * element's item id as the paging cursor, so while it is empty a load-more gesture sends no
     * request.
     */
    @NonNull
    private List<ChannelBean.HomePageBean> mData = new ArrayList<>();
    private ChannelCommonAdapter commonAdapter;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicatorB indicator;
    private XRecyclerView xRecyclerView;
    private View contentView;
    private View headerView;
    @Nullable
    private String showType;
    @Nullable
    private String channelId;
    /**
     * Message from the latest channel reply; changeRecyclerViewStatus uses it to choose between
     * status 1 (empty or null) and status 2 when a first load fails.
     */
    private String msg;
    /**
     * Created on the first non-empty header reply; later replies only call notifyDataSetChanged on
     * it instead of rebuilding the pager.
     */
    private AdvertImagePagerAdapter advertImagePagerAdapter;
    private int position;
    private RecyclerView rvHead;
    /**
     * Reused across requests and cleared before each fill, so the header list shows at most the
     * four videos from the newest recommendation reply.
     */
    private ArrayList<RecommendBean.BodyListBean.VideoListBean> recommendList;
    /**
     * Header items picked from the channel body list when recommendations could not be used;
     * reused and cleared like recommendList.
     */
    private ArrayList<ChannelBean.HomePageBean> errorTempList;

    /**
     * Span count of the grid, also given to the spacing decoration so gaps match the columns.
     */
    public static final int ITEM_COUNT = 4;

    @NonNull
    public static Fragment newInstance(@NonNull Channel.ChannelInfoBean channelInfoBean, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHANNEL_ID, channelInfoBean.getChannelId());
        bundle.putString(KEY_SHOW_TYPE, channelInfoBean.getShowType());
        bundle.putInt(KEY_POSITION, position);
        ChannelFragment channelFragment = new ChannelFragment();
        channelFragment.setArguments(bundle);
        return channelFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channelId = getArguments().getString(KEY_CHANNEL_ID);
            showType = getArguments().getString(KEY_SHOW_TYPE);
            position = getArguments().getInt(KEY_POSITION);
        }
    }


    /**
     * connectNet is passed straight to the repository. refreshOrLoadMore is true for pull
     * gestures. An empty id asks for the first page; a non-empty id is the cursor for the next
     * page. On a first load (refreshOrLoadMore false) status 3 is shown up front and the reply
     * replaces the grid.
     */
    protected void requestNet(final boolean connectNet, final boolean refreshOrLoadMore, final String id) {
        if (!refreshOrLoadMore) {
            updateViewStatus(3);
        }
        // Mix branch: recommendations are fetched first, and the channel request is chained after
        // them through flatMap, so the grid waits for the header data.
        if (isNeedShowHeaderView()) {
            Repository.init().getRecommendData(connectNet)
                    .compose(this.<Reply<RecommendBean>>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Reply<RecommendBean>, List<RecommendBean.BodyListBean>>() {
                        @Override
                        public List<RecommendBean.BodyListBean> apply(@NonNull Reply<RecommendBean> recommendBeanReply) throws Exception {
                            // Only the body list of the recommendation reply continues down the
                            // chain.
                            return recommendBeanReply.getData().getBodyList();
                        }
                    })
                    .doOnNext(new Consumer<List<RecommendBean.BodyListBean>>() {
                        @Override
                        public void accept(@NonNull List<RecommendBean.BodyListBean> bodyListBeen) throws Exception {
                            // Created lazily on the first reply and reused afterwards, so the
                            // adapter built in initHeadRv always points at this same list.
                            if (recommendList == null) {
                                recommendList = new ArrayList<>();
                            }
                            recommendList.clear();
                            // Only the first body list's videos are used, capped at four. If the
                            // body list is empty, get(0) throws inside doOnNext and the exception
                            // reaches doOnError below, just like a failed request.
                            Observable.fromIterable(bodyListBeen.get(0).getVideoList())
                                    .take(4)
                                    .subscribe(new Consumer<RecommendBean.BodyListBean.VideoListBean>() {
                                        @Override
                                        public void accept(RecommendBean.BodyListBean.VideoListBean videoListBean) throws Exception {
                                            recommendList.add(videoListBean);
                                        }
                                    });
                            // Sets a fresh adapter on every reply rather than notifying the old
                            // one.
                            initHeadRv();
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // recommendations failed: fill the header from the channel data instead
                            fetchDataErrorCase(connectNet, id, refreshOrLoadMore);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<List<RecommendBean.BodyListBean>, Observable<Reply<ChannelBean>>>() {
                        @Override
                        public Observable<Reply<ChannelBean>> apply(@NonNull List<RecommendBean.BodyListBean> bodyListBeen) throws Exception {
                            // Runs on the io scheduler because of the observeOn just before
                            // flatMap, and only after recommendations were emitted; the reply is
                            // moved back to the main thread before the observer sees it.
                            return Repository.init().getChannelData(channelId, connectNet, id);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Reply<ChannelBean>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull Reply<ChannelBean> channelBeanReply) {
                            // Status -1 is set before any branching, so the loading state from
                            // step 3 is always replaced once data arrives.
                            updateViewStatus(-1);
                            msg = channelBeanReply.getData().getMsg();
                            List<ChannelBean.HomePageBean> header = channelBeanReply.getData().getHeader();
                            // The pager exists only when the header view was built, and an empty
                            // or null header list leaves it untouched.
                            if (viewPager != null && EmptyUtils.isNotEmpty(header)) {
                                if (advertImagePagerAdapter == null) {
                                    advertImagePagerAdapter = new AdvertImagePagerAdapter(getActivity(), header);
                                    viewPager.setAdapter(advertImagePagerAdapter);
                                    indicator.setViewPager(viewPager);
                                    viewPager.setInterval(5000);
                                    // Starts the pager at ten times the adapter's count, e.g. a
                                    // count of 3 opens on page 30, then auto-scroll begins with a
                                    // 5000 ms interval.
                                    viewPager.setCurrentItem(advertImagePagerAdapter.getLegalCount() * 10);
                                    viewPager.startAutoScroll();
                                } else {
                                    advertImagePagerAdapter.notifyDataSetChanged();
                                }
                            }
                            // Refresh (empty id) replaces the grid. Load-more with an empty page
                            // marks the list as having no more pages. Load-more with items appends
                            // them. A first load replaces the grid.
                            if (refreshOrLoadMore) {
                                if (TextUtils.isEmpty(id)) {
                                    xRecyclerView.refreshComplete();
                                    commonAdapter.setData(channelBeanReply.getData().getBodyList());
                                } else if (channelBeanReply.getData().getBodyList().isEmpty()) {
                                    xRecyclerView.setNoMore(true);
                                } else {
                                    xRecyclerView.loadMoreComplete();
                                    commonAdapter.addData(channelBeanReply.getData().getBodyList());
                                }
                            } else {
                                commonAdapter.setData(channelBeanReply.getData().getBodyList());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Also reached when the recommendation step fails, because doOnError
                            // lets the error continue downstream; the fallback request from
                            // doOnError and this status update then both run.
                            changeRecyclerViewStatus(refreshOrLoadMore, id);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Non-mix branch: only the channel data is requested, and msg is captured inside map
            // before the list reaches the observer.
            Repository.init().getChannelData(channelId, connectNet, id)
                    .compose(this.<Reply<ChannelBean>>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Reply<ChannelBean>, List<ChannelBean.HomePageBean>>() {
                        @Override
                        public List<ChannelBean.HomePageBean> apply(@NonNull Reply<ChannelBean> channelBeanReply) throws Exception {
                            msg = channelBeanReply.getData().getMsg();
                            return channelBeanReply.getData().getBodyList();
                        }
                    })
                    .subscribe(new Observer<List<ChannelBean.HomePageBean>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull List<ChannelBean.HomePageBean> homePageBeen) {
                            // Same result handling as the mix branch, but without touching the
                            // pager or header.
                            updateViewStatus(-1);
                            if (refreshOrLoadMore) { //刷新 加载更多
                                if (TextUtils.isEmpty(id)) { //刷新
                                    xRecyclerView.refreshComplete();
                                    commonAdapter.setData(homePageBeen);
                                } else if (homePageBeen.isEmpty()) { //加载更多没有数据了
                                    xRecyclerView.setNoMore(true);
                                } else { //加载更多有数据
                                    xRecyclerView.loadMoreComplete();
                                    commonAdapter.addData(homePageBeen);
                                }
                            } else {
                                commonAdapter.setData(homePageBeen);
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Stops the refresh or load-more indicator, or on a first load shows
                            // status 1 or 2 depending on msg.
                            changeRecyclerViewStatus(refreshOrLoadMore, id);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Fills the header list from recommendList; requires headerView to exist, which only holds for
     * mix channels.
     */
    private void initHeadRv() {
        // rvHead is looked up again if it is still null, though initHeadView normally sets it
        // together with its layout manager.
        if (EmptyUtils.isEmpty(rvHead)) {
            rvHead = ((RecyclerView) headerView.findViewById(R.id.rv_head));
        }
        rvHead.setAdapter(new CommonAdapter<RecommendBean.BodyListBean.VideoListBean>(getActivity(), R.layout.item_header_recommend, recommendList) {
            @Override
            protected void convert(@NonNull ViewHolder holder, @NonNull final RecommendBean.BodyListBean.VideoListBean videoListBean, final int position) {
                // Each preview image gets a size and margins computed by DisplayUtils instead of
                // the sizes in the item layout.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.getImageWidth(), DisplayUtils.getImageHeight());
                layoutParams.setMargins(DisplayUtils.getMarginLeft(), DisplayUtils.getMarginTop(), DisplayUtils.getMarginRight(), DisplayUtils.getMarginBottom());
                holder.getView(R.id.header_item_iv_preview).setLayoutParams(layoutParams);
                holder.setText(R.id.header_item_tv_detail, videoListBean.getTitle());
                // Shows the first image of each video, so every recommended video is expected to
                // carry at least one image.
                ImageLoaderManager.getInstance().showImageDefault(holder.getView(R.id.header_item_iv_preview), videoListBean.getImageList().get(0).getImage());
                // The divider under the last row is hidden; with four items that is position 3.
                if (position == recommendList.size() - 1) {
                    holder.getView(R.id.divider).setVisibility(View.GONE);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!EmptyUtils.isEmpty(videoListBean)) {
                            // Opens playback with the recommendation bean and " " as the third
                            // argument, whereas the fallback header passes "from_home_bean".
                            IntentUtil.gotoVideoPlayActivity(getActivity(), videoListBean, " ");
                        }
                    }
                });

            }
        });
    }

    /**
     * Builds the header list from channel items when recommendations fail; a null or empty list
     * leaves the header as it was.
     */
    private void initHeadRvErrorCase(@NonNull List<ChannelBean.HomePageBean> list) {
        if (!EmptyUtils.isEmpty(list)) {
            if (EmptyUtils.isEmpty(rvHead)) {
                rvHead = ((RecyclerView) headerView.findViewById(R.id.rv_head));
            }
            if (EmptyUtils.isEmpty(errorTempList)) {
                errorTempList = new ArrayList<>();
            }
            errorTempList.clear();
            Observable.fromIterable(list)
                    .filter(new Predicate<ChannelBean.HomePageBean>() {
                        @Override
                        public boolean test(@NonNull ChannelBean.HomePageBean homePageBean) throws Exception {
                            // Keeps only items whose member type is exactly "video" and whose
                            // member item is not empty.
                            return TextUtils.equals("video", homePageBean.getMemberType()) && EmptyUtils.isNotEmpty(homePageBean.getMemberItem());
                        }
                    })
                    .distinct(new Function<ChannelBean.HomePageBean, String>() {
                        @Override
                        public String apply(@NonNull ChannelBean.HomePageBean homePageBean) throws Exception {
                            // Duplicates are judged by info id, keeping the first occurrence. With
                            // A(id1), B(id1), C(id2) and a take of 4, the result is A and C.
                            return homePageBean.getInfoId();
                        }
                    })
                    .take(4)
                    .subscribe(new Consumer<ChannelBean.HomePageBean>() {
                        @Override
                        public void accept(ChannelBean.HomePageBean homePageBean) throws Exception {
                            errorTempList.add(homePageBean);
                        }
                    });
            // Same row layout and sizing as initHeadRv, but bound to channel beans, whose titles
            // and images come from the HomePageBean getters.
            rvHead.setAdapter(new CommonAdapter<ChannelBean.HomePageBean>(getActivity(), R.layout.item_header_recommend, errorTempList) {
                @Override
                protected void convert(@NonNull ViewHolder holder, @NonNull final ChannelBean.HomePageBean videoListBean, final int position) {
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.getImageWidth(), DisplayUtils.getImageHeight());
                    layoutParams.setMargins(DisplayUtils.getMarginLeft(), DisplayUtils.getMarginTop(), DisplayUtils.getMarginRight(), DisplayUtils.getMarginBottom());
                    holder.getView(R.id.header_item_iv_preview).setLayoutParams(layoutParams);
                    holder.setText(R.id.header_item_tv_detail, videoListBean.getTitle());
                    ImageLoaderManager.getInstance().showImageDefault(holder.getView(R.id.header_item_iv_preview), videoListBean.getImageList().get(0).getImage());
                    // Hides the divider on the final fallback row; with two picked items that is
                    // position 1.
                    if (position == errorTempList.size() - 1) {
                        holder.getView(R.id.divider).setVisibility(View.GONE);
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!EmptyUtils.isEmpty(videoListBean)) {
                                IntentUtil.gotoVideoPlayActivity(getActivity(), videoListBean, "from_home_bean");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared failure handler. An empty id stops the refresh indicator and a non-empty id stops the
     * load-more indicator. A failed first load shows status 1 when no message was stored and
     * status 2 otherwise. For example, a first load that fails before any reply leaves msg null
     * and gives status 1.
     */
    private void changeRecyclerViewStatus(boolean refreshOrLoadMore, String id) {
        if (refreshOrLoadMore) {
            if (EmptyUtils.isEmpty(id)) {
                xRecyclerView.refreshComplete();
            } else {
                xRecyclerView.loadMoreComplete();
            }
        } else {
            if (EmptyUtils.isEmpty(msg)) {
                updateViewStatus(1);
            } else {
                updateViewStatus(2);
            }
        }
    }


    @Override
    public void fetchData() {
        // The initial load passes false for connectNet and no cursor, while pull-to-refresh and
        // load-more pass true.
        requestNet(false, false, "");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later calls return the cached contentView, so
        // the header, decoration and listener are not added twice.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_channel, container, false);
            xRecyclerView = (XRecyclerView) contentView.findViewById(R.id.rv);
            xRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ITEM_COUNT));

            // Mix channels get the header and a decoration whose last argument is 2; other
            // channels get 1. The spacing is 12 dp in both cases.
            if (isNeedShowHeaderView()) {
                initHeadView();
                xRecyclerView.addItemDecoration(new GridSpacingItemDecoration(ITEM_COUNT, DisplayUtils.dp2px(getActivity(), 12), true, 2));
            } else {
                xRecyclerView.addItemDecoration(new GridSpacingItemDecoration(ITEM_COUNT, DisplayUtils.dp2px(getActivity(), 12), true, 1));
            }
            commonAdapter = new ChannelCommonAdapter(getActivity(), R.layout.item_home_channel, mData);
            xRecyclerView.setAdapter(commonAdapter);
            xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // A refresh re-runs requestNet with an empty cursor, so mix channels reload
                    // recommendations as well.
                    requestNet(true, true, "");
                }

                @Override
                public void onLoadMore() {
                    if (!mData.isEmpty()) {
                        // The cursor is the item id of the last loaded grid element, e.g. with 20
                        // items it is the id of mData index 19.
                        fetchDataLoadMore(true, mData.get(mData.size() - 1).getItemId());
                    }
                }
            });
        }
        return contentView;
    }

    private boolean isNeedShowHeaderView() {
        // Case-insensitive and null-tolerant: a null show type simply means no header.
        return "mix".equalsIgnoreCase(showType);
    }

    private void initHeadView() {
        if (headerView == null) {
            // Inflated with the activity content view only to resolve layout params, not attached
            // to it; the header is added to the grid below instead.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_view, ((ViewGroup) getActivity().findViewById(android.R.id.content)), false);
            viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.vp_head);
            // The pager container gets a fixed width and height from DisplayUtils rather than the
            // layout's own size.
            headerView.findViewById(R.id.rl_vp).setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getVPWidth(), DisplayUtils.getVPHeight()));
            indicator = (CirclePageIndicatorB) headerView.findViewById(R.id.header_indicator);
            rvHead = (RecyclerView) headerView.findViewById(R.id.rv_head);
            // rvHead gets its vertical layout manager here, before either header adapter is set on
            // it.
            rvHead.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // Outside the null check, but initHeadView is only called from the one-time block in
        // onCreateView, so the header is added once.
        xRecyclerView.addHeaderView(headerView);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll runs only while the fragment is started; viewPager is null for non-mix
        // channels.
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewPager != null) {
            // Paired with startAutoScroll in onStart so the pager does not keep scrolling while
            // stopped.
            viewPager.stopAutoScroll();
            LogUtils.d(viewPager.getWidth() + "wid" + viewPager.getHeight() + "height");
        }
    }


    /**
     * The header, pager and grid are filled from this reply. Refresh and load-more also stop their
     * indicators.
     */
    private void fetchDataErrorCase(final boolean connectNet, final String id, final boolean refreshOrLoadMore) {
        // Requests the channel page for the same channel id, connectNet and cursor that requestNet
        // was given, on the io scheduler, and handles the reply on the main thread.
        Repository.init().getChannelData(channelId, connectNet, id)
                .compose(this.<Reply<ChannelBean>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reply<ChannelBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Reply<ChannelBean> channelBeanReply) {
                        updateViewStatus(-1);
                        // The header list is built from the body list first, before msg and the
                        // pager are updated from the same reply.
                        initHeadRvErrorCase(channelBeanReply.getData().getBodyList());
                        msg = channelBeanReply.getData().getMsg();
                        List<ChannelBean.HomePageBean> header = channelBeanReply.getData().getHeader();
                        if (viewPager != null && EmptyUtils.isNotEmpty(header)) {
                            if (advertImagePagerAdapter == null) {
                                advertImagePagerAdapter = new AdvertImagePagerAdapter(getActivity(), header);
                                viewPager.setAdapter(advertImagePagerAdapter);
                                indicator.setViewPager(viewPager);
                                viewPager.setInterval(5000);
                                viewPager.setCurrentItem(advertImagePagerAdapter.getLegalCount() * 10);
                                viewPager.startAutoScroll();
                            } else {
                                advertImagePagerAdapter.notifyDataSetChanged();
                            }
                        }
                        // Same branching as requestNet's observers: refresh replaces, load-more
                        // appends or marks no more, and a first load replaces.
                        if (refreshOrLoadMore) {
                            if (TextUtils.isEmpty(id)) {
                                xRecyclerView.refreshComplete();
                                commonAdapter.setData(channelBeanReply.getData().getBodyList());
                            } else if (channelBeanReply.getData().getBodyList().isEmpty()) {
                                xRecyclerView.setNoMore(true);
                            } else {
                                xRecyclerView.loadMoreComplete();
                                commonAdapter.addData(channelBeanReply.getData().getBodyList());
                            }
                        } else {
                            commonAdapter.setData(channelBeanReply.getData().getBodyList());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // If this fallback fails too, the refresh or load-more indicator is
                        // stopped, or the first-load status is set from msg.
                        changeRecyclerViewStatus(refreshOrLoadMore, id);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Load-more path used by the list listener. It does not touch the header or pager and never
     * sets a first-load status on success.
     */
    private void fetchDataLoadMore(boolean connectNet, final String id) {
        Repository.init().getChannelData(channelId, connectNet, id)
                .compose(this.<Reply<ChannelBean>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reply<ChannelBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Reply<ChannelBean> channelBeanReply) {
                        msg = channelBeanReply.getData().getMsg();
                        // A null or empty page marks the end of the list; otherwise the indicator
                        // stops and the items are appended after the existing ones.
                        if (EmptyUtils.isEmpty(channelBeanReply.getData().getBodyList())) {
                            xRecyclerView.setNoMore(true);
                        } else {
                            xRecyclerView.loadMoreComplete();
                            commonAdapter.addData(channelBeanReply.getData().getBodyList());
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Always called with refreshOrLoadMore true. A non-empty cursor stops the
                        // load-more indicator; an empty one would stop the refresh indicator
                        // instead.
                        changeRecyclerViewStatus(true, id);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
