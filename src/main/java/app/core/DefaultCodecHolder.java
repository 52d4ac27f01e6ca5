/*
 * Holds one shared CodecHandle, built at class load by passing a new DefaultCodecSource to
 * Codecs.wrap.
 */
package app.core;

public final class DefaultCodecHolder {
    public static final CodecHandle VALUE = Codecs.wrap(new DefaultCodecSource());
}
