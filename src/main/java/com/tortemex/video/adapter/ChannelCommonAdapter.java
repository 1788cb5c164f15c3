/*
 * Binds channel home-page items to RecyclerView rows and keeps the item list filtered and
 * de-duplicated. convert fills a row only for items whose member item has video files, and a click
 * on such a row opens the video player. setData and addData both pass items through isLegalVideo
 * and a distinct-by-infoId step before refreshing the view. The list given to the constructor is
 * kept as mData and is cleared and refilled in place, so the caller's list changes with it.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.video.R;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.image.ImageLoaderManager;
import com.tortemex.video.utils.DisplayUtils;
import com.tortemex.video.utils.EmptyUtils;
import com.tortemex.video.utils.IntentUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import hugo.weaving.DebugLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

@DebugLog
public class ChannelCommonAdapter extends CommonAdapter<ChannelBean.HomePageBean> {

    /**
     * Same list object handed to the parent adapter; setData and addData only mutate it and never
     * reassign it.
     */
    private final List<ChannelBean.HomePageBean> mData;
    /**
     * Scratch list that addData reuses to collect the filtered result before copying it back into
     * mData; it is created on first use.
     */
    private List<ChannelBean.HomePageBean> tempList;

    public ChannelCommonAdapter(Context context, int layoutId, List<ChannelBean.HomePageBean> data) {
        super(context, layoutId, data);
        mData = data;
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ChannelBean.HomePageBean homePageBean, int position) {
        // Only items with video files get a preview and title; the image is loaded only when the
        // image list has at least one entry.
        if (homePageBean.getMemberItem().getVideoFiles() != null) {
            View preview = holder.getView(R.id.home_item_iv_preview);
            if (homePageBean.getImageList() != null && !homePageBean.getImageList().isEmpty()) {
                ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(preview, homePageBean.getImageList().get(0).getImage(), R.drawable.img_bg_mid));
            }
            holder.setText(R.id.home_item_tv_title, homePageBean.getTitle());
            // The preview is resized on every bind of a row with video files, using the sizes
            // DisplayUtils derives from the context and the argument 12.
            ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
            layoutParams.width = DisplayUtils.itemWidth(mContext, 12);
            layoutParams.height = DisplayUtils.itemHeiht(mContext, 12);
            preview.setLayoutParams(layoutParams);
        }

        // Each bind subscribes to clicks on the row view. The video check is repeated at click
        // time, so rows without video files do nothing when tapped.
        RxView.clicks(holder.getConvertView())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (homePageBean.getMemberItem().getVideoFiles() != null) {
                            IntentUtil.gotoVideoPlayActivity(mContext, homePageBean, "from_home_bean");
                        }
                    }
                });

    }

    /**
     * Replaces the contents with the legal, de-duplicated items of list. With no scheduler the
     * Observable emits synchronously, so mData is complete before notifyDataSetChanged. Example:
     * infoIds A, B, A where B fails isLegalVideo leaves only the first A.
     */
    public void setData(@NonNull List<ChannelBean.HomePageBean> list) {
        if (mData != null && list != null) {
            mData.clear();
            Observable.fromIterable(list).filter(new Predicate<ChannelBean.HomePageBean>() {
                @Override
                public boolean test(@NonNull ChannelBean.HomePageBean freeVideoBean) throws Exception {
                    return isLegalVideo(freeVideoBean);
                }
            }).distinct(new Function<ChannelBean.HomePageBean, String>() {
                @Override
                public String apply(@NonNull ChannelBean.HomePageBean freeVideoBean) throws Exception {
                    return freeVideoBean.getInfoId();
                }
            }).subscribe(new Observer<ChannelBean.HomePageBean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ChannelBean.HomePageBean freeVideoBean) {
                    mData.add(freeVideoBean);
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        // This runs even when mData or list is null, in which case the view is refreshed with
        // unchanged data.
        notifyDataSetChanged();
    }

    /**
     * An item counts as a video only if infoId, title, the member item and its guid are non-empty
     * and memberType is exactly "video". TextUtils.equals returns false for a null memberType.
     */
    private boolean isLegalVideo(@NonNull ChannelBean.HomePageBean freeVideoBean) {
        return EmptyUtils.isNotEmpty(freeVideoBean.getInfoId()) && EmptyUtils.isNotEmpty(freeVideoBean.getTitle())
                && TextUtils.equals(freeVideoBean.getMemberType(), "video")
                && EmptyUtils.isNotEmpty(freeVideoBean.getMemberItem()) && EmptyUtils.isNotEmpty(freeVideoBean.getMemberItem().getGuid());
    }


    /**
     * 添加数据到Adapter中
     *
     * @param list 数据列表
     */
    public void addData(@NonNull List<ChannelBean.HomePageBean> list) {
        // Appends list and then re-filters the whole combined list, so earlier items are checked
        // again. A new item whose infoId is already present is dropped in favour of the older one.
        // Example: current A, B plus new B, C gives A, B, C, with the original B kept.
        if (mData != null) {
            if (tempList == null) {
                tempList = new ArrayList<>();
            }
            // Cleared before use so results from a previous call never carry into this one.
            tempList.clear();
            mData.addAll(list);
            Observable.fromIterable(mData).filter(new Predicate<ChannelBean.HomePageBean>() {
                @Override
                public boolean test(@NonNull ChannelBean.HomePageBean freeVideoBean) throws Exception {
                    return isLegalVideo(freeVideoBean);
                }
            }).distinct(new Function<ChannelBean.HomePageBean, String>() {
                @Override
                public String apply(@NonNull ChannelBean.HomePageBean freeVideoBean) throws Exception {
                    return freeVideoBean.getInfoId();
                }
            }).subscribe(new Observer<ChannelBean.HomePageBean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ChannelBean.HomePageBean freeVideoBean) {
                    tempList.add(freeVideoBean);

                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            // mData is cleared only after the synchronous pass has finished iterating it; clearing
            // it earlier would empty the source of the filter.
            mData.clear();
            mData.addAll(tempList);
            notifyDataSetChanged();
        }

    }

}
