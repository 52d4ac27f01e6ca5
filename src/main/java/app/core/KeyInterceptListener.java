/*
 * A functional interface; KeyInterceptor defaults to KeyCodeUtils::isTableKey.
 */
package app.core;

/** Decides whether a shifted key code goes on to the code table. */
public interface KeyInterceptListener {
    boolean accepts(int code);
}
