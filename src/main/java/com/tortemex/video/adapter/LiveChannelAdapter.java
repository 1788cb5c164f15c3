/*
 * Lists live channels; each row shows the channel logo and the current program's title with its
 * start-end time. Rows are sized so that three of them fill a height derived from the screen
 * width. Rows do not use item clicks. A touch listener on each row highlights it while pressed
 * and, on release, posts a LiveChannelPlayEvent with the row index on the default EventBus for a
 * subscriber. selectedPos is only stored and returned here.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;
import com.tortemex.video.entity.LiveChannel;
import com.tortemex.video.entity.LiveProgram;

import de.greenrobot.event.EventBus;

public class LiveChannelAdapter extends AbstractAsyncAdapter<LiveChannel> {

    /**
     * -1 means no selection. getSelectedPos overrides a method of AbstractAsyncAdapter.
     */
    private int selectedPos = -1;
    private final String TAG = getClass().getSimpleName();
    private Resources res;
    private DisplayMetrics dm;
    /**
     * Stored by setListViewHeight. getView instead uses a local of the same name computed from the
     * screen width.
     */
    private int listViewHeight;

    public LiveChannelAdapter(Context context) {
        super(context);
        res = context.getResources();
    }

    public LiveChannelAdapter(Context context, int listItemResId) {
        super(context, listItemResId);
        res = context.getResources();
    }

    public LiveChannelAdapter(Context context, DisplayMetrics dm) {
        super(context);
        res = context.getResources();
        this.dm = dm;
    }

    public void setListViewHeight(int holderListViewHeight) {
        this.listViewHeight = holderListViewHeight;
    }

    @Override
    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        LogUtil.e(TAG, "this is getView and position ==  " + position);
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.live_channel_listitem, null);
            ImageView logoView = (ImageView) convertView.findViewById(R.id.livechannel_logo);
            TextView channelTitle = (TextView) convertView.findViewById(R.id.live_pro_title);
            TextView channelPlayTime = (TextView) convertView.findViewById(R.id.live_pro_playtime);
            holder.channelLogo = logoView;
            holder.channelTitle = channelTitle;
            holder.channelPlayTime = channelPlayTime;


            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Highlight left from an earlier touch is reset first, because a recycled view may still
        // show the pressed state.
        holder.channelLogo.setSelected(false);
        holder.channelTitle.setTextColor(res.getColor(R.color.text_color_default));
        holder.channelPlayTime.setTextColor(res.getColor(R.color.text_color_default));
        LiveChannel channel = list.get(position);
        // With no current program both text lines are cleared, so a recycled row never shows
        // another channel's program.
        LiveProgram currPro = channel.getCurrentItem();
        holder.channelLogo.setImageResource(channel.getChannelLogo());
        if (currPro != null) {
            holder.channelTitle.setText(currPro.getTvTitle());
            holder.channelPlayTime.setText(currPro.getStartTime() + "-" + currPro.getEndTime());
        } else {
            holder.channelTitle.setText("");
            holder.channelPlayTime.setText("");
        }
        // Integer math before the float conversion. At 1280 px: 349 high, rows (349-4)/3 = 115,
        // last row 349-230-3 = 116. At 1920 px: 523, rows 173, last row 174. Uses dm when the
        // DisplayMetrics constructor set it, otherwise the metrics of the resources.
        float listViewHeight = (dm != null ? dm : res.getDisplayMetrics()).widthPixels * 349 / 1280;
        float listItemHeight = (((int) listViewHeight) - 4) / 3;
        AbsListView.LayoutParams abslp;
        // Every row except the last gets the same height, and the last row takes the remainder so
        // that together the rows fill the computed height.
        if (position < list.size() - 1) {
            abslp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) listItemHeight);
        } else {
            abslp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (listViewHeight - 2 * listItemHeight - 3));
        }
        convertView.setLayoutParams(abslp);


        // The position is copied to a final local so the touch listener can post it later.
        final int index = position;
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e(TAG, "this is onTouch v index == " + index + " and event action == " + event.getAction());
                // The views are looked up from v, which is the row this listener was set on.
                ImageView logoView = (ImageView) v.findViewById(R.id.livechannel_logo);
                TextView channelTitle = (TextView) v.findViewById(R.id.live_pro_title);
                TextView channelPlayTime = (TextView) v.findViewById(R.id.live_pro_playtime);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    logoView.setSelected(true);
                    channelTitle.setTextColor(res.getColor(R.color.text_color_focus));
                    channelPlayTime.setTextColor(res.getColor(R.color.text_color_focus));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    logoView.setSelected(false);
                    channelTitle.setTextColor(res.getColor(R.color.text_color_default));
                    channelPlayTime.setTextColor(res.getColor(R.color.text_color_default));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only a release posts the event. A cancel, as when the list takes the
                        // gesture for scrolling, only clears the highlight.
                        EventBus.getDefault().post(new LiveChannelPlayEvent(index));
                    }
                }


                // Returning true for every event keeps the rest of the gesture coming to this
                // listener after ACTION_DOWN, and stops the row's own touch handling.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Carries the tapped row index; toTime stays 0 unless someone sets it. Because this is an
     * inner class, each instance holds a reference to the adapter.
     */
    public class LiveChannelPlayEvent {
        public LiveChannelPlayEvent(int index) {
            channelIndex = index;
        }

        private int channelIndex;
        private long toTime;

        public int getChannelIndex() {
            return channelIndex;
        }

        public void setChannelIndex(int channelIndex) {
            this.channelIndex = channelIndex;
        }

        public long getToTime() {
            return toTime;
        }

        public void setToTime(long toTime) {
            this.toTime = toTime;
        }
    }

    private class ViewHolder {
        private ImageView channelLogo;
        private TextView channelTitle;
        private TextView channelPlayTime;
    }
}
