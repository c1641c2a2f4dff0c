package w1;

/**
 * Stands in for the cleanUp() part of the datatransport event store, as CallbackDispatcher kind 1 calls it
 * (SQLiteEventStore.cleanUp: drops events past their retention, returns how many).
 */
public interface d_2 {
    int g();
}
