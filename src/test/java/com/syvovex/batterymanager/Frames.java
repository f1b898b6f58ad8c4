package com.syvovex.batterymanager;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper frame by frame, as a screen would. With the choreographer paused (set that
 * before the first activity starts), posted work waits behind a pending redraw for the next frame,
 * so one long idleFor would run a chain of delayed posts or timer ticks late, one per call.
 */
final class Frames {

    static void run(Duration time) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < time.toMillis(); t += frame) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(frame));
        }
    }
}
