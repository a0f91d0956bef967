/*
 * Writes a bitmap through one DiskLruImageCache and reads it back through a second instance on the
 * same folder, so the result has to come from disk. Size, a pixel's colour and a miss for an
 * unknown key are checked.
 */
package com.github.lorderex.thinspo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskLruImageCacheTest {

    @Test
    public void aStoredBitmapIsReadBackFromDiskByAnotherCache() {
        Context context = RuntimeEnvironment.getApplication();
        // The width and height differ, so a swap of the two would be caught.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The arguments are the folder name, a 1 MiB limit and PNG at quality 100; PNG is
        // lossless, so the red pixel must come back exactly.
        new DiskLruImageCache(context, "images", 1024 * 1024, Bitmap.CompressFormat.PNG, 100)
                .putBitmap("#W0#H0http://pictures/a.png", bitmap);

        DiskLruImageCache reopened = new DiskLruImageCache(context, "images", 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
        Bitmap read = reopened.getBitmap("#W0#H0http://pictures/a.png");
        assertEquals(8, read.getWidth());
        assertEquals(6, read.getHeight());
        assertEquals(Color.RED, read.getPixel(3, 3));
        // A key that was never stored must give null, not an error.
        assertNull(reopened.getBitmap("#W0#H0http://pictures/b.png"));
    }
}
