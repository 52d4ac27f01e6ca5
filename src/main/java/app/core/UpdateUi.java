package app.core;

/** Whatever the keyboard adjust overlay refreshes when a drag or a button changes the frame. */
public interface UpdateUi {
}
