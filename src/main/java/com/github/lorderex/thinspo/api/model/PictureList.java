/*
 * A linked list of pictures, used as the parse target.
 */
package com.github.lorderex.thinspo.api.model;

import java.util.LinkedList;

public class PictureList extends LinkedList<Picture> {

    private static String TAG = PictureList.class.getCanonicalName();

}
