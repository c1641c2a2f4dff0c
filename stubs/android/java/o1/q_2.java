package o1;

/**
 * Stands in for datatransport's TransportContext under the name the merged library code uses (the backend and
 * priority a batch of events is sent with); the code only passes it along.
 */
public abstract class q_2 {
}
