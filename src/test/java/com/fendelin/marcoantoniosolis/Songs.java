package com.fendelin.marcoantoniosolis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: a song's intent as the song list sends it, and waiting on background tasks. */
final class Songs {
    private Songs() {
    }

    /** The first song's four extras, as PrefActivity puts them. */
    static Intent morningTide() {
        return new Intent(RuntimeEnvironment.getApplication(), ListItemActivity.class)
                .putExtra("N_Dendang", "Morning Tide")
                .putExtra("I_Dendang", "morning_tide.txt")
                .putExtra("Y_Dendang", "Demo Singer")
                .putExtra("B_Dendang2", "dendang.wav");
    }

    /** Runs the main looper until the condition holds, as the device would while tasks finish. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
