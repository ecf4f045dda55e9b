/*
 * Tests the track player as ListItemActivity opens it. Before each test, a SoundCloudStandIn that
 * accepts only keyApi_03 starts, and the screen is built from an intent with title, stream URL,
 * lyrics asset and user name. pickServer registers what the device's decoder gets for the stream
 * under that server's key, clicks the server button and waits for rel_3 to disappear. playFor
 * moves the main looper's clock forward so progress updates and playback time run. The tests cover
 * play and pause, a refused server and a retry, skips at both ends with repeat, and a progress
 * update after the screen is destroyed.
 */
package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import soundcloud.SoundCloudStandIn;

/** A related track's player, as ListItemActivity opens it, streaming from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScDendangActivityTest {
    /**
     * The stream has no client id; pickServer appends ?client_id= and the chosen server's key.
     */
    static final String STREAM = "https://api.soundcloud.com/tracks/102/stream";
    private SoundCloudStandIn soundCloud;
    private ActivityController<ScDendangActivity> screen;
    private ScDendangActivity player;

    @Before
    public void open() throws Exception {
        soundCloud = new SoundCloudStandIn(key(R.string.keyApi_03));
        soundCloud.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScDendangActivity.class)
                .putExtra("N_Dendang", "Morning Tide live")
                .putExtra("B_Dendang1", STREAM)
                .putExtra("I_Dendang", "morning_tide.txt")
                .putExtra("Sc_Dendang", "open_stage");
        // The controller is kept so that a test can later drive pause, stop and destroy on this
        // same screen.
        screen = Robolectric.buildActivity(ScDendangActivity.class, intent).setup();
        player = screen.get();
    }

    @After
    public void close() {
        soundCloud.stop();
    }

    private static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Picks a server as the user does, the device streaming what the stand-in answers. */
    private void pickServer(int button, int key) throws Exception {
        // This has to run before the click: it asks the server directly, then registers either 60
        // s of audio or an IOException for exactly this URL, which the player's data source then
        // meets.
        Songs.deviceStreams(STREAM + "?client_id=" + key(key));
        player.findViewById(button).performClick();
        // rel_3 going GONE marks the load as finished, after both success and refusal.
        Songs.await(() -> player.findViewById(R.id.rel_3).getVisibility() == View.GONE);
    }

    private void playFor(long ms) {
        // idleFor moves the looper clock forward, running the posted label updates and advancing
        // the shadow player's position along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void acceptedServerPlaysAndPauses() throws Exception {
        assertEquals("Morning Tide live", text(R.id.namoDendang));
        assertEquals("open_stage", text(R.id.yangbaDendang));
        assertTrue(text(R.id.dendang_isi).contains("The boats go out before the light"));

        pickServer(R.id.server3, R.string.keyApi_03);
        // After an accepted load, the server choice rel_server is hidden and the player area rel_1
        // is shown.
        assertEquals(View.GONE, player.findViewById(R.id.rel_server).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rel_1).getVisibility());
        ImageButton play = player.findViewById(R.id.play_dendang);
        assertTrue(play.isEnabled());
        play.performClick();
        assertEquals(R.drawable.ic_baseline_pause_circle_outline_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The track plays for 2 s and then pauses; the next 200 ms let a label update run. The
        // current time then reads 0:02 (2000 ms) and the total 1:00 (Songs.STREAM_MS = 60000).
        playFor(2000);
        play.performClick();
        assertEquals(R.drawable.ic_baseline_play_circle_outline_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        playFor(200);
        assertEquals("1:00", text(R.id.songTotalDurationLabel));
        assertEquals("0:02", text(R.id.songCurrentDurationLabel));
    }

    @Test
    public void bannerRequestRestrictsDataProcessing() {
        assertEquals(1, Songs.Banner.restrictedDataProcessing());
    }

    @Test
    public void loadEndingAfterTheScreenClosedTouchesNoReleasedPlayer() {
        // Pause, stop and destroy run first, so the player is already released when
        // updateProgressBar is called; the test passes if nothing throws over the next 200 ms.
        screen.pause().stop().destroy();
        player.updateProgressBar(); // as BunyiDendangLoad does once prepare() returns
        playFor(200);
    }

    @Test
    public void refusedServerShowsTheNoticeThenAnotherLoads() throws Exception {
        // keyApi_01 is refused, so the load fails: the network notice shows and rel_1 stays
        // hidden.
        pickServer(R.id.server1, R.string.keyApi_01);
        assertEquals(View.VISIBLE, player.findViewById(R.id.network_rel).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.rel_1).getVisibility());

        // btn_check_network goes back to the server choice and hides the notice; a second pick
        // with the accepted key then loads.
        player.findViewById(R.id.btn_check_network).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rel_server).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.network_rel).getVisibility());
        pickServer(R.id.server3, R.string.keyApi_03);
        assertEquals(View.VISIBLE, player.findViewById(R.id.rel_1).getVisibility());
    }

    @Test
    public void skipsStopAtTheEndsAndRepeatStartsAgain() throws Exception {
        pickServer(R.id.server3, R.string.keyApi_03);
        ImageButton play = player.findViewById(R.id.play_dendang);
        play.performClick();
        // After 3 s of play, backward stops at the start: the label reads 0:00, not a negative
        // time.
        playFor(3000);
        player.findViewById(R.id.backward).performClick();
        playFor(200);
        assertEquals("0:00", text(R.id.songCurrentDurationLabel));

        // From 0 the track plays 200 + 58000 ms, about 58.2 s, then pauses; a forward skip from
        // there is capped at the 60 s end, so the label reads 1:00.
        playFor(58000);
        play.performClick();
        player.findViewById(R.id.forward).performClick();
        playFor(200);
        assertEquals("1:00", text(R.id.songCurrentDurationLabel));

        Button repeat = player.findViewById(R.id.repeat);
        assertEquals("Repeat Off", repeat.getText().toString());
        // The repeat button's text switches from Repeat Off to Repeat On.
        repeat.performClick();
        assertEquals("Repeat On", repeat.getText().toString());
        // Backward moves back from the end; 8 s of play then runs past the end, and with repeat on
        // the track starts over. It is still playing, with a time under 0:10.
        player.findViewById(R.id.backward).performClick();
        play.performClick();
        playFor(8000);
        assertEquals(R.drawable.ic_baseline_pause_circle_outline_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(text(R.id.songCurrentDurationLabel).startsWith("0:0"));
    }
}
