/*
 * Implements Volley's ImageCache on a DiskLruCache in a named folder under the app's cache
 * directory. putBitmap compresses each bitmap with the format and quality given at construction
 * and stores it under an MD5 key. getBitmap decodes it back, and a miss or a read error returns
 * null so Volley falls back to the network. Errors are logged, never thrown.
 */
package com.github.lorderex.thinspo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.github.lorderex.extlogging.Log;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Volley image cache kept on disk, in the app's cache directory, as compressed bitmaps.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {

    private static String TAG = DiskLruImageCache.class.getCanonicalName();

    /**
     * A change in either APP_VERSION or VALUE_COUNT makes DiskLruCache treat the existing folder
     * as incompatible and clear it. One value per entry means each picture is stored as a single
     * file, read and written at index 0.
     */
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private DiskLruCache mDiskCache;
    private final Bitmap.CompressFormat mCompressFormat;
    private final int mCompressQuality;

    public DiskLruImageCache(Context context, String uniqueName, long diskCacheSize,
                             Bitmap.CompressFormat compressFormat, int quality) {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
        try {
            // diskCacheSize is the byte limit; past it, least recently used entries are evicted.
            // If opening fails, the error is only logged.
            mDiskCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName),
                    APP_VERSION, VALUE_COUNT, diskCacheSize);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(toKey(url));
            // A null snapshot means no committed entry for this URL, which is an ordinary cache
            // miss.
            if (snapshot == null) {
                return null;
            }
            InputStream in = snapshot.getInputStream(0);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closing the snapshot also closes its input streams, so the stream read above
                // needs no separate close.
                snapshot.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        try {
            DiskLruCache.Editor editor = mDiskCache.edit(toKey(url));
            // edit() returns null while another edit of the same key is in progress, so this write
            // is simply skipped.
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            boolean written = bitmap.compress(mCompressFormat, mCompressQuality, out);
            out.close();
            // Only a complete compression is committed. A failed one is aborted so no partial file
            // becomes readable.
            if (written) {
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * DiskLruCache keys allow only [a-z0-9_-], so the URL is stored under its MD5 in hex.
     */
    private static String toKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            // The 1 makes the digest read as a positive number. %032x pads back any leading zero
            // nibbles that BigInteger drops, so every key is exactly 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
