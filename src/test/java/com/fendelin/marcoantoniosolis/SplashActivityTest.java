/*
 * Checks app start from the manifest's launcher intent. SplashActivity must start PrefActivity
 * within the wait and finish itself, and the list built from that intent must show the first song.
 * A second test recreates one splash and finishes another, then checks that the application
 * records a single start.
 */
package com.fendelin.marcoantoniosolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher intent opens the splash, which opens the song list after 5 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartsSplashThenSongList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest; a null
        // result would mean none is declared.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        Intent next = null;
        // Real sleeps, up to 80 × 100 ms = 8 s, leave room for the splash's 5 s delay.
        for (int i = 0; i < 80 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("no screen after the splash", next);
        assertEquals(PrefActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PrefActivity list = Robolectric.buildActivity(PrefActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TextView first = rows.getChildAt(0).findViewById(R.id.textViewContent1);
        assertEquals("Morning Tide", first.getText().toString());
    }

    @Test
    public void rotatedOrLeftSplashOpensTheListOnce() throws Exception {
        // recreate() destroys this splash, as a rotation would, and builds a new one; the second
        // splash is finished at once.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        Robolectric.buildActivity(SplashActivity.class).setup().get().finish();
        // 6 s covers the 5 s delay for both splashes.
        Thread.sleep(6000);
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // A second recorded start would mean that a recreated or finished splash opened the list
        // again.
        assertNull("the list opened again", shadowOf(app).getNextStartedActivity());
    }
}
