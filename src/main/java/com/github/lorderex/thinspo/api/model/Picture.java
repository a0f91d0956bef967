package com.github.lorderex.thinspo.api.model;

import java.util.Date;

public class Picture {

    private static String TAG = Picture.class.getCanonicalName();
    /**
     * Field names are capitalised to match the keys of the JSON.
     */
    Date Modified;

    String Url;

    public Date getModified() {
        return Modified;
    }

    public String getUrl() {
        return Url;
    }

    @Override
    public String toString() {
        return "Picture{" +
                "Modified=" + Modified +
                ", Path='" + Url + '\'' +
                "} " + super.toString();
    }
}
