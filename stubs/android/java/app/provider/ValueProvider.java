package app.provider;

/** Stands in for com.google.firebase.inject.Provider under the name the merged library code uses. */
public interface ValueProvider {
    Object get();
}
