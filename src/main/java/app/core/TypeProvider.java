/*
 * A typed element that also reports its Java class.
 */
package app.core;

public interface TypeProvider extends TypedElement {
    Class<?> getClassType();
}
