/*
 * Shows a full-screen screen with no title bar that streams a how-to-play video from a remote URL
 * into a VideoView with standard playback controls, and starts playback as soon as the activity is
 * created.
 */
package com.gardavex.matkaone;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class HowToPlay extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The feature is requested before setContentView, the order Android requires; requesting
        // it after the content is set throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.how_to_play);
        videoView = findViewById(R.id.videoView);

        //Creating MediaController
        MediaController mediaController = new MediaController(this);
        // Anchors the control bar to the video view so it appears over the video.
        mediaController.setAnchorView(videoView);

        //Setting MediaController and path, then starting the videoView
        videoView.setMediaController(mediaController);
        videoView.setVideoPath("https://game.example/how2play.mp4");
        videoView.requestFocus();
        videoView.start();
    }
}
