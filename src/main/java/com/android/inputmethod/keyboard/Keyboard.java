package com.android.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.List;

import app.core.KeyboardId;

/** A loaded layout: its keys laid out in rows, and the id it was loaded for. */
public class Keyboard {
    public final KeyboardId keyboardMode;
    public final List<Key> keys = new ArrayList<>();
    public int width;
    public int height;

    public Keyboard(KeyboardId id) {
        this.keyboardMode = id;
    }

    public KeyboardId getId() {
        return keyboardMode;
    }

    public Key getKey(int code) {
        for (Key key : keys) {
            if (key.code == code) return key;
        }
        return null;
    }

    /** The key under (x, y), or null. */
    public Key keyAt(int x, int y) {
        for (Key key : keys) {
            if (key.rect.contains(x, y)) return key;
        }
        return null;
    }
}
