package com.ixtenix.funnetworks.util;

import android.content.Context;

import java.nio.charset.Charset;

/**
 * Turns device ids into the ids sent to the backend.
 */
public class UserIdConverter {

    /**
     * A stable one-way id: the SHA-1 hex of the udid, so the device id itself is never sent.
     */
    public static String udidToUid(String udid, Context context) {
        return Util.SHA1(udid.getBytes(Charset.forName("UTF-8")));
    }
}
