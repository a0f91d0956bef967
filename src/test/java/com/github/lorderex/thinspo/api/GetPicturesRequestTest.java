/*
 * Feeds a raw JSON body to GetPicturesRequest's parser and checks the resulting PictureList. It
 * checks the order, the URLs, and that Modified strings ending in Z are read as UTC, with or
 * without milliseconds.
 */
package com.github.lorderex.thinspo.api;

import com.android.volley.NetworkResponse;
import com.github.lorderex.thinspo.api.model.PictureList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetPicturesRequestTest {

    @Test
    public void parsesTheListWithUrlsAndUtcDates() {
        String json = "[{\"Url\":\"http://pictures/a.png\",\"Modified\":\"2014-05-01T12:30:15Z\"},"
                + "{\"Url\":\"http://pictures/b.png\",\"Modified\":\"2014-05-02T00:00:00.250Z\"}]";
        GetPicturesRequest request = new GetPicturesRequest(new ApiAdapter(), null, null);
        // The one-argument NetworkResponse gives the parser only the body bytes.
        PictureList pictures = request.parseNetworkResponse(new NetworkResponse(json.getBytes())).result;

        assertEquals(2, pictures.size());
        assertEquals("http://pictures/a.png", pictures.get(0).getUrl());
        // Comparing epoch milliseconds from Instant.parse keeps the test independent of the JVM's
        // time zone.
        assertEquals(Instant.parse("2014-05-01T12:30:15Z").toEpochMilli(), pictures.get(0).getModified().getTime());
        // The .250 fraction must survive as 250 ms.
        assertEquals(Instant.parse("2014-05-02T00:00:00.250Z").toEpochMilli(), pictures.get(1).getModified().getTime());
    }
}
