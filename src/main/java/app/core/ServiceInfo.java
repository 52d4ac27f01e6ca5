/*
 * Read-only contract with one getter per service; ServiceProvider supplies the implementation in
 * use.
 */
package app.core;

/**
 * The speech-recognition services the keyboard can use: the primary (the system's chosen one) and
 * a secondary one; each is a flattened component name, empty when there is none.
 */
public interface ServiceInfo {
    String getPrimary();

    String getSecondary();
}
