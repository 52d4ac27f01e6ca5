package app.core;

/** Details model of a registration, handed to the presenter with the other models. */
public final class RegistrationDetails {
}
