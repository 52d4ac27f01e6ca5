package app.core;

/** Marks the keyboard service as a lifecycle owner of the input method (no member is called). */
public interface ImeLifecycle {
}
