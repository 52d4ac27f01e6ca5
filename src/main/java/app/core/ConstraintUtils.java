/*
 * Pins a MATCH_PARENT child to its container's edges, one axis at a time, by adding fixed
 * equalities to a linear solver. An axis is handled only when the container is not WRAP_CONTENT on
 * that axis and the child is MATCH_PARENT on it. For each handled axis, the start and end anchors
 * are set to the margin offsets inside the container. The child's position and size are written
 * back, and the size is raised to its minimum if needed. The vertical pass can also pin the
 * baseline.
 */
package app.core;

public final class ConstraintUtils {
    public static final boolean[] dimensionsTouched = new boolean[3];

    /**
     * Returns true only when every bit of flag is set in input. For example, input 6 with flag 2
     * gives true, and input 6 with flag 3 gives false because 6 & 3 = 2. A zero flag always gives
     * true.
     */
    public static final boolean hasFlag(int input, int flag) {
        return (input & flag) == flag;
    }

    public static void applyMatchConstraints(WidgetContainer layout, LinearSolver solver, Widget fillContainer) {
        // Both resolutions start at -1, so an axis that is not pinned below keeps -1 rather than
        // the 2 written for a pinned axis.
        fillContainer.horizontalResolution = -1;
        fillContainer.verticalResolution = -1;

        int horizontalStart;
        Anchor leftAnchor;
        int containerWidth;
        int horizontalEnd;
        int widthLimit;
        if (layout.dimensionBehaviour[0] != Widget.DimensionBehaviour.WRAP_CONTENT) {
            if (fillContainer.dimensionBehaviour[0] == Widget.DimensionBehaviour.MATCH_PARENT) {
                leftAnchor = fillContainer.left;
                horizontalStart = leftAnchor.margin;
                containerWidth = layout.getWidth();
                widthLimit = fillContainer.right.margin;
                // For example, container width 100, left margin 8 and right margin 12 give start
                // 8, end 88 and width 80.
                horizontalEnd = containerWidth - widthLimit;
                leftAnchor.solverVariable = solver.createObjectVariable(leftAnchor);
                Anchor endAnchor = fillContainer.right;
                endAnchor.solverVariable = solver.createObjectVariable(endAnchor);
                solver.addEquality(leftAnchor.solverVariable, horizontalStart);
                solver.addEquality(endAnchor.solverVariable, horizontalEnd);
                fillContainer.horizontalResolution = 2;
                fillContainer.x = horizontalStart;
                // The width is raised to minWidth when it falls short. For example, 80 with
                // minWidth 100 becomes 100, while the solver equalities stay at 8 and 88.
                containerWidth = fillContainer.width = horizontalEnd - horizontalStart;
                widthLimit = fillContainer.minWidth;
                if (containerWidth < widthLimit) {
                    fillContainer.width = widthLimit;
                }
            }
        }

        // The vertical pass reuses the horizontal locals for the top anchor, top margin, container
        // height and bottom margin.
        if (layout.dimensionBehaviour[1] != Widget.DimensionBehaviour.WRAP_CONTENT) {
            if (fillContainer.dimensionBehaviour[1] == Widget.DimensionBehaviour.MATCH_PARENT) {
                leftAnchor = fillContainer.top;
                horizontalStart = leftAnchor.margin;
                containerWidth = layout.getHeight();
                widthLimit = fillContainer.bottom.margin;
                horizontalEnd = containerWidth - widthLimit;
                leftAnchor.solverVariable = solver.createObjectVariable(leftAnchor);
                Anchor bottomAnchor = fillContainer.bottom;
                bottomAnchor.solverVariable = solver.createObjectVariable(bottomAnchor);
                solver.addEquality(leftAnchor.solverVariable, horizontalStart);
                solver.addEquality(bottomAnchor.solverVariable, horizontalEnd);
                // The baseline is also pinned, at top plus baselineDistance, when that distance is
                // positive or visibility equals 8. For example, top 4 and baselineDistance 20 give
                // 24.
                if (fillContainer.baselineDistance > 0 || fillContainer.visibility == 8) {
                    bottomAnchor = fillContainer.baseline;
                    bottomAnchor.solverVariable = solver.createObjectVariable(bottomAnchor);
                    int baselineY = horizontalStart + fillContainer.baselineDistance;
                    solver.addEquality(bottomAnchor.solverVariable, baselineY);
                }
                fillContainer.verticalResolution = 2;
                fillContainer.y = horizontalStart;
                // The height is raised to minHeight the same way the width is raised to minWidth.
                containerWidth = fillContainer.height = horizontalEnd - horizontalStart;
                widthLimit = fillContainer.minHeight;
                if (containerWidth < widthLimit) {
                    fillContainer.height = widthLimit;
                }
            }
        }
    }
}
