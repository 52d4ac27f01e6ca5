package app.core;

/** Key material for the message channel; same rule as the keyboard's KeyHolder. */
public class MessageKeyHolder extends KeyHolder {
}
