/*
 * Drives the how-to-ride tutorial under Robolectric. One test enters it from Home's button, picks
 * the scooter type and pages through three slides with next and previous until next, labelled
 * exit, leads back to Home. The other sets the default fleet to a single vehicle type, then checks
 * that the slides are rebuilt on resume and that they survive a save and restore. The private
 * click helper advances the main looper in 16 ms steps after each click and calls computeScroll on
 * the pager. A smooth ViewPager scroll only moves when frames are drawn, and Robolectric draws
 * none.
 */
package com.beldevia.whitelabel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.SupportTestCase;
import com.beldevia.whitelabel.views.Slide;
import com.beldevia.whitelabel.views.TextView_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** How to ride: the fleet's tutorial for a vehicle type, slide by slide, then Home. */
public class HowToRideTest extends SupportTestCase {

    /** Clicks, then runs a second of frames, scrolling a pager as drawing them would. */
    private void click(View view) {
        // Looked up from the root view, so a click on any view of the tutorial finds the pager; on
        // a screen without one it is null and only the looper is advanced.
        ViewPager pager = view.getRootView().findViewById(R.id.view_pager);
        view.performClick();
        // 60 frames of 16 ms make 960 ms, close to one second at 60 frames per second.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Steps the pager's smooth scroll to the looper clock's current time, the work that
            // drawing a frame would otherwise do.
            if (pager != null) pager.computeScroll();
        }
    }

    @Test
    public void theScooterTutorialFromHomeEndsAtHome() {
        signInAnn();
        click(home().findViewById(R.id.how_to_ride_btn));
        HowToRideActivity tutorial = next(HowToRideActivity.class);
        // The fleet has bikes and scooters: the user picks.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.choose_type_layout).getVisibility());
        click(tutorial.findViewById(R.id.scooter_type_card));
        await(() -> tutorial.findViewById(R.id.pager_layout).getVisibility() == View.VISIBLE);
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        // Three slides with one indicator dot each, so the adapter count and the dot count must
        // match.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) tutorial.findViewById(R.id.viewPagerCountDots)).getChildCount());
        // instantiateItem at position 0 returns the Slide fragment for the first page, whose
        // tutorial object holds the title.
        assertEquals("Find a scooter on the map", ((Slide) pager.getAdapter().instantiateItem(pager, 0)).getTutorial().getTitle());

        View next = tutorial.findViewById(R.id.next_btn), previous = tutorial.findViewById(R.id.previous_btn);
        // From page 0, two nexts reach page 2, one previous returns to 1, and one more next lands
        // on the last page, where the button's text becomes the exit string.
        click(next);
        click(next);
        assertEquals(2, pager.getCurrentItem());
        click(previous);
        assertEquals(1, pager.getCurrentItem());
        click(next);
        assertEquals(tutorial.getString(R.string.exit), ((TextView_) next).getText().toString());
        // On the last page next leaves the tutorial: Home is started and the tutorial is
        // finishing.
        click(next);
        next(HomeActivity.class);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void oneVehicleTypeShowsItsTutorialOnEveryResumeAndBackGoesHome() {
        signInAnn();
        // A single type, 10, in the default fleet; the restored screen below shows the bike slides
        // for it.
        app.getUserManager().getProfile().getDefaultFleet().setVehicleTypes(Collections.singletonList(10));
        ActivityController<HowToRideActivity> controller = Robolectric.buildActivity(HowToRideActivity.class).setup();
        HowToRideActivity tutorial = controller.get();
        LinearLayout dots = tutorial.findViewById(R.id.viewPagerCountDots);
        await(() -> dots.getChildCount() > 0);
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        // The adapter before pausing, compared by identity: the resume must install a new adapter
        // object.
        Object first = pager.getAdapter();
        controller.pause().resume();
        await(() -> pager.getAdapter() != first);
        assertEquals(3, dots.getChildCount());
        // Left in the background and its process ended, the screen is made anew from its saved state.
        Bundle saved = new Bundle();
        // Runs the activity down to destroyed, saving its state into the bundle from which the new
        // activity is set up.
        controller.pause().stop().saveInstanceState(saved).destroy();
        HowToRideActivity restored = Robolectric.buildActivity(HowToRideActivity.class).setup(saved).get();
        ViewPager slides = restored.findViewById(R.id.view_pager);
        await(() -> slides.getAdapter() != null);
        // requireView throws if the first slide has no view, so this also checks that the restored
        // pager built its first page.
        View slide = ((Slide) slides.getAdapter().instantiateItem(slides, 0)).requireView();
        assertEquals("Find a bike on the map", ((TextView_) slide.findViewById(R.id.tutorial_text_tv)).getText().toString());
        assertEquals(View.VISIBLE, slide.findViewById(R.id.close_btn).getVisibility());
        // Back on the restored tutorial leads to Home.
        restored.onBackPressed();
        next(HomeActivity.class);
    }
}
