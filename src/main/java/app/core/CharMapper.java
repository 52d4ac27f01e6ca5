/*
 * A shared table from single characters to replacement text, filled through put.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces table characters the fonts cannot show (private-use code points of the code table) by
 * their standard form; an empty result keeps the character.
 */
public final class CharMapper {
    public static final CharMapper INSTANCE = new CharMapper();

    private final Map<Character, String> replacements = new HashMap<>();

    private CharMapper() {
    }

    public void put(char from, String to) {
        // A later put for the same character replaces the earlier text.
        replacements.put(from, to);
    }

    public String map(char ch) {
        String mapped = replacements.get(ch);
        // A character with no entry maps to the empty string, which callers take to mean keep the
        // character.
        return mapped == null ? "" : mapped;
    }
}
