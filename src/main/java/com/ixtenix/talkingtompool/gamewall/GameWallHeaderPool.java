/*
 * Game wall header for this game; its constructor only passes the engine helper and header
 * callback on to CustomGameWallHeader.
 */
package com.ixtenix.talkingtompool.gamewall;

import com.bee7.gamewall.interfaces.GamewallHeaderCallbackInterface;
import com.bee7.gamewall.views.CustomGameWallHeader;
import com.ixtenix.engine.EngineHelper;

public class GameWallHeaderPool extends CustomGameWallHeader {

    public GameWallHeaderPool(EngineHelper main, GamewallHeaderCallbackInterface callback) {
        super(main, callback);
    }
}
