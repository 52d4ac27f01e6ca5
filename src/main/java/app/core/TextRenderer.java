package app.core;

/** Draws the parser's text; the parser only keeps a reference to it. */
public interface TextRenderer {
}
