/*
 * Declares typed preference keys for the stored settings, each built once in the static
 * initializer from its storage name through the SettingsKeys factory for its value type.
 * SettingsValues.readPreferences looks several of them up by their name field, for example
 * qcodeChnSpace and relMode. The two write helpers build a key from a caller-given name. They then
 * put the value under that key's name in the SharedPreferences held by the PreferenceStore for the
 * context, so a listener registered on those preferences sees each write.
 */
package app.core;

import android.content.Context;

/**
 * Preference keys plus helpers that write them into the store the settings screens use.
 */
public final class SettingsStore {
    /**
     * SettingsValues reads this into candidatesEnabled, which defaults to true when nothing is
     * stored.
     */
    public static final PreferenceSnapshot.Key<Boolean> qcodeEnabled;
    public static final PreferenceSnapshot.Key<Integer> chnFontSize;
    public static final PreferenceSnapshot.Key<Float> engLetterFontSizePref;
    public static final PreferenceSnapshot.Key<Boolean> qcodeChnSpace;
    public static final PreferenceSnapshot.Key<Float> suggestionFontSizePref;
    public static final PreferenceSnapshot.Key<Boolean> resetDynamic;
    public static final PreferenceSnapshot.Key<Boolean> toolbarSwitch;
    public static final PreferenceSnapshot.Key<Integer> toolbarVersion;
    public static final PreferenceSnapshot.Key<Boolean> qcodeEngMode;
    public static final PreferenceSnapshot.Key<Boolean> extraSetting;
    public static final PreferenceSnapshot.Key<Integer> engFontSize;
    public static final PreferenceSnapshot.Key<Boolean> suggestionChangeFlag;
    /**
     * Stored as a string: SettingsValues defaults it to "1" and turns word prediction off only for
     * "0".
     */
    public static final PreferenceSnapshot.Key<String> relMode;
    public static final PreferenceSnapshot.Key<Boolean> qcodeV4Row;
    public static final PreferenceSnapshot.Key<Float> engFontSizePref;
    public static final PreferenceSnapshot.Key<String> voiceServices;
    public static final PreferenceSnapshot.Key<Boolean> fontTest;
    public static final PreferenceSnapshot.Key<Boolean> ccpMode137;
    public static final PreferenceSnapshot.Key<Boolean> autoPair;
    /**
     * SettingsValues reads this with a default of "0".
     */
    public static final PreferenceSnapshot.Key<String> smType;
    public static final PreferenceSnapshot.Key<Float> suggestionChnFontSize;
    public static final PreferenceSnapshot.Key<Integer> engLetterFontSize;
    public static final PreferenceSnapshot.Key<Float> chnFontSizePref;
    public static final PreferenceSnapshot.Key<Integer> commonSetting;

    static {
        SettingsKeys.stringKey("q9_trad_sim");
        // Each final key gets its only assignment here, once, when the class initializes.
        autoPair = SettingsKeys.booleanKey("autopair");
        commonSetting = SettingsKeys.intKey("commen");
        ccpMode137 = SettingsKeys.booleanKey("q9_ccp_137");
        qcodeEnabled = SettingsKeys.booleanKey("qcode_code");
        engFontSizePref = SettingsKeys.floatKey("pref_fontsize_eng");
        chnFontSizePref = SettingsKeys.floatKey("pref_fontsize_chn");
        engLetterFontSizePref = SettingsKeys.floatKey("pref_fontsize_eng_letter");
        engLetterFontSize = SettingsKeys.intKey("fontsize_eng_letter_value");
        engFontSize = SettingsKeys.intKey("fontsize_eng_value");
        chnFontSize = SettingsKeys.intKey("fontsize_chn_value");
        suggestionChnFontSize = SettingsKeys.floatKey("fontsize_suggestion_ch_value");
        suggestionFontSizePref = SettingsKeys.floatKey("pref_fontsize_suggestion");
        suggestionChangeFlag = SettingsKeys.booleanKey("sugg_change_20220323");
        toolbarVersion = SettingsKeys.intKey("toolbar_version_20240722");
        toolbarSwitch = SettingsKeys.booleanKey("toolbar_switch");
        fontTest = SettingsKeys.booleanKey("q9_fonttest");
        smType = SettingsKeys.stringKey("q9_sm_type");
        relMode = SettingsKeys.stringKey("q9_relmode");
        resetDynamic = SettingsKeys.booleanKey("q9_isresetdyna");
        voiceServices = SettingsKeys.stringKey("q9_voice_services");
        qcodeV4Row = SettingsKeys.booleanKey("qcode_v4row");
        qcodeEngMode = SettingsKeys.booleanKey("qcode_engmode");
        qcodeChnSpace = SettingsKeys.booleanKey("qcode_chn_space");
        // This key's name comes from EncodedStrings by a numeric id instead of a literal, resolved
        // once here.
        String extraKey = EncodedStrings.get(3524967);
        extraSetting = SettingsKeys.booleanKey(extraKey);
    }

    // Stores the given boolean under the given key name.
    public static void writeBooleanSetting(Context context, String key, boolean value) {
        // Only the key's name is used below, and the key object is built on every call.
        PreferenceSnapshot.Key<Boolean> boolKey = SettingsKeys.booleanKey(key);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // and a listener such as the one SettingsValues registers then rereads every field.
        PreferenceStore.getInstance(context).prefs.edit().putBoolean(boolKey.name, value).apply();
    }


    /**
     * Each name gets its own int key: the fixed prefix followed by name. A null name appends "null"
     * under Java string concatenation.
     */
    public static void writeKbdLayoutType(Context context, String name, int layoutType) {
        PreferenceSnapshot.Key<Integer> layoutKey = SettingsKeys.intKey("kbd_layout_type_20241120_" + name);
        // A later call with the same name overwrites the earlier value.
        PreferenceStore.getInstance(context).prefs.edit().putInt(layoutKey.name, layoutType).apply();
    }
}
