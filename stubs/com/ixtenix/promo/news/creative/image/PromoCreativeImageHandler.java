/* Stand-in for the promo news library's creative image handler: downloads an image into its cache. */
package com.ixtenix.promo.news.creative.image;

import com.ixtenix.funnetworks.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PromoCreativeImageHandler {

    private final String url;
    private final PromoCreativeImageCache cache;

    PromoCreativeImageHandler(String url, PromoCreativeImageCache cache) {
        this.url = url;
        this.cache = cache;
    }

    public PromoCreativeImageCache getCache() {
        return cache;
    }

    /** Downloads the image unless it is cached; blocks, so call it off the main thread. */
    public synchronized void fetch() {
        if (cache.getFilePath() != null) {
            return;
        }
        File tmp = new File(cache.file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            // Renamed only when complete, so a cached file is always a whole image.
            tmp.renameTo(cache.file);
        } catch (IOException e) {
            Logger.debug("PromoCreativeImageHandler", "Failed to fetch " + url, e);
            tmp.delete();
        }
    }
}
