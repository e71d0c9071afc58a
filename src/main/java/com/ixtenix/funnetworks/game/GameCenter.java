package com.ixtenix.funnetworks.game;

/**
 * A game center (achievements and leaderboards service) the settings hand to the engine.
 */
public interface GameCenter {
}
