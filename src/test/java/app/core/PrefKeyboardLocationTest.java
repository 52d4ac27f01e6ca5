/*
 * Checks PrefKeyboardLocation in a 1000 by 500 container by setting its touch fields directly, as
 * a drag would. A resize with touchArea 4 is finished and saved, and a move with touchArea 5 is
 * stopped at the left edge.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefKeyboardLocationTest {

    private PrefKeyboardLocation location() {
        PrefKeyboardLocation location =
                new PrefKeyboardLocation(RuntimeEnvironment.getApplication());
        // Every instance gets the same container size, so saved fractions read back the same way.
        location.setContainerSize(1000, 500);
        return location;
    }

    @Test
    public void cornerDragResizesAndIsSaved() {
        PrefKeyboardLocation location = location();
        location.touchArea = 4;
        location.deltaX = -200;
        location.deltaY = -100;
        location.finishResize(true);

        // A second instance is built, so the check reads what was stored and not the fields of the
        // first one.
        float[] saved = location().loadLocation();
        assertArrayEquals(new float[]{0f, 0.8f, 0.8f, 0f}, saved, 0.001f);
    }

    @Test
    public void moveStopsAtTheEdge() {
        PrefKeyboardLocation location = location();
        location.updateKbdRect(100, 300, 800, 400, false);
        location.touchArea = 5;
        // A move of -500 would push the rectangle past the left edge, so the bounds check must
        // report it and clamp the rectangle to left 0 with the left limit flag set.
        location.deltaX = -500;
        assertTrue(location.isOutOfBounds());
        RectF rect = location.getKbdRect();
        assertEquals(0f, rect.left, 0f);
        assertEquals(500f, rect.right, 0f);
        assertTrue(location.leftAtLimit);
    }
}
