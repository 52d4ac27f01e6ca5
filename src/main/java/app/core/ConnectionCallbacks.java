package app.core;

/**
 * onConnectionSuspended receives an int code.
 */
public interface ConnectionCallbacks {
    void onConnected();
    void onConnectionSuspended(int i);
    
}
