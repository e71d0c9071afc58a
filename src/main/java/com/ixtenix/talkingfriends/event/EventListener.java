package com.ixtenix.talkingfriends.event;

/**
 * Receives the events it was registered for on the EventBus.
 */
public interface EventListener {

    void onEvent(int eventId, Object eventData);
}
