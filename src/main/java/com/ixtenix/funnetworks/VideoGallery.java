package com.ixtenix.funnetworks;

/**
 * Video gallery settings. This app uses the old gallery, so the grid URL carries the "vsg" flag.
 */
public class VideoGallery {

    private static boolean newVideoGallery = false;

    public static boolean useNewVideoGallery() {
        return newVideoGallery;
    }
}
