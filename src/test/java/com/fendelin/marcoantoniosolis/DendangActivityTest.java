/*
 * Follows the path from a song's page to its local player under Robolectric. Clicking the page's
 * link must start DendangActivity with the audio asset name. The player built from that intent
 * must then show the title, singer and lyrics and switch its icon between pause and play.
 */
package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The song's own player, opened from its page. */
@RunWith(RobolectricTestRunner.class)
public class DendangActivityTest {

    @Test
    public void pageOpensPlayerThatPlaysAndPauses() {
        ListItemActivity page = Robolectric.buildActivity(ListItemActivity.class, Songs.morningTide()).setup().get();
        page.findViewById(R.id.link_dendang_ciek).performClick();
        // The shadow records the started intent without launching anything, so the player is built
        // from it below.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(DendangActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("dendang.wav", open.getStringExtra("B_Dendang2"));

        // The device's decoder: the asset's data source plays for 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
        DendangActivity player = Robolectric.buildActivity(DendangActivity.class, open).setup().get();
        assertEquals("Morning Tide", ((TextView) player.findViewById(R.id.namoDendang)).getText().toString());
        assertEquals("Demo Singer", ((TextView) player.findViewById(R.id.yangbaDendang)).getText().toString());
        assertTrue(((TextView) player.findViewById(R.id.dendang_isi)).getText().toString()
                .contains("The boats go out before the light"));

        ImageButton play = player.findViewById(R.id.play_dendang);
        assertTrue(play.isEnabled());
        // The first click starts playback and shows the pause icon; the second pauses and brings
        // back the play icon.
        play.performClick();
        assertEquals(R.drawable.ic_baseline_pause_circle_outline_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_baseline_play_circle_outline_24, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
