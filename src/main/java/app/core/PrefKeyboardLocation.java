/*
 * Keeps a committed frame (baseRect) plus the drag offset (deltaX, deltaY), and getKbdRect joins
 * them by touchArea, clamping to the container and to a quarter-size minimum. setContainerSize
 * must come first: reload, the clamps and the ratio conversions all scale by maxX and maxY. commit
 * folds the drag into baseRect and, when asked, saves the frame as fractions, so it still fits
 * after a size change. The split values are a separate group of four preference floats.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;

import androidx.preference.PreferenceManager;

/**
 * The keyboard frame the adjust overlay drags, in pixels of the input view, and its saved form:
 * fractions of the view in the default preferences. Corner drags (touch areas 1 to 4) resize,
 * a drag inside the frame (5) moves it; the frame never leaves the view.
 */
public class PrefKeyboardLocation implements KeyboardLocation {
    /**
     * Stored as fractions of maxX or maxY; a missing key reads as -1, which reload treats as never
     * saved.
     */
    public static final String PREF_LEFT = "keyboard_location_left";
    public static final String PREF_RIGHT = "keyboard_location_right";
    public static final String PREF_BOTTOM = "keyboard_location_bottom";
    public static final String PREF_TOP = "keyboard_location_top";
    /**
     * Prefix; getSplit and setSplit append top, middle, bottom and font to it.
     */
    public static final String PREF_SPLIT = "keyboard_split_";

    public Context context;
    /**
     * Container size in pixels; zero until setContainerSize runs.
     */
    public int maxX;
    public int maxY;
    public int downX;
    public int downY;
    /**
     * Offset of the current drag from its start; cleared whenever baseRect takes it in.
     */
    public int deltaX;
    public int deltaY;
    /** 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 5 inside, 0 beside, -1 above, -2 none. */
    public int touchArea = -2;
    public boolean growing;
    /**
     * Written as a side effect of every getKbdRect call, so they describe the last rectangle
     * computed.
     */
    public boolean leftAtLimit;
    public boolean rightAtLimit;
    public boolean topAtLimit;
    public boolean bottomAtLimit;
    public final RectF backgroundRect = new RectF();
    private final RectF baseRect = new RectF();

    public PrefKeyboardLocation() {
    }

