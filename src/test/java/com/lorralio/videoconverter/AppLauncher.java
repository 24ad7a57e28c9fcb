/*
 * Drives one start of the app under Robolectric through Host. It launches SplashActivity and
 * advances the main looper one second at a time, launching whatever activity each step started. It
 * then lays out and draws the last screen into a 1080 by 1920 bitmap saved as a PNG.
 */
package com.lorralio.videoconverter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorralio.videoconverter.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (the README's start command): launches SplashActivity, follows
 * the activities it opens until the screen settles, prints the activity on screen and writes a PNG
 * of it to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.init();
        Activity screen = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Ten rounds of 1000 ms give ten seconds of looper time; each round takes at most one
        // started activity, and a round that started none keeps the current screen.
        for (int i = 0; i < 10; i++) {
            Host.run(1000);
            Activity next = Host.next();
            if (next != null) screen = next;
        }
        System.out.println("On screen: " + screen.getClass().getName());

        View root = screen.getWindow().getDecorView();
        // Measuring and laying out by hand gives the view tree a size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + out.getPath());
    }
}
