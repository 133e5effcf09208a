/*
 * Robolectric checks of the first screen. The package's launch Intent must open
 * HowToUseAppActivity, whose six-slide ViewPager and RadioGroup of dots follow each other. A left
 * swipe on the last slide or the skip button starts MainActivity. A ticked box makes the next
 * launch finish at once and start MainActivity.
 */
package com.qs.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Resolving the launcher Intent checks which activity the manifest names. setup runs the
     * activity through create, start and resume.
     */
    private static HowToUseAppActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qs.navigator");
        assertEquals(HowToUseAppActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HowToUseAppActivity.class, launcher).setup().get();
    }

    /**
     * getNextStartedActivity takes the Intent off the queue, so each call sees the next start, and
     * none at all fails with a NullPointerException.
     */
    private static void assertStartedMain(HowToUseAppActivity activity) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialShowsSlidesAndLeadsToMainScreen() {
        HowToUseAppActivity activity = launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPagerHowToUseAppActivity);
        RadioGroup dots = (RadioGroup) activity.findViewById(R.id.radioGroupSlideProgresHowToUseAppActivity);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());

        // a tapped dot shows its slide, a swipe checks its dot
        dots.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Setting the page in code must still move the checked dot.
        pager.setCurrentItem(5);
        assertTrue(((RadioButton) dots.getChildAt(5)).isChecked());

        // a swipe to the left past the last slide opens the main screen
        long now = SystemClock.uptimeMillis();
        // Down at x 400 and up at x 100, 50 ms later, is a 300-pixel drag to the left with no
        // moves in between, made while the last slide (index 5) is shown.
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertStartedMain(activity);
        assertTrue(activity.isFinishing());

        // The skip button must start MainActivity again even though the activity is already
        // finishing.
        activity.findViewById(R.id.buttonSkipHowToUseAppActivity).performClick();
        assertStartedMain(activity);
    }

    @Test
    public void tickedBoxMakesNextStartSkipTutorial() {
        HowToUseAppActivity first = launch();
        ((CheckBox) first.findViewById(R.id.checkBoxDontShowNextTimeHowToUseAppActivity)).setChecked(true);

        // The second launch must close itself and start MainActivity without showing slides, so
        // ticking the box alone has to store the choice.
        HowToUseAppActivity next = launch();
        assertTrue(next.isFinishing());
        assertStartedMain(next);
    }
}
