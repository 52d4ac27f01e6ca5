/*
 * Holds a set of insets in Compose snapshot state and reports them as padding values. The
 * constructor stores the initial insets, updateInsets replaces them, and each padding getter reads
 * the current value from state. Density and layout direction are ignored, so left and right are
 * returned as stored, with no swap for right-to-left layouts.
 */
package app.core;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class PaddingState implements PaddingProvider {
    public final String name;
    public final ParcelableSnapshotMutableState state;

    public PaddingState(InsetValues bounds, String str) {
        this.name = str;
        this.state = StateFactory.createState(bounds, StatePolicies.EQUALITY);
    }

    public final InsetValues currentInsets() {
        return (InsetValues) this.state.getValue();
    }

    @Override
    public final int calculateBottomPadding(ScreenDensity density) {
        return currentInsets().bottom;
    }

    @Override
    public final int calculateLeftPadding(ScreenDensity density, LayoutDir layoutDirection) {
        return currentInsets().left;
    }

    @Override
    public final int calculateTopPadding(ScreenDensity density) {
        return currentInsets().top;
    }

    @Override
    public final int calculateRightPadding(ScreenDensity density, LayoutDir layoutDirection) {
        return currentInsets().right;
    }

    public final void updateInsets(InsetValues bounds) {
        this.state.setValue(bounds);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PaddingState)) {
            return false;
        }
        // Compares only the current insets and ignores name, so two states with different names
        // but equal insets are equal.
        return Checks.areEqual(currentInsets(), ((PaddingState) obj).currentInsets());
    }

    @Override
    public final int hashCode() {
        // From the insets, as equals compares them.
        return currentInsets().hashCode();
    }

    @Override
    public final String toString() {
        // Produces the name followed by the four current insets in left, top, right, bottom order.
        return StringBuilders.appendAndBuild(new StringBuilder().append(this.name).append("(left=").append(currentInsets().left)
                .append(", top=").append(currentInsets().top).append(", right=").append(currentInsets().right)
                .append(", bottom="), currentInsets().bottom, ')');
    }
}
