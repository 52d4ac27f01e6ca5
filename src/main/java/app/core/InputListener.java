package app.core;

public interface InputListener {

    default void onKeyState(int key, boolean state) {}
    void onResultReady(BatchPointers pointers);

    /**
     * Every callback does nothing. isComposing and shouldBlockKey always return false, so this
     * listener never reports composing and never blocks a key.
     */
    public class NoOpListener implements InputListener {

        @Override public final void onResultReady(BatchPointers pointers) {}
        @Override public final void onKeyState(int key, boolean state) {}
        @Override public final void onCommitText(String text) {}
        @Override public final boolean isComposing() {
            return false;
        }
        @Override public final boolean shouldBlockKey(int keyCode) {
            return false;
        }
        @Override public final void onSelectionRange(int start, int end, boolean isComposing) {}
        @Override public final void onTextChanged(BatchPointers pointers) {}
        @Override public final void onBatchEnd() {}
        /**
         * The only override here that is not final, so subclasses can replace just this callback.
         */
        @Override public void onStartInputView2() {}
        @Override public final void onUpdateSelection2(int oldSelStart, int oldSelEnd, int newSelStart, boolean wasComposing) {}
        @Override public final void onFinishInput2() {}
        @Override public final void onModifierChange(int code, boolean isHeld) {}
    }

    /**
     * Interface fields are implicitly public static final, so this is one shared instance.
     */
    NoOpListener NO_OP = new NoOpListener();

    void onCommitText(String text);
    default boolean isComposing() { return false; }
    boolean shouldBlockKey(int keyCode);
    void onSelectionRange(int start, int end, boolean isComposing);
    void onTextChanged(BatchPointers pointers);
    void onBatchEnd();
    void onStartInputView2();
    void onUpdateSelection2(int oldSelStart, int oldSelEnd, int newSelStart, boolean wasComposing);
    void onFinishInput2();
    /** A key is released (shift -1, symbol shift -2 …); isHeld tells it was held with another key. */
    void onModifierChange(int code, boolean isHeld);
}
