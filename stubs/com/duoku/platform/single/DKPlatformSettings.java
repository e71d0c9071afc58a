/* Stand-in for Baidu's DK single-player SDK settings: the SDK modes. */
package com.duoku.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
