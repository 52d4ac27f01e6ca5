/*
 * Layout model that holds its keys in a list together with the pixel size the view measures itself
 * to. Lookups by code or by point scan the list in order, so when two keys match, the one added
 * first wins. translateTouchPoints builds on the code lookup to turn a sequence of key codes into
 * the centre points of their keys.
 */
package com.android.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.List;

import app.core.KeyboardId;

/** A loaded layout: its keys laid out in rows, and the id it was loaded for. */
public class Keyboard {
    public final KeyboardId keyboardId;
    /**
     * Public and mutable; layout code adds keys here, and their list order decides which one a
     * lookup finds first.
     */
    public final List<Key> keys = new ArrayList<>();
    /**
     * Width and height in pixels; KeyboardView.onMeasure asks for exactly these, subject to the
     * parent's limits.
     */
    public int width;
    public int height;

    public Keyboard(KeyboardId id) {
        this.keyboardId = id;
    }

    public KeyboardId getId() {
        return keyboardId;
    }

    /**
     * Linear search by code; returns null when no key has the code.
     */
    public Key getKey(int code) {
        for (Key key : keys) {
            if (key.code == code) return key;
        }
        return null;
    }

    /** The key under (x, y), or null. */
    public Key keyAt(int x, int y) {
        for (Key key : keys) {
            // Rect.contains includes the left and top edges but excludes the right and bottom, so
            // a point on a shared edge belongs to the key to its right or below.
            if (key.rect.contains(x, y)) return key;
        }
        return null;
    }

    /** The mode of the id this keyboard was loaded for. */
    public int getMode() {
        return keyboardId.mode;
    }

    /** Two slots per code: the centre x and y of its key, or -1 and -1 when no key has the code. */
    public int[] translateTouchPoints(int[] codes) {
        // Uses an interleaved layout of x at 2i and y at 2i+1. For codes {c1, c2} where only c1
        // has a key centred at (40, 60), the result is {40, 60, -1, -1}.
        int[] points = new int[codes.length * 2];
        for (int i = 0; i < codes.length; i++) {
            Key key = getKey(codes[i]);
            points[2 * i] = key == null ? -1 : key.rect.centerX();
            points[2 * i + 1] = key == null ? -1 : key.rect.centerY();
        }
        return points;
    }
}
