/*
 * Holds a page count fixed at construction and a mutable current page, which is null until set.
 */
package app.core;

import java.util.Vector;

/** Pages of phrases; current is the one shown. */
public final class PageList {
    public final int pageCount;
    public Vector<Object> current;

    public PageList(int pageCount) {
        this.pageCount = pageCount;
    }
}
