package app.events;

/** Stands in for com.google.firebase.events.EventHandler (onEvent = handle) under the name the merged code uses. */
public interface EventListener {
    void onEvent(EventPayload event);
}
