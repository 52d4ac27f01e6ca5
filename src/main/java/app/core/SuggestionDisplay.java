/*
 * Three display flags that start false; whoever holds the instance sets and reads them.
 */
package app.core;

/** Whether the suggestion strip stays, shows inline, or is suppressed. */
public final class SuggestionDisplay {
    public boolean keepSuggestions;
    public boolean showInline;
    public boolean suppressSuggestions;
}
