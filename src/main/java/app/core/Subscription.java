package app.core;

/** LatinIME's account-stream subscription (written from its calls, issue 3). */
public interface Subscription extends Panel {
}
