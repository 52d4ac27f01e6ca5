/*
 * A MarkerListener that adds no members of its own; it is annotated with KeepMarker.
 */
package app.core;

@KeepMarker
public final class EmptyMarkerListener implements MarkerHost.MarkerListener {}
