/*
 * Builds the song list from the app's own resource arrays and checks both the rows and the intent
 * that a tap sends to ListItemActivity.
 */
package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The song list: three songs, and a tap opens that song's page. */
@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {

    @Test
    public void showsSongsAndOpensTheTappedOne() {
        PrefActivity list = Robolectric.buildActivity(PrefActivity.class).setup().get();
        // Idling the main looper lets RecyclerView finish its layout, so the three rows exist as
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getChildCount());
        TextView title = rows.getChildAt(2).findViewById(R.id.textViewContent1);
        TextView singer = rows.getChildAt(2).findViewById(R.id.textViewContent2);
        assertEquals("Lantern River", title.getText().toString());
        assertEquals("Demo Singer", singer.getText().toString());

        // The intent is recorded right after the click, which matches AdsShowNLoad's path when no
        // ad is loaded.
        rows.getChildAt(1).performClick();
        Intent song = shadowOf(list).getNextStartedActivity();
        assertEquals(ListItemActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("Hill Road", song.getStringExtra("N_Dendang"));
        assertEquals("hill_road.txt", song.getStringExtra("I_Dendang"));
        assertEquals("Demo Singer", song.getStringExtra("Y_Dendang"));
        // The audio name is dendang.wav here too, the same as for the first song in
        // Songs.morningTide(), while titles and lyrics files differ.
        assertEquals("dendang.wav", song.getStringExtra("B_Dendang2"));
    }
}
