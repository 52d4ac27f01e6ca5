package app.core;

/** Marks the keyboard service as the receiver of its input view's callbacks (no member is called). */
public interface InputViewCallbacks {
}
