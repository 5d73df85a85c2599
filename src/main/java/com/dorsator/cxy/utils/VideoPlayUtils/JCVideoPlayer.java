/*
 * Inflates a VideoView with a thumbnail, title and play sign layered on it, and the click listener
 * on the whole frame toggles playback. setUp only stores the URL and title; the VideoView receives
 * the URI on the first click.
 */
package com.dorsator.cxy.utils.VideoPlayUtils;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsator.cxy.R;

/**
 * A video frame showing a thumbnail, the title and a play sign until it is clicked; a click
 * then plays or pauses the video.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {
    /**
     * Public so callers can load the thumbnail image into it.
     */
    public ImageView ivThumb;
    private final VideoView mVideoView;
    private final TextView mTvTitle;
    private final TextView mTvStart;
    private String mUrl;
    private boolean mUriSet;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_jc_video_player, this);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        ivThumb = (ImageView) findViewById(R.id.iv_thumb);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvStart = (TextView) findViewById(R.id.tv_start);
        setOnClickListener(this);
    }

    public void setUp(String url, String title) {
        mUrl = url;
        mTvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (mVideoView.isPlaying()) {
            pause();
            return;
        }
        // The URI is handed over only once, so later clicks resume from where pause stopped
        // instead of loading the video again.
        if (!mUriSet) {
            mVideoView.setVideoURI(Uri.parse(mUrl));
            mUriSet = true;
        }
        // Only the play sign comes back on pause; the thumbnail stays hidden after the first play.
        ivThumb.setVisibility(View.GONE);
        mTvStart.setVisibility(View.GONE);
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
        mTvStart.setVisibility(View.VISIBLE);
    }

    /**
     * stopPlayback ends playback and lets the VideoView release its player.
     */
    public void release() {
        mVideoView.stopPlayback();
    }
}
