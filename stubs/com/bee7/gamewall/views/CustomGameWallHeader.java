/* Stand-in for the Bee7 game wall SDK's custom header view: a plain FrameLayout that keeps its
   callback. */
package com.bee7.gamewall.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.bee7.gamewall.interfaces.GamewallHeaderCallbackInterface;

public class CustomGameWallHeader extends FrameLayout {

    protected final GamewallHeaderCallbackInterface callback;

    public CustomGameWallHeader(Context context, GamewallHeaderCallbackInterface callback) {
        super(context);
        this.callback = callback;
    }
}
