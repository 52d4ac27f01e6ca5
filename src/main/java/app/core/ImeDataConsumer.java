/*
 * An rxjava Consumer that answers every event, of any type, by asking the keyboard service to
 * refresh its input view.
 */
package app.core;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

import io.reactivex.rxjava3.functions.Consumer;

/** Takes the data host's events (model, service or server config loaded) and reloads the keyboard for them. */
public final class ImeDataConsumer implements Consumer<Object> {
    private final LatinIME ime;

    public ImeDataConsumer(int kind, LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void accept(Object event) {
        ime.refreshInputView();
    }
}
