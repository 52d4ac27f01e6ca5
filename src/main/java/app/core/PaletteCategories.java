/*
 * Wraps a list of pages and picks one by an index that wraps around in both directions.
 */
package app.core;

import java.util.List;

/** The pages of a palette, each a list of entries that commit their text. */
public class PaletteCategories {
    public final List<List<String>> pages;

    public PaletteCategories(List<List<String>> pages) {
        this.pages = pages;
    }

    public int pageCount() {
        return pages.size();
    }

    public List<String> page(int index) {
        // floorMod wraps the index: with 3 pages, index 3 gives page 0 and index -1 gives page 2.
        // With no pages it throws ArithmeticException.
        return pages.get(Math.floorMod(index, pages.size()));
    }
}
