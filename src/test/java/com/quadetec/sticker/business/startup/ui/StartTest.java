/*
 * Walks the start-up flow under Robolectric. routeFromSplash builds the splash and advances the
 * main looper ten simulated seconds so delayed routing runs. It then checks that the splash is
 * finishing and returns the intent the splash started. The first-run test expects the guide flag
 * to start unset, while the next test sets the flag before routing. The guide test clicks its
 * button twice, and the Home test checks which tab comes first.
 */
package com.quadetec.sticker.business.startup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.AppConfig;

/**
 * The app's start: the splash routes to the guide on a first run and to Home afterwards; the guide turns its page,
 * then marks itself shown and opens Home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    private static Intent routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor runs tasks posted with a delay of up to ten seconds; a plain idle would leave a
        // delayed route pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void firstRunGoesFromSplashToGuide() {
        // Guards the precondition that the flag starts unset in this test's fresh application
        // state.
        assertFalse(AppConfig.isGuideShown());
        assertEquals(GuideActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeOnceTheGuideWasShown() {
        AppConfig.setGuideShown();
        assertEquals(HomeActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void guideButtonTurnsThePageThenOpensHomeAndMarksTheGuideShown() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        guide.findViewById(R.id.guide_get_started).performClick();
        // The first click only turns the pager from page 0 to page 1; the flag stays unset and
        // nothing is started yet.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(AppConfig.isGuideShown());
        assertEquals(null, shadowOf(guide).getNextStartedActivity());

        // On page 1 the same button ends the guide instead of turning the page.
        guide.findViewById(R.id.guide_get_started).performClick();
        assertTrue(AppConfig.isGuideShown());
        assertTrue(guide.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensWithTheStickerTabFirstForTheStickersTag() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // The label is compared with the string resource rather than literal text, so the check
        // follows whatever the resources resolve to.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tab_stickers), tabs.getTabAt(0).getText());
    }
}
