/*
 * Carries display density and font scale, and converts between font sizes and pixel values through
 * a FontConverter, packing sizes as text units. Equality and hashing cover density, font scale and
 * the converter.
 */
package app.core;

public final class DensityWithConverter implements Density {
    public final float density;
    public final float fontScale;
    public final FontConverter converter;

    public DensityWithConverter(float density, float fontScale, FontConverter converter) {
        this.density = density;
        this.fontScale = fontScale;
        this.converter = converter;
    }

    @Override
    public final long toSp(float value) {
        // The converted value is packed with the same unit tag that toPx accepts as Sp, so
        // toPx(toSp(x)) passes its type check.
        return TextUnitFactory.create(4294967296L, this.converter.convert(value));
    }

    @Override
    public final float getFontScale() {
        return this.fontScale;
    }

    @Override
    public final float toPx(long sp) {
        // Any packed value with a different unit type is rejected instead of being converted.
        if (!TextUnitType.equalsType(TextUnitPacking.unitType(sp), 4294967296L)) {
            throw new IllegalStateException("Only Sp can convert to Px");
        }
        return this.converter.revert(TextUnitPacking.unitValue(sp));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DensityWithConverter)) return false;
        DensityWithConverter other = (DensityWithConverter) obj;
        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==.
        if (Float.compare(this.density, other.density) != 0) return false;
        if (Float.compare(this.fontScale, other.fontScale) != 0) return false;
        return NullChecks.areEqual(this.converter, other.converter);
    }

    @Override
    public final float getDensity() {
        return this.density;
    }

    @Override
    public final int hashCode() {
        int result = HashUtil.combine(Float.hashCode(this.density) * 31, this.fontScale, 31);
        return this.converter.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "DensityWithConverter(density=" + this.density + ", fontScale=" + this.fontScale + ", converter=" + this.converter + ")";
    }
}
