/*
 * Singleton holding four punctuation strings, two plain ASCII and two given as Unicode escapes;
 * the array elements can be changed by any caller.
 */
package app.core;

/** Punctuation the engine knows; parts joins into the text of a failed key check. */
public final class PunctuationRules {
    public static final PunctuationRules INSTANCE = new PunctuationRules();

    public final String[] parts = {",", ".", "\uff0c", "\u3002"};

    private PunctuationRules() {
    }
}
