/*
 * RxJava mapping function. An AccountInfo whose name is not null maps to that name, and anything
 * else, including null, a name-less AccountInfo or any other type, maps to an empty string.
 */
package app.core;

import io.reactivex.rxjava3.functions.Function;

/** Maps the account stream's AccountInfo to the account name the dictionaries are keyed by ("" for none). */
public final class ValueMapper implements Function<Object, Object> {
    @Override
    public Object apply(Object value) {
        return value instanceof AccountInfo && ((AccountInfo) value).name != null ? ((AccountInfo) value).name : "";
    }
}
