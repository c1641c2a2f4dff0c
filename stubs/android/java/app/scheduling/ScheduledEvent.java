package app.scheduling;

/**
 * Stands in for datatransport's TransportContext (the backend and priority a batch of events is sent with)
 * under the name the merged library code in app.notification uses; the code only passes it along.
 */
public abstract class ScheduledEvent {
}
