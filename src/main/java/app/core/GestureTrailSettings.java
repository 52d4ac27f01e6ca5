/*
 * An immutable pair of a trail flag and a stroke scale. DEFAULT has the trail off and a scale of
 * 1.
 */
package app.core;

/** Whether the gesture trail is drawn, and its stroke scale. */
public final class GestureTrailSettings {
    public static final GestureTrailSettings DEFAULT = new GestureTrailSettings(false, 1f);

    public final boolean enabled;
    public final float strokeScale;

    public GestureTrailSettings(boolean enabled, float strokeScale) {
        this.enabled = enabled;
        this.strokeScale = strokeScale;
    }
}
