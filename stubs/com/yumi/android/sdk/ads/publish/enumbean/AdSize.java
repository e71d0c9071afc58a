/* Stand-in for the Yumi ads SDK's banner sizes (height in dp of the placeholder banner). */
package com.yumi.android.sdk.ads.publish.enumbean;

public enum AdSize {
    BANNER_SIZE_AUTO(50), BANNER_SIZE_320X50(50), BANNER_SIZE_728X90(90);

    private final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightDp() {
        return heightDp;
    }
}
