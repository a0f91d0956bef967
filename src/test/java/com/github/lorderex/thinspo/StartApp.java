/*
 * Starts a loopback picture server, points the app at it through a system property and launches
 * the manifest's launcher activity. It then waits until every grid tile on screen has an image,
 * draws the whole window into a PNG and prints what the grid holds.
 */
package com.github.lorderex.thinspo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import picturesserver.PicturesServer;

/**
 * The start command (see README): serves the placeholder pictures on loopback, launches the app's
 * launcher activity as a device does, and writes a picture of the screen to target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts inside its constructor, on a free loopback port.
        PicturesServer server = new PicturesServer(new File("stubs/pictures"));
        // Set before the activity is built, so code that reads it during start-up sees the local
        // list URL.
        System.setProperty("thinspo.pictures.url", server.getPicturesUrl());

        Context context = RuntimeEnvironment.getApplication();
        // The launcher is taken from the manifest, so the test follows whichever activity the app
        // declares instead of naming one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        final GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // The child-count check is needed because loaded() returns true for an empty grid.
        Device.runUntil(() -> grid.getChildCount() > 0 && loaded(grid));

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's size after layout; NATIVE graphics mode on the class is what makes
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/gallery.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The adapter count is every picture in the list, while the child count is only the tiles
        // laid out on screen.
        System.out.println(activity.getTitle() + ": " + grid.getAdapter().getCount() + " pictures in the grid, "
                + grid.getChildCount() + " tiles on screen, first tiles:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Assumes each grid child is a NetworkImageView.
            System.out.println("  " + ((NetworkImageView) grid.getChildAt(i)).getImageURL());
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Returns false as soon as one tile has no drawable, and true when none is missing, including
     * when there are no tiles.
     */
    private static boolean loaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
