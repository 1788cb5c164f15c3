/*
 * Supplies the pages of a header image pager from home-page entries, keeping only those whose
 * member type equals "video". Each page shows the first image and title of its entry and opens the
 * video play screen when clicked. When infinite loop is switched on, the count becomes
 * Integer.MAX_VALUE and each requested position is folded back onto the kept entries by taking it
 * modulo their number.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.video.R;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.image.ImageLoaderManager;
import com.tortemex.video.utils.IntentUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class AdvertImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<ChannelBean.HomePageBean> mImageIdList = new ArrayList<ChannelBean.HomePageBean>();

	private boolean isInfiniteLoop;
	private int size;


	public AdvertImagePagerAdapter(final Context context, List<ChannelBean.HomePageBean> imageIdList) {
		this.context = context;
		// With no scheduler given, this chain runs synchronously, so the list is complete before
		// size is read below.
		Observable.fromIterable(imageIdList).filter(new Predicate<ChannelBean.HomePageBean>() {
			@Override
			public boolean test(@NonNull ChannelBean.HomePageBean homePageBean)
					throws Exception {
				return TextUtils.equals(homePageBean.getMemberType(), "video");
			}
		}).subscribe(new Consumer<ChannelBean.HomePageBean>() {
			@Override
			public void accept(ChannelBean.HomePageBean homePageBean)
					throws Exception {
				mImageIdList.add(homePageBean);
			}
		});
		// Captured once here; getPosition divides by this value.
		size = mImageIdList.size();
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : mImageIdList.size();
	}
	/**
	 * 获取合法的页面个数
	 * 
	 */
	public int getLegalCount() {
		return mImageIdList == null ? 0 : mImageIdList.size();
	}
	
	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Maps a pager position onto the list; with 3 entries, position 7 gives 7 % 3 = 1.
		return position % size ;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			// A new page keeps its holder in the view tag, so a recycled view skips the id
			// lookups.
			holder = new ViewHolder(View.inflate(context, R.layout.item_head_vp, null));
			view = holder.view;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only the first image of the entry is shown, with a placeholder drawable while it loads.
		ImageLoaderManager.getInstance().showImageWithHolder(holder.imageView, mImageIdList.get(getPosition(position)).getImageList().get(0).getImage(),R.drawable.img_bg_big);
		holder.textView.setText(mImageIdList.get(getPosition(position)).getTitle());
		RxView.clicks(view).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				// The entry is looked up again when the click arrives, using the same position
				// mapping.
				ChannelBean.HomePageBean bean = mImageIdList.get(getPosition(position));
				IntentUtil.gotoVideoPlayActivity(context, bean, "from_home_bean");
			}
		});
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns the adapter so the call can be chained after construction.
	 */
	public AdvertImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {

		ImageView imageView;
		TextView textView;
		View view;

		public ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.header_iv_preview);
			textView = (TextView) view.findViewById(R.id.header_tv_title);
			// The page returned by getView is the view found by this id, and that view carries the
			// holder tag.
			this.view = view.findViewById(R.id.rl_vp);
		}
	}
}
