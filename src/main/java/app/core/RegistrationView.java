package app.core;

/** The screen a registration is run from, as the presenter keeps it. */
public final class RegistrationView {
}
