package app.core;

public interface InputListener {

    default void onKeyState(int key, boolean state) {}
    void onEndBatchInput(BatchPointers pointers);

    /**
     * Every callback does nothing. isComposing and pickCandidate always return false, so this
     * listener never reports composing and never takes a candidate.
     */
    public class NoOpListener implements InputListener {

        @Override public final void onEndBatchInput(BatchPointers pointers) {}
        @Override public final void onKeyState(int key, boolean state) {}
        @Override public final void onTextInput(String text) {}
        @Override public final boolean isComposing() {
            return false;
        }
        @Override public final boolean pickCandidate(int index) {
            return false;
        }
        @Override public final void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {}
        @Override public final void onUpdateBatchInput(BatchPointers pointers) {}
        @Override public final void onStartBatchInput() {}
        /**
         * The only override here that is not final, so subclasses can replace just this callback.
         */
        @Override public void onStartInputView2() {}
        @Override public final void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {}
        @Override public final void onCancelBatchInput() {}
        @Override public final void onReleaseKey(int code, boolean isHeld) {}
    }

    /**
     * Interface fields are implicitly public static final, so this is one shared instance.
     */
    NoOpListener NO_OP = new NoOpListener();

    void onTextInput(String text);
    default boolean isComposing() { return false; }
    boolean pickCandidate(int index);
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);
    void onUpdateBatchInput(BatchPointers pointers);
    void onStartBatchInput();
    void onStartInputView2();
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);
    void onCancelBatchInput();
    /** A key is released (shift -1, symbol shift -2 …); isHeld tells it was held with another key. */
    void onReleaseKey(int code, boolean isHeld);
}
