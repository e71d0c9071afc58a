/*
 * Engine ad manager for this game that changes only the app-id setup step, which logs one debug
 * message and sets no ids.
 */
package com.ixtenix.talkingtompool.ads;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.funnetworks.util.Logger;

public class TalkingTomPoolAdManager extends EngineAdManager {

    public TalkingTomPoolAdManager(EngineHelper main) {
        super(main);
    }

    @Override
    protected void onAppIdsSetup() {
        Logger.debug("TalkingTomPoolAdManager", "No hard-coded ad ids in this store; the grid gives them");
    }
}
