package com.ixtenix.funnetworks.game;

/**
 * The game center of builds without one: it does nothing.
 */
public class DummyGameCenter implements GameCenter {
}
