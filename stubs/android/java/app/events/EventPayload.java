package app.events;

/** Stands in for com.google.firebase.events.Event under the name the merged library code uses. */
public class EventPayload {
}
