/*
 * Fixed window insets held as four dp values, converted to whole pixels through the given Density
 * each time a side is asked for. Equality, hashing and text output all work on the four stored
 * values.
 */
package app.core;

public final class EdgeInsets implements WindowInsets {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public EdgeInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final int getBottom(Density density) {
        return density.roundToPx(this.bottom);
    }

    /**
     * layoutDirection is ignored, so left stays the physical left side in right-to-left layouts
     * too; getRight does the same.
     */
    @Override
    public final int getLeft(Density density, LayoutDirection layoutDirection) {
        return density.roundToPx(this.left);
    }

    @Override
    public final int getTop(Density density) {
        return density.roundToPx(this.top);
    }

    @Override
    public final int getRight(Density density, LayoutDirection layoutDirection) {
        return density.roundToPx(this.right);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof EdgeInsets) {
            EdgeInsets edgeInsets = (EdgeInsets) obj;
            // Each side is compared with DpUtils.equalsDp rather than ==, and all four must match.
            return DpUtils.equalsDp(this.left, edgeInsets.left) && DpUtils.equalsDp(this.top, edgeInsets.top) && DpUtils.equalsDp(this.right, edgeInsets.right) && DpUtils.equalsDp(this.bottom, edgeInsets.bottom);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds left, top and right with factor 31 through combineHash, then adds bottom's hash.
        return Float.hashCode(this.bottom) + HashUtils.combineHash(HashUtils.combineHash(Float.hashCode(this.left) * 31, this.top, 31), this.right, 31);
    }

    @Override
    public final String toString() {
        // Values are formatted as dp text, so the output matches the units passed to the
        // constructor.
        return "Insets(left=" + DpUtils.toDpString(this.left) + ", top=" + DpUtils.toDpString(this.top) + ", right=" + DpUtils.toDpString(this.right) + ", bottom=" + DpUtils.toDpString(this.bottom) + ")";
    }
}
