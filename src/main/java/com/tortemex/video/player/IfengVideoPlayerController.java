/*
 * The player drives this overlay through onPlayStateChanged and onPlayModeChanged, and each state
 * report rewrites the play label, both times and the seek bar from the player's own getters.
 * Clicks go back to the player as pause or restart and as entering or leaving full screen. A seek
 * is sent only when the finger leaves the bar. setNiceVideoPlayer must come before the first
 * callback or click, since every handler reads mNiceVideoPlayer.
 */
package com.tortemex.video.player;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.video.R;

/**
 * The player overlay of VideoPlayActivity: title, play/pause, position and duration, seek bar,
 * full-screen switch, and the related list, which shows in full screen only. The SDK reports the
 * playing state every 500 ms, and each report refreshes the times and the seek bar.
 */
public class IfengVideoPlayerController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView mTitle;
    private TextView mPlayPause;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeek;
    private TextView mFullScreen;
    private RecyclerView mRelated;

    public IfengVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ifeng_video_palyer_controller, this, true);
        mTitle = (TextView) findViewById(R.id.ctrl_title);
        mPlayPause = (TextView) findViewById(R.id.ctrl_play_pause);
        mPosition = (TextView) findViewById(R.id.ctrl_position);
        mDuration = (TextView) findViewById(R.id.ctrl_duration);
        mSeek = (SeekBar) findViewById(R.id.ctrl_seek);
        mFullScreen = (TextView) findViewById(R.id.ctrl_full_screen);
        mRelated = (RecyclerView) findViewById(R.id.ctrl_related);
        mRelated.setLayoutManager(new LinearLayoutManager(context));

        mPlayPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public RecyclerView getRecyclerView() {
        return mRelated;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Buffering while playing counts as playing, so the button keeps offering pause during a
        // stall.
        boolean playing = mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying();
        mPlayPause.setText(playing ? R.string.ctrl_pause : R.string.ctrl_play);
        updateProgress();
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        boolean fullScreen = mNiceVideoPlayer.isFullScreen();
        mFullScreen.setText(fullScreen ? R.string.ctrl_exit_full_screen : R.string.ctrl_full_screen);
        // The related list takes room only in full screen and is removed from the layout
        // otherwise.
        mRelated.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reset() {
        mPlayPause.setText(R.string.ctrl_play);
        mPosition.setText(NiceUtil.formatTime(0));
        mDuration.setText(NiceUtil.formatTime(0));
        mSeek.setProgress(0);
    }

    private void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        mPosition.setText(NiceUtil.formatTime(position));
        mDuration.setText(NiceUtil.formatTime(duration));
        // While the user drags, the thumb stays where the finger is.
        if (duration > 0 && !mSeek.isPressed()) {
            // The value scales to the bar's own maximum. 30,000 ms of 120,000 ms on a bar with max
            // 100 gives 25.
            mSeek.setProgress((int) (position * mSeek.getMax() / duration));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayPause) {
            // Uses the same test as the label, so the press does what the label shows.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else {
                mNiceVideoPlayer.restart();
            }
        } else if (v == mFullScreen) {
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else {
                mNiceVideoPlayer.enterFullScreen();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * No seek is sent while dragging. updateProgress checks isPressed so the thumb is not pulled
     * back meanwhile.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Multiplies before dividing, in long, to keep precision. Progress 25 of max 100 on a
        // 120,000 ms video seeks to 30,000 ms.
        long position = seekBar.getProgress() * mNiceVideoPlayer.getDuration() / seekBar.getMax();
        mNiceVideoPlayer.seekTo(position);
    }
}
