/*
 * Opens how-to-play from drawer row 5 and launches the started intent as a HowToPlay activity.
 * Then it checks that the screen runs full screen, with its VideoView playing the video's address
 * and holding focus.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.VideoView;

import com.gardavex.matkaone.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** How to play: drawer row 5 opens a full-screen VideoView on the video's address and starts it. */
@RunWith(RobolectricTestRunner.class)
public class HowToPlayTest {

    @Test
    public void howToPlayOpensFullScreenAndStartsTheVideo() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        Given.drawerRow(main, 5);
        Intent next = Given.started();
        assertEquals(HowToPlay.class.getName(), next.getComponent().getClassName());
        HowToPlay howTo = Host.launch(next);

        // FLAG_FULLSCREEN is one bit among the window flags, so a mask tests it while allowing
        // other flags to be set.
        assertTrue((howTo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        VideoView video = howTo.findViewById(R.id.videoView);
        // ShadowVideoView records the path and START state set on the view, so no video is
        // decoded.
        assertEquals("https://game.example/how2play.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(video.hasFocus());
    }
}
