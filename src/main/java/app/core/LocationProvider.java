/*
 * Supplies the current geographic location on request.
 */
package app.core;

public interface LocationProvider {
    GeoLocation getLocation();
}
