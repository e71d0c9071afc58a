package com.ixtenix.engine;

/**
 * An event id with its data, kept to be replayed later.
 */
public class EventPair {

    public int eventId;
    public Object data;

    public EventPair(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }
}
