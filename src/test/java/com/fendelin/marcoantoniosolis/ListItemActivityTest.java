/*
 * Tests a song's page, ListItemActivity, against a local SoundCloudStandIn server: the
 * related-track search, the offline notice, the lyrics button, the banner's ad request and a tap
 * on a related track. pageSearching starts the server so that it accepts only the given client
 * ids. It then builds the page from Songs.morningTide() and runs the main looper until the
 * progress area is gone, which marks the search as finished. The After method stops whatever
 * server a test started.
 */
package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soundcloud.SoundCloudStandIn;

/** A song's page: its lyrics on demand, and the related SoundCloud tracks. */
@RunWith(RobolectricTestRunner.class)
public class ListItemActivityTest {
    /**
     * Set only by pageSearching; tests that never search leave it null, which stopSoundCloud
     * checks before stopping.
     */
    private SoundCloudStandIn soundCloud;

    @After
    public void stopSoundCloud() {
        if (soundCloud != null) {
            soundCloud.stop();
        }
    }

    /** The song's page with the stand-in accepting these client ids, once its search is done. */
    private ListItemActivity pageSearching(String... acceptedIds) throws Exception {
        soundCloud = new SoundCloudStandIn(acceptedIds);
        soundCloud.start();
        ListItemActivity page = Robolectric.buildActivity(ListItemActivity.class, Songs.morningTide()).setup().get();
        // The progress area turns GONE when the search has ended, with or without rows;
        // Songs.await gives up after 200 tries 50 ms apart, about 10 s.
        Songs.await(() -> page.findViewById(R.id.proggres_rel).getVisibility() == View.GONE);
        return page;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void relatedTracksAfterTwoRefusedKeys() throws Exception {
        // Only keyApi_03 is accepted, so, as the test name says, the search gets rows only after
        // two refused keys.
        ListItemActivity page = pageSearching(RuntimeEnvironment.getApplication().getString(R.string.keyApi_03));
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, page.findViewById(R.id.nested_scroll).getVisibility());
        assertEquals(3, rows.getChildCount());
        // textViewContent1 holds the track title and textViewContent2 the user name that the
        // server returned for it.
        assertEquals("Morning Tide (piano cover)", text(rows.getChildAt(0), R.id.textViewContent1));
        assertEquals("keys_corner", text(rows.getChildAt(0), R.id.textViewContent2));
        assertEquals("Tide of the Morning", text(rows.getChildAt(2), R.id.textViewContent1));
    }

    @Test
    public void noKeyAcceptedShowsTheListAreaEmpty() throws Exception {
        // No ids are accepted, so every key is refused; the list area is still shown, with no rows
        // in it.
        ListItemActivity page = pageSearching();
        assertEquals(View.VISIBLE, page.findViewById(R.id.nested_scroll).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void bannerRequestRestrictsDataProcessing() {
        Robolectric.buildActivity(ListItemActivity.class, Songs.morningTide()).setup();
        // Reads the rdp extra from the last banner request that Songs.Banner kept; 1 means the
        // page asked AdMob for restricted data processing.
        assertEquals(1, Songs.Banner.restrictedDataProcessing());
    }

    @Test
    public void offlineShowsTheNotice() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the page treats itself as offline from the start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListItemActivity page = Robolectric.buildActivity(ListItemActivity.class, Songs.morningTide()).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.network_rel).getVisibility());
        // Offline, the progress area is hidden and the network notice is shown in its place.
        assertEquals(View.GONE, page.findViewById(R.id.proggres_rel).getVisibility());
    }

    @Test
    public void tappedTrackOpensItsPlayer() throws Exception {
        ListItemActivity page = pageSearching(RuntimeEnvironment.getApplication().getString(R.string.keyApi_01));
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // keyApi_01 is accepted this time, so the first key returns rows; row 1 is the second
        // track.
        rows.getChildAt(1).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ScDendangActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Morning Tide live", open.getStringExtra("N_Dendang"));
        // The stream URL is passed on without a client id; ScDendangActivityTest registers the
        // stream with ?client_id= and a key appended.
        assertEquals("https://api.soundcloud.com/tracks/102/stream", open.getStringExtra("B_Dendang1"));
        // I_Dendang comes from the page's own intent, so the track player gets this song's lyrics
        // asset.
        assertEquals("morning_tide.txt", open.getStringExtra("I_Dendang"));
        assertEquals("open_stage", open.getStringExtra("Sc_Dendang"));
    }

    @Test
    public void lyricsButtonShowsTheSongsLyrics() {
        ListItemActivity page = Robolectric.buildActivity(ListItemActivity.class, Songs.morningTide()).setup().get();
        assertEquals("Morning Tide", ((TextView) page.findViewById(R.id.textViewContent1)).getText().toString());

        // The click loads the lyrics asset into dendang_isi and shows error_scroll with the
        // progress area hidden, which the asserts below check.
        page.findViewById(R.id.btn_check_network).performClick();
        TextView lyrics = page.findViewById(R.id.dendang_isi);
        assertTrue(lyrics.getText().toString().contains("sing the tide back into sight"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_scroll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.proggres_rel).getVisibility());
    }

    @Test
    public void missingLyricsAssetKeepsTheText() {
        // I_Dendang is replaced with an asset that does not exist, so the read fails.
        ListItemActivity page = Robolectric.buildActivity(ListItemActivity.class,
                Songs.morningTide().putExtra("I_Dendang", "no_such.txt")).setup().get();
        TextView lyrics = page.findViewById(R.id.dendang_isi);
        // Text set beforehand must survive: a failed read leaves dendang_isi as it was, while
        // error_scroll still appears.
        lyrics.setText("kept");
        page.findViewById(R.id.btn_check_network).performClick();
        assertEquals("kept", lyrics.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_scroll).getVisibility());
    }
}
