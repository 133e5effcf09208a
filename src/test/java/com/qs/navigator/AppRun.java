/*
 * Walks the app from its launcher activity to the groups screen. run starts the tutorial, reads
 * its slide count, presses skip and loads the groups for one fix through AppDriver, handing each
 * screen to screen. screen prints a heading and the given rows, draws the window's decor view into
 * a bitmap and writes it as a PNG. Real drawing needs the native graphics mode the class runs in.
 */
package com.qs.navigator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's run command, not a test: starts the app as a user meets it under Robolectric,
 * against the Places stand-in, prints each screen and saves it as a PNG under target/screens.
 * The fix is -Drun.latitude and -Drun.longitude, by default the centre of the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /**
     * The decor view must already be laid out, since a width or height of 0 would make
     * createBitmap throw.
     */
    private static void screen(Activity activity, String name, CharSequence title, Object rows) throws Exception {
        System.out.println("== " + name + ": " + title);
        System.out.println(rows);
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the run; mkdirs creates target/screens
        // on first use.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }

    @Test
    public void run() throws Exception {
        // Without the properties, the fix is AppDriver's LATITUDE and LONGITUDE.
        double latitude = Double.parseDouble(System.getProperty("run.latitude", String.valueOf(AppDriver.LATITUDE)));
        double longitude = Double.parseDouble(System.getProperty("run.longitude", String.valueOf(AppDriver.LONGITUDE)));

        // Taking the activity class from the manifest's launcher intent starts the run where a
        // user would, whatever that class is.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qs.navigator");
        Activity tutorial = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        ViewPager slides = (ViewPager) tutorial.findViewById(R.id.viewPagerHowToUseAppActivity);
        screen(tutorial, "1-tutorial", tutorial.getTitle(), "slides: " + slides.getAdapter().getCount());

        tutorial.findViewById(R.id.buttonSkipHowToUseAppActivity).performClick();
        // The skip button's start is only recorded by the shadow; loadGroups builds MainActivity
        // from that recorded intent, so anything the intent carries reaches the app.
        MainActivity main = AppDriver.loadGroups(shadowOf(tutorial).getNextStartedActivity(), latitude, longitude);
        // One more idle runs what the loaded groups left queued before the screen is drawn.
        AppDriver.idle();
        ListView groups = (ListView) main.findViewById(R.id.listViewListOfGroupsFragment);
        screen(main, "2-groups", main.getActionBar().getTitle(),
                AppDriver.rows(groups, R.id.textViewItemListOfGroups));
    }
}
