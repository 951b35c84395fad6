/*
 * Drives the app's first screens in a Robolectric JVM with native graphics. It resolves the
 * package's launcher intent and builds each activity from the intent the screen before it started.
 * After each step it draws the decor view into a PNG. The save helper must run on an activity that
 * setup() has already laid out, or the bitmap has no size.
 */
package com.fenbeto.firstbirthdaycardmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.fenbeto.firstbirthdaycardmaker.ui.Activity.SplashActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: launches the app as the launcher would, lets the splash's timed reveal run,
 * presses Next and lands on the home screen, saving a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent must name SplashActivity, so the run starts where a device would.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "1-splash");
        // The wait for the Next button is left to HomeTest.waitForNextButton before the second
        // capture.
        HomeTest.waitForNextButton(splash);
        save(splash, "2-splash-revealed");

        splash.findViewById(R.id.btn_next).performClick();
        // Robolectric records a started intent instead of launching it, so the home screen is
        // built from that intent by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        save(Robolectric.buildActivity(StartActivity.class, next).setup().get(), "3-home");
    }

    private static void save(Activity activity, String name) throws Exception {
        // Draining the main looper first runs pending layout and posted work, so the capture shows
        // the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so files land under the test run's working directory, and a PNG with
        // the same name is overwritten.
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(folder, name + ".png").getAbsolutePath());
    }
}
