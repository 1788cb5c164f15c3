/*
 * Binds a list of V6Program items to rows that show a thumbnail, a title and an optional two-digit
 * rank. Recycled row views are reused through a ViewHolder kept in the view's tag. The title
 * colour depends on a dark-theme flag and on the selected position. Each getView call re-applies
 * colour, rank visibility and a fixed row height, so a recycled row never keeps state from its
 * previous item.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.image.ImageLoader4nostra13;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.util.PhoneConfig;

/**
 * 节目排行adapter
 * 
 */
public class VideoRankingHotAdapter extends AbstractAsyncAdapter<V6Program> {
	private final String TAG = getClass().getSimpleName();

	private boolean showRankingNum;
	private boolean isInDarkEnvir;
	private Resources res;

	public VideoRankingHotAdapter(Context context) {
		super(context);
		res = context.getResources();
		// Selection starts at -1, a value no adapter position takes, so no row gets the focus
		// colour until a real position is selected.
		setSelected(-1);
	}

	public VideoRankingHotAdapter(Context context, int rankingListItemLayout) {
		super(context, rankingListItemLayout);
		res = context.getResources();
		setSelected(-1);
	}

	public boolean isShowRankingNum() {
		return showRankingNum;
	}

	public void setShowRankingNum(boolean showRankingNum) {
		this.showRankingNum = showRankingNum;
	}

	public ListView getbindListView() {
		return bindListView;
	}

	public boolean isInDarkEnvir() {
		return isInDarkEnvir;
	}

	public void setInDarkEnvir(boolean isInDarkEnvir) {
		this.isInDarkEnvir = isInDarkEnvir;
	}

	/**
	 * Stored by setBindGridView and returned by getbindListView; getView does not read it.
	 */
	private ListView bindListView;

	public void setBindGridView(ListView bindListView) {
		this.bindListView = bindListView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtil.e(TAG, "!!!in getView() pos " + position);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a new row is inflated.
		if (null == convertView) {
			convertView = inflater
					.inflate(R.layout.hotvideo_listitem_lay, null);
			holder = new ViewHolder();
			holder.videoThumb = (ImageView) convertView
					.findViewById(R.id.video_thumb);
			holder.videoRankingNum = (TextView) convertView
					.findViewById(R.id.video_ranking_num);
			holder.videoTitle = (TextView) convertView
					.findViewById(R.id.video_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		V6Program program = list.get(position);
		ImageLoader4nostra13.getInstance().displayImage(
				program.getImgURL(), holder.videoThumb);
		holder.videoTitle.setText(program.getTitle());

		// The default colour is set first and the focus colour then overrides it for the selected
		// row. Both steps are needed because a recycled view keeps the colour of the row it showed
		// before.
		if (isInDarkEnvir) {
			holder.videoTitle.setTextColor(res
					.getColor(R.color.text_color_default_indark));
			if (getSelectedPos() == position) {
				holder.videoTitle.setTextColor(res
						.getColor(R.color.text_color_focus_indark));
			}

		} else {
			holder.videoTitle.setTextColor(res
					.getColor(R.color.text_color_default));
			if (getSelectedPos() == position) {
				holder.videoTitle.setTextColor(res
						.getColor(R.color.text_color_focus));
			}
		}
		if (isShowRankingNum()) {
			String rankingNum = "";
			// Ranks 1 to 9 get a leading zero: position 0 shows "01" and position 8 shows "09",
			// while position 9 takes the else branch and shows "10".
			if (position < 9) {
				rankingNum = "0"
						+ new StringBuilder(rankingNum).append(position + 1)
								.toString();
			} else {
				rankingNum = new StringBuilder(rankingNum).append(position + 1)
						.toString();
			}
			// Visibility is set on the number's parent container in both branches, so the whole
			// rank area shows or hides together on recycled rows.
			holder.videoRankingNum.setText(rankingNum);
			((View) holder.videoRankingNum.getParent())
					.setVisibility(View.VISIBLE);
		} else {
			((View) holder.videoRankingNum.getParent())
					.setVisibility(View.GONE);
		}
		// Every row is forced to full width and to a height that PhoneConfig.changeDpiToPx
		// computes from 124. This replaces whatever layout params the inflated row had.
		AbsListView.LayoutParams abslp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, PhoneConfig.changeDpiToPx(context,
						124));
		convertView.setLayoutParams(abslp);

		return convertView;
	}

	private class ViewHolder {
		private ImageView videoThumb;
		private TextView videoRankingNum;
		private TextView videoTitle;

	}
}
