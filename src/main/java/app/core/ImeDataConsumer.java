package app.core;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

/** Takes the data host's events (model, service or server config loaded) and reloads the keyboard for them. */
public final class ImeDataConsumer implements ValueConsumer<Object> {
    private final LatinIME ime;

    public ImeDataConsumer(int kind, LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void accept(Object event) {
        ime.refreshInputView();
    }
}
