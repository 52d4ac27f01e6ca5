/*
 * Holds an untyped reference to the data host, set by its owner.
 */
package app.core;

/** The candidate strip's link to the service's data host (each knows the other). */
public final class CandidateStrip {
    public Object dataHost;
}
