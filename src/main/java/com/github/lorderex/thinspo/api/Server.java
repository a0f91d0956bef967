/*
 * Owns one Volley request queue and one image loader, both built from the given context.
 * Picture-list requests reuse a single ApiAdapter. Callers pass listeners to getPictures, and
 * results arrive asynchronously through the queue. Images load through the shared ImageLoader,
 * which is backed by a disk LRU cache.
 */
package com.github.lorderex.thinspo.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.github.lorderex.thinspo.api.model.PictureList;
import com.github.lorderex.thinspo.util.DiskLruImageCache;

public class Server {
    private static String TAG = Server.class.getCanonicalName();

    private final RequestQueue mRequestQueue;
    private final ApiAdapter mApiAdapter;
    Context mContext;
    private final ImageLoader mImageLoader;

    public Server(Context context) {
        mContext = context;
        mApiAdapter = new ApiAdapter();
        mRequestQueue = Volley.newRequestQueue(context);
        // The size is computed in long, giving 10,240,000,000; int arithmetic would overflow.
        // Bitmaps are stored as JPEG at quality 90.
        mImageLoader = new ImageLoader(mRequestQueue, new DiskLruImageCache(mContext, "volley-image-cache", 1024L * 10000000L, Bitmap.CompressFormat.JPEG, 90));

    }

    public void getPictures(Response.Listener<PictureList> successListener, Response.ErrorListener errorListener) {
        Request<PictureList> request = new GetPicturesRequest(mApiAdapter, successListener, errorListener);
        mRequestQueue.add(request);
    }

    public static void logServerError(String tag, VolleyError error) {
        // Logs the raw response body when the server sent one; otherwise it logs the error's own
        // string form.
        Log.e(tag, error.getMessage() + " body:" + (error.networkResponse != null && error.networkResponse.data != null ? new String(error.networkResponse.data) : error), error);
    }


    /**
     * Callers share this loader, and with it one image cache.
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
