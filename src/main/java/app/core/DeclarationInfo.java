/*
 * Extends DeclarationElement with queries about a declaration's modality and visibility.
 */
package app.core;

public interface DeclarationInfo extends DeclarationElement {
    boolean isOpen();

    DeclarationVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();
}
