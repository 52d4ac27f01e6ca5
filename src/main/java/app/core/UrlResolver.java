/*
 * Resolves a widget name to its target.
 */
package app.core;

public interface UrlResolver {
    ResolvedTarget resolve(String widget);
}
