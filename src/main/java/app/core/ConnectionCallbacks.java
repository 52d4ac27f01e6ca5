package app.core;

/**
 * onConnectionSuspended receives the cause of the suspension as an int code.
 */
public interface ConnectionCallbacks {
    void onConnected();
    void onConnectionSuspended(int cause);
    
}
