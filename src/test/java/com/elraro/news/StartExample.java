/*
 * Starts NewsServer once for the class and launches WelcomeActivity with the MAIN/LAUNCHER intent
 * that a launcher sends. It then follows the activity that screen starts next to reach the home
 * screen. After the wait it prints the home screen's texts and draws its decor view into an ARGB
 * bitmap. Native graphics mode is what makes that drawing produce real pixels. The bitmap is saved
 * as target/start.png.
 */
package com.elraro.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elraro.news.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app as Android launches it, against the stand-in server, and shows the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    @Test
    public void start() throws Exception {
        Activity welcome = AppRun.launch(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity home = AppRun.follow(AppRun.nextStarted(welcome));
        long end = System.currentTimeMillis() + 6000;
        // The condition turns true only once 6000 ms have passed, so the wait always runs its full
        // length and never checks that any news actually arrived.
        AppRun.until("the news to load", () -> System.currentTimeMillis() > end);
        System.out.println("Screen " + home.getClass().getSimpleName() + " shows: " + AppRun.texts(home));
        View root = home.getWindow().getDecorView();
        // The size comes from the laid-out decor view, and createBitmap throws for a zero width or
        // height, so the screen must already be laid out here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This is a relative path resolved against the working directory, and FileOutputStream
        // throws if the target directory does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
