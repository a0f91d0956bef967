/*
 * Shows a swipeable series of remote images, one page per URL, with a banner ad and a share
 * action. The caller passes the URLs as one comma-separated extra and the starting page index;
 * ImageAdapter turns each URL into an ImageFragment that loads it through a Server image loader
 * shared by all fragments. The activity counts page changes and reports them on destroy, reports
 * how long the banner took to load, and shows swipe coach marks once per install. Sharing fetches
 * the current image again, writes it to a JPEG in the external cache and hands a file URI to a
 * chooser.
 */
package com.github.lorderex.thinspo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.github.lorderex.extlogging.Log;
import com.github.lorderex.thinspo.api.Server;
import com.google.analytics.tracking.android.MapBuilder;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MoPubView.BannerAdListener {

    public static final String SHOWN_SWIPE_COACHMARKS = "shown_swipe_coachmarks";
    private static String TAG = PagerActivity.class.getCanonicalName();
    /**
     * Filled once in onCreate and read by the adapter, so its length fixes the page count.
     */
    private String[] mUrls;
    private ViewPager mViewPager;
    /**
     * Incremented on every page change and sent as one analytics value when the activity is
     * destroyed.
     */
    private long mPageScrollCount = 0;
    /**
     * Time the ad load was requested; onBannerLoaded subtracts it to get the load duration.
     */
    private long mAdStarted;
    private MoPubView moPubView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pager);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // TextUtils.split returns an empty array for an empty string, which gives a pager with
        // zero pages.
        mUrls = TextUtils.split(getIntent().getStringExtra("urls"), ",");

        mViewPager.setAdapter(new ImageAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        mViewPager.setOnPageChangeListener(this);

        // Taken before loadAd so that the measured load time covers the whole request.
        mAdStarted = System.currentTimeMillis();
        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.mopub_id));
        moPubView.loadAd();
        moPubView.setBannerAdListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean(SHOWN_SWIPE_COACHMARKS, false)) {
            startActivity(new Intent(this, SwipeCoachMarksScreen.class));
            // The flag is written right after the coach mark screen starts, so it appears only on
            // the first visit.
            prefs.edit().putBoolean(SHOWN_SWIPE_COACHMARKS, true).commit();
        }

    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        // For example, a request at time 1000 ms and a loaded banner at 1850 ms gives an event
        // value of 850.
        long adLoadTime = System.currentTimeMillis() - mAdStarted;
        getTracker().send(MapBuilder.createEvent(Analytics.EventType.AD_LOAD.name(),
                Analytics.EventType.AD_LOAD.name(),
                Analytics.EventType.AD_LOAD.name(),
                adLoadTime).build());
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called once for each newly selected page, including selections made by swiping back, so
        // the count is the number of page changes and not the number of distinct images.
        mPageScrollCount++;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // The share always targets the page currently shown.
            String url = mUrls[mViewPager.getCurrentItem()];
            getTracker().send(MapBuilder
                    .createEvent(Analytics.EventType.BUTTON_CLICK.name(),
                            "share",
                            url,
                            1L)
                    .build());
            getServer().getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // The image loader can report a response whose bitmap is still null before the
                    // download finishes; only a real bitmap is shared.
                    if (response.getBitmap() != null) {
                        shareBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Server.logServerError(TAG, error);
                    // The failure toast is the only feedback; nothing is shared.
                    Toast.makeText(PagerActivity.this,
                            PagerActivity.this.getString(R.string.share_image_error),
                            Toast.LENGTH_LONG).show();
                }
            });
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Compresses the bitmap to JPEG at full quality in memory, then writes it to one fixed file in
     * the external cache, so each share overwrites the previous one. On an I/O error it logs and
     * returns before any share intent is sent.
     */
    private void shareBitmap(Bitmap bitmap) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(getExternalCacheDir() + File.separator + "thinspo.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return;
        }

        // The file URI points to the cache copy just written, and the receiving app reads the
        // image from it.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsoluteFile()));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
        startActivity(Intent.createChooser(share, "Share Image"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy, with the number of page changes during this activity's life
        // as the event value.
        getTracker().send(MapBuilder
                        .createEvent(Analytics.EventType.SCROLLS.name(),
                                null,
                                null,
                                mPageScrollCount)
                        .build()
        );
        // Releases the banner view's resources along with the activity.
        moPubView.destroy();

    }

    /**
     * Inner class so it can read mUrls; each position gets a new ImageFragment holding only that
     * position's URL.
     */
    public class ImageAdapter extends FragmentPagerAdapter {

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(ImageFragment.URL, mUrls[position]);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static class ImageFragment extends Fragment {

        public static final String URL = "url";
        /**
         * Static and created lazily, so all ImageFragment instances share one Server and its image
         * loader after the first one is created.
         */
        public static Server server;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (server == null) {
                server = new Server(getActivity());
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.pager_item, null);

            NetworkImageView image = (NetworkImageView) view.findViewById(R.id.image);
            String url = getArguments().getString(URL);
            // NetworkImageView loads the URL through the shared loader and shows the result when
            // it arrives.
            image.setImageUrl(url, server.getImageLoader());

            return view;
        }

    }

}
