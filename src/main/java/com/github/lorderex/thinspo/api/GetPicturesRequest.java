/*
 * Fetches the picture list with a Volley HTTP GET. The body is parsed into a PictureList through
 * the shared ApiAdapter on Volley's worker thread, and the result is then handed to the success
 * listener on the delivery thread.
 */
package com.github.lorderex.thinspo.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.github.lorderex.thinspo.api.model.PictureList;

import java.io.ByteArrayInputStream;

public class GetPicturesRequest extends Request<PictureList> {

    private static String TAG = GetPicturesRequest.class.getCanonicalName();

    public static final String URL = "https://s3.amazonaws.com/thinspo/v1/pictures.json";

    private Response.Listener<PictureList> mListener;
    private ApiAdapter mApiAdapter;

    public GetPicturesRequest(ApiAdapter apiAdapter, Response.Listener<PictureList> listener, Response.ErrorListener errorListener) {
        // When the system property is set, it replaces the default URL; it is read once, at
        // construction.
        super(Method.GET, System.getProperty("thinspo.pictures.url", URL), errorListener);
        this.mApiAdapter = apiAdapter;
        mListener = listener;
    }

    @Override
    protected Response<PictureList> parseNetworkResponse(NetworkResponse response) {

        // The parsed object is cast to PictureList, which is the class passed in as the target
        // type.
        PictureList pictures = (PictureList) mApiAdapter.parseToModel(PictureList.class,
                new ByteArrayInputStream(new String(response.data).getBytes()));

        // Cache headers from the response let Volley cache the parsed list.
        return Response.success(pictures, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(PictureList pictures) {
        mListener.onResponse(pictures);
    }
}
