/*
 * Wraps an annotation list for holders of annotations; the metadata argument is accepted but never
 * stored.
 */
package app.core;

public final class AnnotationsWrapper extends AnnotatedBase implements AnnotationHolder {

    public AnnotationsWrapper(AnnotationList annotations, TypeInfo metadata) {
        super(annotations);
        NullChecks.checkNotNull(annotations, "annotations");
    }
}
