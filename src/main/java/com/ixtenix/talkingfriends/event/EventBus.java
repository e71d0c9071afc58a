package com.ixtenix.talkingfriends.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-wide event bus. Listeners are kept per event id, each at most once, and are called on
 * the thread that fires the event.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final Map<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void addListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<EventListener>();
            listeners.put(eventId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void fireEvent(int eventId) {
        fireEvent(eventId, null);
    }

    /**
     * Calls the listeners over a copy, so a listener may register others while the event runs.
     */
    public void fireEvent(int eventId, Object eventData) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = listeners.get(eventId);
            if (list == null) {
                return;
            }
            copy = new ArrayList<EventListener>(list);
        }
        for (EventListener listener : copy) {
            listener.onEvent(eventId, eventData);
        }
    }
}
