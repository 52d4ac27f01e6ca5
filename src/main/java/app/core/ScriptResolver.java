/*
 * Looks up a script handle by its script name.
 */
package app.core;

public interface ScriptResolver {
    ScriptHandle resolve(String scriptName);
}
