/*
 * Returns the column measure policy for a given vertical arrangement and horizontal alignment
 * inside a composition. The Top/Start pair reuses one shared constant; any other pair is
 * remembered in the composer and rebuilt only when an input changes or nothing is stored yet.
 */
package app.core;

public final class AnchorStates {
    /**
     * Shared policy for the Top/Start pair, so that case needs no remembered slot.
     */
    public static final ColumnMeasurePolicy DefaultAnchor = new ColumnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start);

    public static final ColumnMeasurePolicy rememberAnchors(Arrangement.Vertical orientation, BiasAlignment.Horizontal tab, Composer composer, int i) {
        // the default combination shares one policy instead of remembering a new one
        if (NullChecks.areEqual(orientation, Arrangement.Top) && tab.equals(Alignment.Companion.Start)) {
            composer.startReplaceableGroup(345962472);
            composer.endReplaceableGroup();
            return DefaultAnchor;
        }
        composer.startReplaceableGroup(346016319);
        boolean z = true;
        // Bits of i under mask 14 carry the caller's change information for orientation;
        // composer.changed is consulted only when those bits do not settle it.
        if ((((i & 14) ^ 6) <= 4 || !composer.changed(orientation)) && (i & 6) != 4) {
            z = false;
        }
        // The same test for tab, using mask 112, combined with the orientation result.
        boolean changed = ((((i & 112) ^ 48) <= 32 || !composer.changed(tab)) && (i & 48) != 32 ? false : true) | z;
        Object rememberedValue = composer.rememberedValue();
        if (changed || rememberedValue == Composer.Companion.Empty) {
            rememberedValue = new ColumnMeasurePolicy(orientation, tab);
            composer.updateRememberedValue(rememberedValue);
        }
        ColumnMeasurePolicy policy = (ColumnMeasurePolicy) rememberedValue;
        composer.endReplaceableGroup();
        return policy;
    }
}
