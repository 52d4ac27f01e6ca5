package app.core;

/** Service-side helper of the suggestion strip (holds nothing the service reads yet). */
public final class SuggestionHelper {
}
