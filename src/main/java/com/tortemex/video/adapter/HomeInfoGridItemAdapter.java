/*
 * Binds a list of programs to grid cells that show a thumbnail and a title, and works out whether
 * the grid must be resized to the screen. initValue builds the width a five-column row needs from
 * dimension resources and compares it with deviceWidthPixel. If the needed width is more than 1%
 * larger, it sets needResetLp, and the getAdjust methods and getView then switch from resource
 * sizes to fixed fractions of deviceWidthPixel. Only the DisplayMetrics constructor sets
 * deviceWidthPixel, and it does so before calling initValue.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.image.ImageLoader4nostra13;
import com.tortemex.video.R;
import com.tortemex.video.entity.V6Program;

public class HomeInfoGridItemAdapter extends AbstractAsyncAdapter<V6Program> {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set only by initValue and never cleared; getView and the getAdjust methods read it.
     */
    boolean needResetLp;
    private DisplayMetrics dm;
    private int GRID_ITEM_WIDTH;
    private int GRID_ITEM_SPACEING_LAND;
    private int HOME_PADDING;
    /**
     * The larger of the two screen sides, so the value is the same in portrait and landscape. It
     * stays 0 unless the DisplayMetrics constructor ran.
     */
    private int deviceWidthPixel;

    /**
     * Fractions of deviceWidthPixel used for item width, item height and the two spacings when
     * needResetLp is set. At 1280 px the width ratio gives (int)(1280 * 0.1781) = 227.
     */
    private final float gridItem_screen_width_ratio = 0.1781F;
    private final float gridItem_screen_height_ratio = 0.1367F;
    private final float gridItem_screen_landspacing_ratio = 0.01875F;
    private final float gridItem_screen_portspacing_ratio = 0.01406F;

    public HomeInfoGridItemAdapter(Context context) {
        super(context);
        initValue(context);
    }

    public HomeInfoGridItemAdapter(Context context, int listItemResId) {
        super(context, listItemResId);
        initValue(context);
    }

    public HomeInfoGridItemAdapter(Context context, DisplayMetrics dm) {
        super(context);
        this.dm = dm;
        deviceWidthPixel = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        initValue(context);
    }

    public void initValue(Context context) {
        HOME_PADDING = context.getResources().getDimensionPixelSize(R.dimen.homepage_padding);
        GRID_ITEM_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.homepage_griditem_width);
        GRID_ITEM_SPACEING_LAND = context.getResources().getDimensionPixelSize(R.dimen.homepage_griditem_land_space);
        Log.v(TAG, "in initValue homepadding == " + HOME_PADDING + " grid_item_width == " + GRID_ITEM_WIDTH + " grid_item_spaceing_land == " + GRID_ITEM_SPACEING_LAND);
        // Two paddings, five items and the four gaps between them. On a 1280 px device, a wanted
        // width of 1300 gives 20 / 1280 ≈ 0.016 > 0.01, so sizes are reset. A wanted width of 1290
        // gives ≈ 0.008 and keeps the resource sizes, and any wanted width at or below the device
        // width never resets.
        int wantedDeviceWidth = HOME_PADDING * 2 + GRID_ITEM_WIDTH * 5 + GRID_ITEM_SPACEING_LAND * 4;
        if (((float) (wantedDeviceWidth - deviceWidthPixel)) / deviceWidthPixel > 0.01F) {
            needResetLp = true;

        }
        Log.e(TAG, "in initValue wantedDeviceWidth == " + wantedDeviceWidth + " and needResetLp == " + needResetLp);
    }

    public boolean isGridItemNeedResetLp() {
        return needResetLp;
    }

    /**
     * Each getAdjust method returns a ratio-based pixel size when needResetLp is set and the
     * matching dimension resource otherwise, so callers can use them without checking the flag.
     */
    public int getAdjustHorizontalSpacing() {
        return needResetLp ? (int) (gridItem_screen_landspacing_ratio * deviceWidthPixel) : context.getResources().getDimensionPixelSize(R.dimen.homepage_griditem_land_space);
    }

    public int getAdjustPortraitSpacing() {
        return needResetLp ? (int) (gridItem_screen_portspacing_ratio * deviceWidthPixel) : context.getResources().getDimensionPixelSize(R.dimen.homepage_griditem_port_space);
    }

    public int getAdjustItemHeight() {
        return needResetLp ? (int) (gridItem_screen_height_ratio * deviceWidthPixel) : context.getResources().getDimensionPixelSize(R.dimen.homepage_griditem_height);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "this is getView and position ==  " + position);
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_info_griditem_lay, null);
            ImageView gridProThumb = (ImageView) convertView.findViewById(R.id.grid_program_img);
            TextView gridProTitle = (TextView) convertView.findViewById(R.id.grid_program_title);
            holder.proImg = gridProThumb;
            holder.proTitle = gridProTitle;

            convertView.setTag(holder);
            // Layout params are set only when the view is first inflated; recycled views keep the
            // size they were given then.
            if (needResetLp) {
                AbsListView.LayoutParams absLp;

                absLp = new AbsListView.LayoutParams((int) (deviceWidthPixel * gridItem_screen_width_ratio), (int) (deviceWidthPixel * gridItem_screen_height_ratio));


                convertView.setLayoutParams(absLp);
            }

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // list is filled through setList, which the list adapter calls with the topic's programs.
        V6Program pro = list.get(position);

        holder.proTitle.setText(pro.getTitle());

        ImageLoader4nostra13.getInstance().displayImage(pro.getImgURL(), holder.proImg);
        return convertView;

    }


    private class ViewHolder {
        private ImageView proImg;
        private TextView proTitle;


    }


}
