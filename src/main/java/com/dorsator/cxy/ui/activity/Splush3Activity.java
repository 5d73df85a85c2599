/*
 * Launch screen that plays a bundled raw video in a CustormVideoView. The completion listener
 * restarts the video, so it loops for as long as the activity is shown, and the screen navigates
 * nowhere by itself.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.view.CustormVideoView;

public class Splush3Activity extends Activity{

        private CustormVideoView mLaunchView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.layout_splush3);

                mLaunchView = (CustormVideoView)findViewById(R.id.launch_video);
            // The android.resource URI addresses the raw video resource inside this app's own
            // package.
            mLaunchView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video));
                mLaunchView.start();
                // 播放结束后循环播放
                mLaunchView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                                mLaunchView.start();
                        }
                });
                
        }
}
