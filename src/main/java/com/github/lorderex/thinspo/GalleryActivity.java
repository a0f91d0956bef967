/*
 * Shows a grid of pictures fetched from the Server and opens the full-screen pager on a tap.
 * onCreate wires the adapter, starts the asynchronous picture request and shows the interstitial.
 * The response callback swaps the mPictures list and notifies the adapter. The adapter, the click
 * handler and that callback all read the same mPictures field, so the grid and the pager always
 * see the same list.
 */
package com.github.lorderex.thinspo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.belbelix.androidsdk.interstitial.BelbelixInterstitial;
import com.github.lorderex.thinspo.api.Server;
import com.github.lorderex.thinspo.api.model.Picture;
import com.github.lorderex.thinspo.api.model.PictureList;
import com.github.lorderex.thinspo.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: a grid of the pictures shown so far; a tap opens them full screen.
 */
public class GalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static String TAG = GalleryActivity.class.getCanonicalName();
    /**
     * Starts empty, so the grid shows no tiles until the server answers, or at all if the request
     * fails.
     */
    private List<Picture> mPictures = new ArrayList<Picture>();
    private PictureAdapter mAdapter = new PictureAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        // Both listeners run later, after onCreate has returned. Until then getCount() is 0 and
        // taps cannot happen.
        getServer().getPictures(new Response.Listener<PictureList>() {
            @Override
            public void onResponse(PictureList pictures) {
                // The whole list is replaced rather than changed in place, and the adapter is told
                // so it re-reads the count and rebuilds its tiles.
                mPictures = ActivityUtil.getCurrentPictures(pictures);
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Server.logServerError(TAG, error);
                // On failure mPictures stays empty, so the grid remains blank under the toast.
                Toast.makeText(GalleryActivity.this, R.string.no_connection_message, Toast.LENGTH_LONG).show();
            }
        });

        // A new interstitial is built and shown on every onCreate, including the ones after a
        // configuration change recreates the activity.
        BelbelixInterstitial interstitial = new BelbelixInterstitial();
        interstitial.initWithKey(getString(R.string.belbelix_key));
        interstitial.showAd(this, getString(R.string.belbelix_ad_unit_key));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pager gets every URL, not just the tapped one, so it can page through them all. The
        // URLs are joined with commas and the tap position is passed as index. For 30 pictures and
        // a tap on the fourth tile, that is 30 comma-separated URLs and index 3.
        List<String> urls = new ArrayList<String>();
        for (Picture picture : mPictures) {
            urls.add(picture.getUrl());
        }
        Intent intent = new Intent(this, PagerActivity.class);
        intent.putExtra("urls", TextUtils.join(",", urls));
        intent.putExtra("index", position);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, PreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public Picture getItem(int position) {
            return mPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items carry no other identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled tile is reused as is. A new one is inflated from gallery_item, which must
            // have a NetworkImageView as its root for the cast to hold.
            NetworkImageView image = (NetworkImageView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.gallery_item, parent, false));
            // Setting a new URL on a reused view makes it load that picture through the shared
            // image loader instead of keeping the old one.
            image.setImageUrl(getItem(position).getUrl(), getServer().getImageLoader());
            return image;
        }
    }
}
