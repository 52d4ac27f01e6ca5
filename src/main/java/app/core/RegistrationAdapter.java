package app.core;

/** List adapter of the screen a registration is run from, as the presenter keeps it. */
public final class RegistrationAdapter {
}
