package app.core;

/** A dialog button that only closes its dialog. */
public final class DismissClickListener extends DismissListener {
}
