package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A song's page: its lyrics on demand. */
@RunWith(RobolectricTestRunner.class)
public class ListItemActivityTest {

    @Test
    public void lyricsButtonShowsTheSongsLyrics() {
        ListItemActivity page = Robolectric.buildActivity(ListItemActivity.class, Songs.morningTide()).setup().get();
        assertEquals("Morning Tide", ((TextView) page.findViewById(R.id.textViewContent1)).getText().toString());

        page.findViewById(R.id.btn_check_network).performClick();
        TextView lyrics = page.findViewById(R.id.dendang_isi);
        assertTrue(lyrics.getText().toString().contains("sing the tide back into sight"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_scroll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.proggres_rel).getVisibility());
    }

    @Test
    public void missingLyricsAssetKeepsTheText() {
        ListItemActivity page = Robolectric.buildActivity(ListItemActivity.class,
                Songs.morningTide().putExtra("I_Dendang", "no_such.txt")).setup().get();
        TextView lyrics = page.findViewById(R.id.dendang_isi);
        lyrics.setText("kept");
        page.findViewById(R.id.btn_check_network).performClick();
        assertEquals("kept", lyrics.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_scroll).getVisibility());
    }
}
