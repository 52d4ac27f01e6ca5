package app.core;

import kotlin.jvm.functions.Function2;

/** A block taking two arguments (a Kotlin Function2 seen from Java). */
public interface TwoArgFunction extends Function2<Object, Object, Object> {
}
