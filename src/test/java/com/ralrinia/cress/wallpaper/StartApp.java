/*
 * Walks the app's real start-up path under Robolectric: it resolves the launcher activity named in
 * the manifest, starts it and drains its background work. It then starts the activity that was
 * launched next and prints the screen reached, the pager's image count and the name of the image
 * on screen.
 */
package com.ralrinia.cress.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ralrinia.cress.wallpaper.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a launcher does: `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // test then fails on getComponent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // No next activity is recorded until the background tasks finish and the main looper runs
        // what they posted.
        TestSupport.finishBackgroundTasks();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ViewPager pager = shown.findViewById(R.id.pager);
        // The name is read from FileUtil.getAllImages() at the pager's current index.
        System.out.println("Reached: " + shown.getClass().getName() + ", " + pager.getAdapter().getCount()
                + " images, showing " + FileUtil.getInstance(app).getAllImages().get(pager.getCurrentItem()).getName());
    }
}
