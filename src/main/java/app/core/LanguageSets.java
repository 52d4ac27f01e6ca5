package app.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Written from LatinIME's calls (issue 3). */
public final class LanguageSets {
    public static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList("en", "zh"));

    private LanguageSets() {
    }
}
