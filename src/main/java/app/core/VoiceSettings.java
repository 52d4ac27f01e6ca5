/*
 * Immutable holder of one flag; the no-argument constructor leaves voice input enabled.
 */
package app.core;

/** The voice-input setting: whether the toolbar's voice item may start voice input. */
public final class VoiceSettings {
    public final boolean voiceEnabled;

    public VoiceSettings() {
        this(true);
    }

    public VoiceSettings(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }
}
