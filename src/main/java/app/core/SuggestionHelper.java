package app.core;

/** Service-side helper of the suggestion strip; the service holds one and reads nothing from it. */
public final class SuggestionHelper {
}
