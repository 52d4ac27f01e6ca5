/*
 * Serves as a mutable base class whose deviceId field subclasses such as DeviceIdProvider fill in.
 */
package app.core;


/** A device as the data host knows it: its id (null until read). */
public class DeviceInfo {
    public String deviceId;
}
