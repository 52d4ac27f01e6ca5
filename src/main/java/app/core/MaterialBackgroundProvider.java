/*
 * Styled background whose variant number decides which overrides apply. Variant 0 builds drawables
 * from the shape provider and resolves state colour slot 0 from its own colour list. Variant 1
 * changes only text colour slot 9. Every other case defers to StyledBackground.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class MaterialBackgroundProvider extends StyledBackground {
    /**
     * Set after the base constructor runs, and read on every overridden call to pick a branch.
     */
    public final int variant;

    public MaterialBackgroundProvider(DefaultShapeProvider shapeProvider, TypedArray typedArray, Context context, int i) {
        // Java runs the base constructor first, so any overridden method it calls sees variant 0.
        super(shapeProvider, typedArray, context);
        this.variant = i;
    }

    @Override
    public final MaterialShapeDrawable createBackground(Context context) {
        // Variant 0 builds a drawable from the plain backgroundColor through whatever shape
        // provider the base returns. Other variants use the base behaviour.
        switch (this.variant) {
            case 0:
                NullChecks.checkParameter(context, "context");
                ShapeProvider provider = getShapeProvider();
                ColorStateList valueOf = ColorStateList.valueOf(this.backgroundColor);
                NullChecks.checkExpressionValue(valueOf, "valueOf(...)");
                return provider.createDrawable(context, valueOf);
            default:
                return super.createBackground(context);
        }
    }

    @Override
    public final MaterialShapeDrawable getBackgroundDrawable() {
        switch (this.variant) {
            case 0:
                ShapeProvider provider = getShapeProvider();
                ColorStateList bgColorStateList = this.bgColorStateList;
                // The cast assumes the provider is a DefaultShapeProvider, as passed to the
                // constructor; a different provider type throws ClassCastException.
                DefaultShapeProvider defaultProvider = (DefaultShapeProvider) provider;
                NullChecks.checkParameter(bgColorStateList, "bgColorStateList");
                // Builds from the state list with false and a null third argument.
                return defaultProvider.buildDrawable(bgColorStateList, false, null);
            default:
                return super.getBackgroundDrawable();
        }
    }

    @Override
    public final ColorStateList getTextColor(int i) {
        switch (this.variant) {
            case 1:
                // Only index 9 returns alternateTextColor; every other index, for example 3, goes
                // to the base.
                return i == 9 ? this.alternateTextColor : super.getTextColor(i);
            default:
                return super.getTextColor(i);
        }
    }

    @Override
    public final int resolveColor(int i, int[] state) {
        switch (this.variant) {
            case 0:
                NullChecks.checkParameter(state, "state");
                // Slot 0 resolves the colour for the given state from stateColors, with 0 as the
                // fallback when no state matches.
                if (i == 0) {
                    return this.stateColors.getColorForState(state, 0);
                }
                return super.resolveColor(i, state);
            default:
                return super.resolveColor(i, state);
        }
    }
}
