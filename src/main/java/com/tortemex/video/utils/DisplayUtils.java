/*
 * Methods without a Context read Resources.getSystem(), and those with one read that context's
 * resources. Player and carousel sizes come from two thirds of the screen width at 16:9. Row
 * picture sizes are cut from that height, and grid cells from the full width less the gutters.
 */
package com.tortemex.video.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the channel and player pages worked out from the screen. The methods that take no
 * Context read the screen's metrics through Resources.getSystem().
 * <ul>
 * <li>the player and the channel header's carousel take two thirds of the width, at 16:9;</li>
 * <li>a row beside them (recommended or related video) has a 16:9 picture, four rows being as
 * tall as the carousel;</li>
 * <li>the channel grid has four columns.</li>
 * </ul>
 */
public final class DisplayUtils {

    private static final int GRID_COLUMNS = 4;
    private static final int ROWS_BESIDE_CAROUSEL = 4;
    private static final int MARGIN_DP = 4;

    private DisplayUtils() {
    }

    private static DisplayMetrics screen() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static int dp2px(DisplayMetrics metrics, int dp) {
        // Rounds to the nearest pixel: 4 dp at density 2.75 is 11.0 + 0.5, which becomes 11.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return PhoneConfig.changeDpiToPx(context, dp);
    }

    public static int getPlayerWidth(Context context) {
        // On a 1920 px wide screen, the width is 1280 and getPlayerHeight gives 1280 × 9 / 16 =
        // 720.
        return context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    public static int getPlayerHeight(Context context) {
        return getPlayerWidth(context) * 9 / 16;
    }

    public static int getVPWidth() {
        return screen().widthPixels * 2 / 3;
    }

    public static int getVPHeight() {
        return getVPWidth() * 9 / 16;
    }

    /**
     * Width of a row in the list beside the carousel or the player: the third of the screen left.
     */
    public static int getItemWidth() {
        // On a 1920 px screen, this is 1920 − 1280 = 640.
        return screen().widthPixels - getVPWidth();
    }

    public static int getImageHeight() {
        // A quarter of the carousel height less a top and a bottom margin. At 1920 px and density
        // 2, this is 720 / 4 − 8 − 8 = 164, and getImageWidth gives 164 × 16 / 9 = 291.
        return getVPHeight() / ROWS_BESIDE_CAROUSEL - getMarginTop() - getMarginBottom();
    }

    public static int getImageWidth() {
        return getImageHeight() * 16 / 9;
    }

    public static int getMarginLeft() {
        return dp2px(screen(), MARGIN_DP);
    }

    public static int getMarginTop() {
        return dp2px(screen(), MARGIN_DP);
    }

    public static int getMarginRight() {
        return dp2px(screen(), MARGIN_DP);
    }

    public static int getMarginBottom() {
        return dp2px(screen(), MARGIN_DP);
    }

    /**
     * Width of a cell of the channel grid: the screen width less spacingDp gutters at both edges
     * and between the columns, shared by the columns.
     */
    public static int itemWidth(Context context, int spacingDp) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Five gutters for four columns. At 1080 px, with 8 dp at density 3 (24 px), this gives
        // (1080 − 120) / 4 = 240, and itemHeiht gives 135.
        return (width - (GRID_COLUMNS + 1) * dp2px(context, spacingDp)) / GRID_COLUMNS;
    }

    /**
     * Height of a cell's picture, 16:9 to its width.
     */
    public static int itemHeiht(Context context, int spacingDp) {
        return itemWidth(context, spacingDp) * 9 / 16;
    }
}
