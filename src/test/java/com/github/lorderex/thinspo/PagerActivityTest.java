/*
 * Runs PagerActivity and SwipeCoachMarksScreen against a local PicturesServer. It checks paging,
 * share, the banner's load report, coach marks, and the analytics lines Device.trackerLog
 * collects. pager() sets the coach-mark preference and builds the activity from the same
 * comma-joined urls and index extras GalleryActivity sends. It returns the controller unstarted,
 * so each test picks the lifecycle steps it needs. Native graphics mode makes bitmap decoding and
 * compression produce real image bytes, which the share test reads.
 */
package com.github.lorderex.thinspo;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import picturesserver.PicturesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagerActivityTest {

    private PicturesServer server;
    private String[] urls;

    @Before
    public void startServer() throws Exception {
        server = new PicturesServer(new File("stubs/pictures"));
        // The picture files sit in a pictures folder next to the JSON list, so the list URL is
        // turned into that folder's base.
        String base = server.getPicturesUrl().replace("pictures.json", "pictures/");
        // missing.png is not among the stub pictures, so index 2 is a picture that fails to load.
        urls = new String[]{base + "01.png", base + "02.png", base + "missing.png"};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ActivityController<PagerActivity> pager(int index, boolean coachMarksShown) {
        // Written before the activity is built, because PagerActivity reads SHOWN_SWIPE_COACHMARKS
        // while starting up.
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit()
                .putBoolean(PagerActivity.SHOWN_SWIPE_COACHMARKS, coachMarksShown).commit();
        Intent intent = new Intent(Application.getInstance(), PagerActivity.class)
                .putExtra("urls", String.join(",", urls))
                .putExtra("index", index);
        return Robolectric.buildActivity(PagerActivity.class, intent);
    }

    @Test
    public void opensAtTheTappedPictureAndSendsThePageChangesWhenLeft() {
        ActivityController<PagerActivity> controller = pager(1, true).setup();
        PagerActivity activity = controller.get();
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.pager);

        assertEquals(1, viewPager.getCurrentItem());
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives each page
        // fragment, so this finds page 1's view.
        NetworkImageView page = (NetworkImageView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.image);
        assertEquals(urls[1], page.getImageURL());

        // Two page changes, 1 to 2 and then 2 to 0, are counted and sent as one SCROLLS hit with
        // value=2 only once the activity is destroyed.
        viewPager.setCurrentItem(2);
        viewPager.setCurrentItem(0);
        controller.pause().stop().destroy();
        assertTrue(Device.trackerLog().contains("category=SCROLLS, action=null, label=null, value=2}"));
    }

    @Test
    public void shareWritesTheCurrentPictureAsJpegAndOffersIt() throws Exception {
        final PagerActivity activity = pager(1, true).setup().get();
        shadowOf(activity).clickMenuItem(R.id.share);
        final Intent[] chooser = new Intent[1];
        // The share work runs off the main thread, so the test loops until the chooser activity
        // has been started.
        Device.runUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(activity.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        File jpeg = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The picture is written to thinspo.jpg in the external cache dir and offered as that
        // file's Uri.
        assertEquals(new File(activity.getExternalCacheDir(), "thinspo.jpg"), jpeg);
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        // Every JPEG file starts with the bytes FF D8, so these two bytes prove the stored file is
        // a real JPEG.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // The share click is tracked with the shared picture's URL as its label.
        assertTrue(Device.trackerLog().contains("category=BUTTON_CLICK, action=share, label=" + urls[1]));
    }

    @Test
    public void shareOfAPictureThatCannotBeLoadedShowsTheError() throws Exception {
        // Index 2 is missing.png, so loading fails and share shows share_image_error instead of
        // offering anything.
        PagerActivity activity = pager(2, true).setup().get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Device.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.share_image_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBannerReportsLoadedWithItsLoadTime() {
        // The reported load time must fit within the time measured around setup, which bounds it
        // from above.
        long before = System.currentTimeMillis();
        pager(0, true).setup();
        long elapsed = System.currentTimeMillis() - before;

        Matcher hit = Pattern.compile("category=AD_LOAD, action=AD_LOAD, label=AD_LOAD, value=(\\d+)}")
                .matcher(Device.trackerLog());
        assertTrue(hit.find());
        assertTrue(Long.parseLong(hit.group(1)) <= elapsed);
    }

    @Test
    public void coachMarksOpenOnTheFirstVisitOnly() {
        // With the preference false, the first visit starts SwipeCoachMarksScreen.
        PagerActivity first = pager(0, false).setup().get();
        assertEquals(SwipeCoachMarksScreen.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Same intent, but no coach marks, so the first visit must have stored the shown flag.
        PagerActivity second = Robolectric.buildActivity(PagerActivity.class, first.getIntent()).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void coachMarksAnimateTheSwipeAndATapClosesThem() {
        SwipeCoachMarksScreen screen = Robolectric.buildActivity(SwipeCoachMarksScreen.class).setup().get();
        assertNotNull(screen.findViewById(R.id.swipe_image).getAnimation());

        // A click anywhere on the root view finishes the coach-mark screen.
        screen.findViewById(R.id.root).performClick();
        assertTrue(screen.isFinishing());
    }
}