    public PrefKeyboardLocation(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * reload needs the size, because fractions only become pixels once maxX and maxY are set; with
     * both still zero every saved frame would collapse to an empty one.
     */
    public void setContainerSize(int width, int height) {
        maxX = width;
        maxY = height;
        backgroundRect.set(0, 0, width, height);
        reload();
    }

    /** Reads the saved frame back, or the whole view when nothing is saved. */
    public void reload() {
        float[] loc = loadLocation();
        // Any negative edge means at least one key was never saved, so the view-filling frame is
        // used.
        if (loc[0] < 0 || loc[1] < 0 || loc[2] < 0 || loc[3] < 0) {
            baseRect.set(getDefaultKbdRect());
        } else {
            // Stored order is left, right, bottom, top while RectF takes left, top, right, bottom;
            // e.g. left 0.1, right 0.9, bottom 1, top 0.5 in a 1000 by 600 view gives (100, 300,
            // 900, 600).
            baseRect.set(loc[0] * maxX, loc[3] * maxY, loc[1] * maxX, loc[2] * maxY);
        }
        deltaX = 0;
        deltaY = 0;
    }

    public RectF getDefaultKbdRect() {
        return new RectF(0, 0, maxX, maxY);
    }

    public RectF getInitialKbdRect() {
        // An empty baseRect (zero or negative width or height) falls back to the whole view.
        return new RectF(baseRect.isEmpty() ? getDefaultKbdRect() : baseRect);
    }

    /** The frame as it stands during the gesture: the committed frame plus the drag. */
    public RectF getKbdRect() {
        RectF r = new RectF(baseRect);
        float minW = maxX / 4f;
        float minH = maxY / 4f;
        if (isMoving()) {
            // The frame keeps its size and stops at the view edges; e.g. right at 900 in a
            // 1000-wide view with deltaX 250 moves only 100.
            float dx = Math.max(-r.left, Math.min(deltaX, maxX - r.right));
            float dy = Math.max(-r.top, Math.min(deltaY, maxY - r.bottom));
            r.offset(dx, dy);
        } else if (isResizing()) {
            // Each corner moves two edges, each kept inside the view and at least minW or minH
            // from the opposite edge.
            if (touchArea == 1 || touchArea == 3) r.left = Math.max(0, Math.min(r.left + deltaX, r.right - minW));
            if (touchArea == 2 || touchArea == 4) r.right = Math.min(maxX, Math.max(r.right + deltaX, r.left + minW));
            if (touchArea == 1 || touchArea == 2) r.top = Math.max(0, Math.min(r.top + deltaY, r.bottom - minH));
            if (touchArea == 3 || touchArea == 4) r.bottom = Math.min(maxY, Math.max(r.bottom + deltaY, r.top + minH));
        }
        leftAtLimit = r.left <= 0;
        rightAtLimit = r.right >= maxX;
        topAtLimit = r.top <= 0;
        bottomAtLimit = r.bottom >= maxY;
        return r;
    }

    /**
     * Replaces the committed frame but keeps any drag offset.
     */
    public void setKbdRect(RectF rect) {
        baseRect.set(rect);
    }

    public RectF computeDrawRect() {
        return getKbdRect();
    }

    /** {left, right, bottom, top} of the current frame as fractions of the view. */
    public float[] getRatios() {
        RectF r = getKbdRect();
        // Before the size is known, the whole view is reported instead of dividing by zero.
        if (maxX <= 0 || maxY <= 0) return new float[]{0f, 1f, 1f, 0f};
        return new float[]{r.left / maxX, r.right / maxX, r.bottom / maxY, r.top / maxY};
    }

    /** Inner edges of the corner zones: {left x, right x, bottom y, top y}. */
    public int[] getInnerKbdSize() {
        RectF r = getKbdRect();
        // The corner zone grows with frame height: a 300-pixel-tall frame gives 300 / 6 + 14 = 64
        // pixels in from each edge.
        int corner = (int) (r.height() / 6 + 14);
        return new int[]{(int) r.left + corner, (int) r.right - corner, (int) r.bottom - corner,
                (int) r.top + corner};
    }

    public boolean isMoving() {
        return touchArea == 5;
    }

    public boolean isResizing() {
        return touchArea >= 1 && touchArea <= 4;
    }

    /**
     * Applies the raw drag without clamping and regardless of touchArea, so it tells whether the
     * unclamped offset would leave the view.
     */
    public boolean isOutOfBounds() {
        RectF r = new RectF(baseRect);
        r.offset(deltaX, deltaY);
        return r.left < 0 || r.top < 0 || r.right > maxX || r.bottom > maxY;
    }

    public void fixBounds() {
        baseRect.set(getKbdRect());
        deltaX = 0;
        deltaY = 0;
    }

    /**
     * touchArea must still name the gesture when this runs, since commit takes the frame through
     * getKbdRect.
     */
    public void finishMove(boolean save) {
        commit(save);
    }

    public void finishResize(boolean save) {
        commit(save);
    }

    private void commit(boolean save) {
        // The frame is taken before the deltas are cleared, because getKbdRect reads them.
        baseRect.set(getKbdRect());
        deltaX = 0;
        deltaY = 0;
        if (save) {
            // getRatios answers {left, right, bottom, top}; indices 0, 3, 1, 2 reorder it to the
            // left, top, right, bottom that saveRatios takes.
            float[] r = getRatios();
            saveRatios(r[0], r[3], r[1], r[2]);
        }
    }

    public void saveRatios(float left, float top, float right, float bottom) {
        saveLocation(left, top, right, bottom);
    }

    /**
     * Takes top first; the frame is set even when the size is unknown, but saving needs a nonzero
     * size to form fractions.
     */
    public void updateKbdRect(float top, float left, float right, float bottom, boolean save) {
        baseRect.set(left, top, right, bottom);
        if (save && maxX > 0 && maxY > 0) {
            saveRatios(left / maxX, top / maxY, right / maxX, bottom / maxY);
        }
    }

    @Override
    public float[] loadLocation() {
        SharedPreferences p = prefs();
        return new float[]{p.getFloat(PREF_LEFT, -1f), p.getFloat(PREF_RIGHT, -1f),
                p.getFloat(PREF_BOTTOM, -1f), p.getFloat(PREF_TOP, -1f)};
    }

    @Override
    public void saveLocation(float left, float top, float right, float bottom) {
        // All four edges go in one edit, so they are stored together.
        prefs().edit().putFloat(PREF_LEFT, left).putFloat(PREF_TOP, top)
                .putFloat(PREF_RIGHT, right).putFloat(PREF_BOTTOM, bottom).apply();
    }

    @Override
    public float[] getSplit() {
        SharedPreferences p = prefs();
        // Unset values default to top 0, middle 1, bottom 1, font 0; the returned order differs
        // from setSplit's parameter order (top, font, middle, bottom).
        return new float[]{p.getFloat(PREF_SPLIT + "top", 0f), p.getFloat(PREF_SPLIT + "middle", 1f),
                p.getFloat(PREF_SPLIT + "bottom", 1f), p.getFloat(PREF_SPLIT + "font", 0f)};
    }

    @Override
    public void setSplit(float top, float font, float middle, float bottom) {
        prefs().edit().putFloat(PREF_SPLIT + "top", top).putFloat(PREF_SPLIT + "font", font)
                .putFloat(PREF_SPLIT + "middle", middle).putFloat(PREF_SPLIT + "bottom", bottom).apply();
    }

    @Override
    public void onScreenChanged(int orientation, int smallestScreenWidthDp) {
        reload();
    }
}
