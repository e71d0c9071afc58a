/* Stand-in for the promo news library's creative image cache: one image file under the app's cache dir. */
package com.ixtenix.promo.news.creative.image;

import java.io.File;

public class PromoCreativeImageCache {

    final File file;

    PromoCreativeImageCache(File file) {
        this.file = file;
    }

    /** The cached image's path, null while it is not cached. */
    public String getFilePath() {
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
