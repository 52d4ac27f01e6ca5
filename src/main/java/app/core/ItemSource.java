/*
 * Declares one accessor that hands callers an iterable of SourceItem values.
 */
package app.core;

public interface ItemSource {
    Iterable<SourceItem> getItems();
}
