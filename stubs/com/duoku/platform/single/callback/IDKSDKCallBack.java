/* Stand-in for Baidu's DK single-player SDK callback: answers come as JSON text. */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String response);
}
