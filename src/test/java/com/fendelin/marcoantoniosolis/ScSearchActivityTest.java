/*
 * Tests the track player that takes a title, stream and user from its intent, with no lyrics
 * extra. The seek test starts its own SoundCloudStandIn, which accepts keyApi_05, and stops it in
 * finally. It registers the stream, picks server5 and drags seekBar1. Two more tests check the
 * banner's rdp flag and a progress update after the screen is destroyed.
 */
package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import soundcloud.SoundCloudStandIn;

/** The track player opened by an intent with a track's title, stream and user. */
@RunWith(RobolectricTestRunner.class)
public class ScSearchActivityTest {

    @Test
    public void draggingSeekBar1SeeksThePlayer() throws Exception {
        String key = RuntimeEnvironment.getApplication().getString(R.string.keyApi_05);
        String stream = "https://api.soundcloud.com/tracks/301/stream";
        SoundCloudStandIn soundCloud = new SoundCloudStandIn(key);
        soundCloud.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScSearchActivity.class)
                    .putExtra("N_Dendang", "Lantern River lullaby")
                    .putExtra("B_Dendang1", stream)
                    .putExtra("Sc_Dendang", "river_sound");
            ScSearchActivity player = Robolectric.buildActivity(ScSearchActivity.class, intent).setup().get();
            assertEquals("Lantern River lullaby", ((TextView) player.findViewById(R.id.namoDendang)).getText().toString());

            Songs.deviceStreams(stream + "?client_id=" + key);
            player.findViewById(R.id.server5).performClick();
            // Here the wait is for rel_1 to become visible, the state after a successful load.
            Songs.await(() -> player.findViewById(R.id.rel_1).getVisibility() == View.VISIBLE);
            SeekBar seekBar1 = player.findViewById(R.id.seekBar1);
            assertTrue(seekBar1.isEnabled());

            // The test replays a user's drag by hand, calling start tracking, then the progress
            // change, then stop tracking, in the same order as a real touch.
            SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar1).getOnSeekBarChangeListener();
            drag.onStartTrackingTouch(seekBar1);
            // 50 of 100 on the 60000 ms stream is 50 / 100 × 60000 = 30000 ms, which the label
            // shows as 0:30.
            seekBar1.setProgress(50);
            drag.onStopTrackingTouch(seekBar1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("0:30", ((TextView) player.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
            // The bar still reads 50 after the next update, so the update agrees with the position
            // that was sought.
            assertEquals(50, seekBar1.getProgress());
        } finally {
            soundCloud.stop();
        }
    }

    @Test
    public void bannerRequestRestrictsDataProcessing() {
        // Built with no intent extras, the screen still sends a banner request, and its rdp flag
        // must be 1.
        Robolectric.buildActivity(ScSearchActivity.class).setup();
        assertEquals(1, Songs.Banner.restrictedDataProcessing());
    }

    @Test
    public void loadEndingAfterTheScreenClosedTouchesNoReleasedPlayer() {
        ActivityController<ScSearchActivity> screen = Robolectric.buildActivity(ScSearchActivity.class).setup();
        // The screen is destroyed first, so updateProgressBar meets a released player; the test
        // passes if nothing throws in the next 200 ms.
        screen.pause().stop().destroy();
        screen.get().updateProgressBar(); // as BunyiDendangLoad does once prepare() returns
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
