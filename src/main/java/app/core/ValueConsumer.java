package app.core;

import io.reactivex.rxjava3.functions.Consumer;

/** Takes each value a stream or a callback hands over (an rxjava3 Consumer). */
public interface ValueConsumer<T> extends Consumer<T> {
}
