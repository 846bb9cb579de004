/*
 * Runs the app once as the launcher would and prints what the list shows on standard output. It
 * then draws the window's decor view into an ARGB bitmap under native graphics and saves it as a
 * PNG.
 */
package com.dorvitra.mydailyscratchcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvitra.mydailyscratchcard.activities.ScratchCards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app (README: the start command), prints the card list and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ScratchCards list = AppDriver.startApp();
        System.out.println("Title: " + AppDriver.text(list, R.id.title_text));
        System.out.println("Credits: " + AppDriver.text(list, R.id.credits_text));
        System.out.println("Progress bar shown: " + (list.findViewById(R.id.progress).getVisibility() == View.VISIBLE));
        System.out.println("Cards: " + AppDriver.numbers(list));
        View screen = list.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist.
        // Try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
