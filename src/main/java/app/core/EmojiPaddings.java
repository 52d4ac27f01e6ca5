/*
 * Gives the emoji tab host equal start and end paddings, computed from the keyboard width.
 */
package app.core;

import android.content.res.Resources;

/** Side paddings of the emoji tab host: a fiftieth of the keyboard width each side. */
public class EmojiPaddings {
    public final int paddingStart;
    public final int paddingEnd;

    public EmojiPaddings(Resources res, int keyboardHeight, int keyboardWidth) {
        // Integer division truncates: a width of 1080 gives 21, and any width below 50 gives 0.
        paddingStart = keyboardWidth / 50;
        paddingEnd = keyboardWidth / 50;
    }
}
