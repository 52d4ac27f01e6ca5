package app.core;

/** Further information a registration screen may pass to the presenter; nothing reads it. */
public final class SecondaryInfo {
}
