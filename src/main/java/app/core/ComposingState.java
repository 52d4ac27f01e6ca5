/*
 * Rebuilds composingText from EmojiTextParser's current codes through CodeFormatter when update is
 * called, and gives an empty string while the parser holds no codes. The text goes stale until
 * update is called after the codes change.
 */
package app.core;

/**
 * The code being composed, as the composer shows it: enabled mirrors a pending keyboard switch,
 * update() re-reads the typed codes from the table parser.
 */
public final class ComposingState {
    public static final ComposingState INSTANCE = new ComposingState();

    public boolean enabled;
    public String composingText = "";

    private ComposingState() {
    }

    public void update() {
        EmojiTextParser parser = EmojiTextParser.INSTANCE;
        composingText = parser.codeCount == 0 ? "" : CodeFormatter.format(parser.dynaEnabled, parser.inputCodes);
    }
}
