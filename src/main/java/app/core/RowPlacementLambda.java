/*
 * Placement block for a custom layout, invoked with a PlacementScope after measuring. It places
 * the background and overlay at the origin, centers one child horizontally at a fixed distance
 * above the bottom, and pins another child to the bottom edge. It then places an indicator at a
 * given x when a position exists. Every coordinate comes from sizes and offsets captured at
 * construction.
 */
package app.core;

public final class RowPlacementLambda extends Lambda implements NavGraphInitializer {
    public final Placeable backgroundPlaceable;
    public final Placeable overlayPlaceable;
    public final Placeable centerPlaceable;
    public final int layoutWidth;
    public final HorizontalInsets insets;
    public final MeasureContext measureContext;
    public final int layoutHeight;
    public final int centerBottomOffset;
    public final Placeable bottomPlaceable;
    public final IndicatorPosition indicatorPosition;
    public final Placeable indicatorPlaceable;
    public final Integer indicatorOffset;

    public RowPlacementLambda(Placeable placeable, Placeable placeable2, Placeable placeable3, int i, HorizontalInsets horizontalInsets, MeasureContext context, int i2, int i3, Placeable placeable4, IndicatorPosition position, Placeable placeable5, Integer num) {
        super(1);
        this.backgroundPlaceable = placeable;
        this.overlayPlaceable = placeable2;
        this.centerPlaceable = placeable3;
        this.layoutWidth = i;
        this.insets = horizontalInsets;
        this.measureContext = context;
        this.layoutHeight = i2;
        this.centerBottomOffset = i3;
        this.bottomPlaceable = placeable4;
        this.indicatorPosition = position;
        this.indicatorPlaceable = placeable5;
        this.indicatorOffset = num;
    }

    @Override // app.core.NavGraphInitializer
    public final Object invoke(Object obj) {
        Placeable.PlacementScope scope = (Placeable.PlacementScope) obj;
        // The background uses placeRelative, so it mirrors in right-to-left layouts; every later
        // child uses place and keeps its absolute x.
        Placeable.PlacementScope.placeRelative(scope, this.backgroundPlaceable, 0, 0);
        scope.place(this.overlayPlaceable, 0, 0, 0.0f);
        Placeable placeable = this.centerPlaceable;
        int i = placeable.width;
        // Horizontal centering: e.g. width 360 and child width 100 give (360 - 100) / 2 = 130, and
        // integer division drops an odd pixel.
        int i2 = (this.layoutWidth - i) / 2;
        LayoutDirection layoutDirection = this.measureContext.getLayoutDirection();
        // The left inset for the current layout direction is added after centering, so a 16 inset
        // moves the 130 example to 146.
        int left = this.insets.getLeft(this.measureContext, layoutDirection) + i2;
        int i3 = this.centerBottomOffset;
        int i4 = this.layoutHeight;
        // The center child's top sits centerBottomOffset above the layout bottom, e.g. height 200
        // and offset 56 give y 144.
        scope.place(placeable, left, i4 - i3, 0.0f);
        // The bottom child's y is layoutHeight minus its own height, so its lower edge meets the
        // layout's bottom.
        scope.place(this.bottomPlaceable, 0, i4 - this.bottomPlaceable.height, 0.0f);
        IndicatorPosition position = this.indicatorPosition;
        // indicatorOffset must be non-null whenever a position is given; checkNotNull throws
        // otherwise.
        if (position != null) {
            Integer num = this.indicatorOffset;
            Intrinsics.checkNotNull(num);
            // The indicator's x is used as given, with no centering or inset, and its y is
            // measured up from the bottom like the center child's.
            scope.place(this.indicatorPlaceable, position.x, i4 - num.intValue(), 0.0f);
        }
        return Unit.INSTANCE;
    }
}
