/*
 * Checks the app's launch under Robolectric: each case starts an activity, moves the main looper's
 * clock forward, then checks which activity was started next and that the previous one is
 * finishing. The first-run flag kept by CacheUtils picks the path. Set, the splash leads to the
 * guide. Cleared, it leads to the boot-picture countdown.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.os.Looper;

import com.talrivel.WQTaxi.tools.CacheUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the launcher's SplashActivity to MainActivity. */
public class StartJobTest extends AppTest {

    /**
     * Runs every main-looper task due within the given virtual time, so the delayed hand-offs
     * happen without real waiting.
     */
    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstRunGoesThroughTheGuide() {
        SplashActivity splash = start(SplashActivity.class);
        advance(2100); // past the 2 s animation (Robolectric's frames may already have run it)
        GuideActivity guide = follow(GuideActivity.class);
        assertTrue(splash.isFinishing());
        // Leaving the splash clears the first-run flag, so the next launch skips the guide.
        assertFalse(CacheUtils.isFirst(app));
        click(guide, R.id.btn_guide_start);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunsShowTheBootPictureForFourSecondsOrUntilSkipped() {
        // A cleared flag sends the splash to OpenScreenAdsActivity instead of the guide.
        CacheUtils.setFirst(app, false);
        start(SplashActivity.class);
        // Waits until the server's boot picture path is cached under this key, before the clock
        // moves on.
        waitFor("the boot picture's path", () -> server.bootPic.equals(CacheUtils.getString(app, "screean_image_path", "")));
        advance(2100);
        OpenScreenAdsActivity ads = follow(OpenScreenAdsActivity.class);
        advance(2000);
        assertEquals("1", text(ads, R.id.tv_second)); // seconds left, rounded down
        // At 2 s of the 4 s countdown, nothing is launched yet.
        assertNull(nextStarted());
        // 2000 + 2100 = 4100 ms is past the 4 s countdown, so MainActivity follows.
        advance(2100);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(ads.isFinishing());

        OpenScreenAdsActivity skipped = start(OpenScreenAdsActivity.class);
        click(skipped, R.id.ll_jump_page);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        ActivityController<OpenScreenAdsActivity> closed = created(OpenScreenAdsActivity.class,
                new Intent(app, OpenScreenAdsActivity.class));
        closed.start().resume().visible().get().onBackPressed(); // back during the countdown
        closed.pause().stop().destroy();
        // Runs past a whole countdown; the screen left by back must not launch MainActivity
        // afterwards.
        advance(4100);
        assertNull(nextStarted());
    }
}
