/*
 * A fixed, read-only set holding only "en": codes such as "en_US" or "EN" do not match, and trying
 * to add to it throws UnsupportedOperationException.
 */
package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class LanguageSets {
    private LanguageSets() {
    }

    /** Languages with a word dictionary, whose suggestions the editor panel shows. */
    public static final Set<String> SUPPORTED = Collections.unmodifiableSet(new HashSet<>(Collections.singletonList("en")));
}
