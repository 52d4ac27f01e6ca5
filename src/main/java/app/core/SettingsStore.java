package app.core;

import android.content.Context;

import kotlin.coroutines.Continuation;

/**
 * Preference keys plus helpers that read and write them through PreferenceStores.
 */
public final class SettingsStore {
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
    public static final PreferenceSnapshot.Key<String> relMode;
    public static final PreferenceSnapshot.Key<Boolean> qcodeV4Row;
    public static final PreferenceSnapshot.Key<Float> engFontSizePref;
    public static final PreferenceSnapshot.Key<String> voiceServices;
    public static final PreferenceSnapshot.Key<Boolean> fontTest;
    public static final PreferenceSnapshot.Key<Boolean> ccpMode137;
    public static final PreferenceSnapshot.Key<Boolean> autoPair;
    public static final PreferenceSnapshot.Key<String> smType;
    public static final PreferenceSnapshot.Key<Float> suggestionChnFontSize;
    public static final PreferenceSnapshot.Key<Integer> engLetterFontSize;
    public static final PreferenceSnapshot.Key<Float> chnFontSizePref;
    public static final PreferenceSnapshot.Key<Integer> commonSetting;

    static {
        SettingsKeys.stringKey("q9_trad_sim");
        // These key strings are the stored identifiers. Changing one leaves values saved under the
        // old name unread.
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
        // The key name is resolved once at class load and stays fixed for the process.
        String extraKey = EncodedStrings.get(3524967);
        extraSetting = SettingsKeys.booleanKey(extraKey);
    }

    /**
     * Every call builds a new flow over the store's data; nothing is cached between calls.
     */
    public static SettingsChangeFlow observeSettings(Context context) {
        return new SettingsChangeFlow(PreferenceStores.get(context).getData(), 1);
    }

    /**
     * This uses 2 as the second argument, while SettingsValues builds ModeSettingFlow directly
     * with 1.
     */
    public static ModeSettingFlow observeSettingsWithMode(Context context) {
        return new ModeSettingFlow(PreferenceStores.get(context).getData(), 2);
    }

    // Stores the given boolean under the key named by str.
    public static Object writeBooleanSetting(Context context, String str, boolean z, Continuation continuation) {
        // Runs inside the edit and captures str and z. The key is rebuilt from str on each run.
        final class LoadSoftwareKeyboardCoroutine extends SuspendBlock implements TwoArgFunction {
            public Object receiver;

            /**
             * The 2 given to SuspendBlock matches the two arguments taken by invoke.
             */
            LoadSoftwareKeyboardCoroutine(Continuation<? super LoadSoftwareKeyboardCoroutine> continuation1) {
                super(2, (Continuation)continuation1);
            }


            @Override
            public final Continuation<NoResult> create(Object value, Continuation<?> continuation1) {

                // Each run gets a fresh instance, so receiver is never shared between edits.
                LoadSoftwareKeyboardCoroutine coroutine = new LoadSoftwareKeyboardCoroutine((Continuation)continuation1);
                coroutine.receiver = value;
                return (Continuation<NoResult>) (Continuation)coroutine;
            }

            @Override
            public final Object invoke(Object obj, Object obj2) {
                LoadSoftwareKeyboardCoroutine coroutine = (LoadSoftwareKeyboardCoroutine) (Object) create((EditablePreferences)obj, (Continuation) obj2);
                return coroutine.invokeSuspend(NoResult.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
                // A failure passed in as result is rethrown before the preferences are touched.
                ResultChecks.throwOnFailure(result);
                EditablePreferences scope = (EditablePreferences)this.receiver;
                PreferenceSnapshot.Key<Boolean> boolKey = SettingsKeys.booleanKey(str);

                Boolean boxed = z;

                scope.put(boolKey, boxed);
                return NoResult.INSTANCE;
            }
        }

        // The block starts with a null continuation. The edit supplies the real one through
        // create.
        Object withContext = PreferenceEdits.edit(PreferenceStores.get(context), new LoadSoftwareKeyboardCoroutine(null), continuation);
        // The suspended marker is passed up so the caller suspends; any completed result becomes
        // NoResult.
        return withContext == CoroutineState.COROUTINE_SUSPENDED ? withContext : NoResult.INSTANCE;
    }


    /**
     * Each str gets its own int key: the fixed prefix followed by str. A null str appends "null"
     * under Java string concatenation.
     */
    public static Object writeKbdLayoutType(Context context, String str, int i, RecordListCoroutine contentDataCoroutine) {
        PreferenceSnapshot.Key<Integer> layoutKey = SettingsKeys.intKey("kbd_layout_type_20241120_" + str);

        Object withContext = PreferenceEdits.edit(PreferenceStores.get(context), new IntSettingWriter(layoutKey, i, null), contentDataCoroutine);
        return withContext == CoroutineState.COROUTINE_SUSPENDED ? withContext : NoResult.INSTANCE;

    }
}
