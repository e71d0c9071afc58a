package com.ixtenix.engine;

import com.ixtenix.funnetworks.game.GameCenter;

/**
 * The engine's game center: the store settings choose the implementation.
 */
public class EngineGameCenter {

    protected final GameCenter gameCenter;

    public EngineGameCenter(EngineHelper main) {
        gameCenter = main.getSettings().getGameCenter(main);
    }
}
