package app.core;

import com.q9.qcodeinputmethod.qcodelatin.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds keyboard settings. The constructor reads the stored preferences and listens for changes,
 * so the fields keep following stored values after construction.
 */
public final class SettingsValues extends SettingsValuesBase {
    public int toolbarVersion;
    public final PreferenceStore settingsFlow;
    public ThemeSettings themeSettings;
    public String layoutName;
    public String textBuffer;
    public boolean isIncognito;
    public boolean isPasswordField;
    public boolean autoCap;
    public boolean autoCorrectionEnabled;
    public boolean suggestionsEnabled;
    public boolean shouldShowHints;
    public boolean isFloating;
    public boolean chnSpace;
    public boolean engMode;
    public boolean isCompact;
    public boolean isSplit;
    public boolean swipeEnabled;
    public boolean useDoubleSpacePeriod;
    public final long doubleSpacePeriodTimeout;

    public int lastKeyCode = -100;
    public int fontSizeEng;
    public final boolean enabledByDefault;
    public int keyHeight;
    public int chnFontSize;
    public int maxSuggestions;
    public boolean resetDynamic;
    public boolean codeRowEnabled;
    public boolean initialized;

    // Chinese input (the Chinese settings screen).
    public boolean autoPair;
    // resetDynamic under the name the Chinese engine reads.
    public boolean resetDyna;
    public String shiftModeSetting = "0";
    public String dynaModeSetting = "1";
    public boolean dynaEnabled = true;
    public boolean wordPredictionEnabled;
    public boolean candidatesEnabled = true;
    public long punctuationMode = 1;
    public int digitResetMode;
    // Key feedback and popups (the advanced settings screen).
    public boolean vibrateOn;
    public boolean soundOn;
    public boolean keyPreviewPopupOn;
    public boolean showKeyPreview;
    public int keyPreviewDismissDelay;
    // English suggestions and dictionaries.
    public boolean useContactsDictionary;
    public boolean usePersonalizedDictionaries = true;
    public boolean personalizationEnabled = true;
    public boolean isSuggestionEnabled = true;
    public boolean isSuggestionPanelOn = true;
    public boolean autoCorrectOff;
    public boolean blockPotentiallyOffensive = true;
    public float autoCorrectionThreshold = 0.185f;
    public boolean autoSpaceEnabled;
    public boolean keepCandidates;
    public final SuggestionConfig config = new SuggestionConfig();
    public final SettingValue<SuggestionDisplay> suggestionDisplay = new SettingValue<>(new SuggestionDisplay());
    public final CharFilter charFilter;
    // Gesture typing.
    public boolean gestureInputEnabled;
    public boolean gestureTrailEnabled;
    public boolean gesturePreviewEnabled;
    // Input-method switching and the keyboard window.
    public boolean showSwitchKey = true;
    public boolean includeOtherImes = true;
    public boolean showSwitcher = true;
    public boolean showSoftKeyboard = true;
    public boolean hardwareOnly;
    public boolean externalKeyboard;
    public boolean inputViewHidden;
    public boolean restrictedInput;
    public boolean modifierTracking;
    public boolean pendingHistoryClear;
    public boolean forceKeyboardReload;
    public boolean stripEnabled = true;
    // Space picks candidate 0 of the suggestion list; a spoken selection stays as the last output.
    public boolean useSuggestionList;
    public boolean rememberLastOutput;
    public int stripLayoutMode;
    public int keyboardType;
    public int inputType;
    public int imeOptions;
    // The editor's attributes under the names LatinIME (editorState) and InputProcessor
    // (editorAttributes) use: the same holder, and the same value, as inputAttributes.
    public final SettingValue<InputAttributes> editorState;
    @SuppressWarnings("rawtypes")
    public final SettingValue editorAttributes;
    public LatinIME.SubtypeState subtypeState = new LatinIME.SubtypeState();
    // Keyboard drawing.
    public boolean isHardwareAccelerated = true;
    public int layoutMode;
    public int specialModeId;
    public int layoutPrefsId;
    public boolean allowMyColor;
    public KeyboardTheme themeEngine;
    public boolean showAxis;
    public int axisPadding;
    public boolean signalsEnabled;
    public int signalStrength;
    public int signalFade;
    public int signalColor;
    public int signalWidth;
    // Values of other parts of the keyboard, held here for them.
    public final SettingValue<Object> flags = new SettingValue<>(FeatureFlags.FLAGS);
    public final SettingValue<Object> voiceSettings = new SettingValue<>(new VoiceSettings());
    public final SettingValue<Object> sharedValues = new SettingValue<>(new SharedValues());

    private final Resources resources;
    // Held here: SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Read through SettingsValuesHolder.getInstance, which throws while this is null.
     */
    public static SettingsValues instance;

    /** The shared instance, as SettingsValuesHolder.getInstance gives it (most callers use this form). */
    public static SettingsValues getInstance() {
        return SettingsValuesHolder.getInstance();
    }

    public static final class SettingsValuesHolder {
        // Returns the shared instance and fails when it has not been set yet.
        public static SettingsValues getInstance() {
            SettingsValues values = SettingsValues.instance;
            if (values == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settingsValuesV2");
                // If the call returns, throw null raises a NullPointerException, so this
                // branch never returns null.
                throw null;
            }
            return values;
        }
    }

    /**
     * super runs first with the same resources and attributes. Later steps depend on the inherited
     * inputAttributes.
     */
    public SettingsValues(LatinIME latinIME, Resources resources, InputAttributes attributes) {
        super(latinIME, resources, attributes);
        // This is set before any value is read, so a listener fired during construction already
        // sees it as true.
        this.initialized = true;
        Context context = latinIME;
        this.resources = resources;

        // This final field must be assigned before the reads below.
        this.settingsFlow = PreferenceStore.getInstance(context);

        this.enabledByDefault = true;
        DeviceFeatures.init(context);
        this.charFilter = new CharFilter(resources);
        this.themeSettings = new ThemeSettings(context);

        // These two reflect only the editor info passed at construction; loadSettings later
        // updates the attributes, inputType and imeOptions, not them.
        this.isPasswordField = attributes.passwordField;
        this.isIncognito = attributes.incognito;
        this.inputType = attributes.inputType;
        this.imeOptions = attributes.imeOptions;
        this.editorState = inputAttributes;
        this.editorAttributes = inputAttributes;

        // The int resource widens to long unchanged, so 300 stays 300.
        this.doubleSpacePeriodTimeout = resources.getInteger(R.integer.config_double_space_period_timeout);

        // The fields keep following the stored values: each change reads them all again.
        SharedPreferences prefs = settingsFlow.prefs;
        readPreferences(prefs);
        this.preferenceListener = (sharedPreferences, key) -> readPreferences(sharedPreferences);
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /** Sets every preference-backed field from the stored values (defaults where none is stored). */
    public void readPreferences(SharedPreferences prefs) {
        chnSpace = prefs.getBoolean(SettingsStore.qcodeChnSpace.name, false);
        // English typing: auto-correction as LatinIME.onCreate stores it.
        autoCorrectionEnabled = prefs.getBoolean("pref_key_auto_correction", true);
        autoPair = prefs.getBoolean(SettingsStore.autoPair.name, false);
        resetDynamic = prefs.getBoolean(SettingsStore.resetDynamic.name, false);
        resetDyna = resetDynamic;
        // Traditional ("0") or Simplified ("1") candidates.
        shiftModeSetting = prefs.getString(SettingsStore.smType.name, "0");
        // Related phrases off ("0") or on ("1").
        dynaModeSetting = prefs.getString(SettingsStore.relMode.name, "1");
        wordPredictionEnabled = !"0".equals(dynaModeSetting);
        candidatesEnabled = prefs.getBoolean(SettingsStore.qcodeEnabled.name, true);
        codeRowEnabled = prefs.getBoolean(SettingsStore.qcodeV4Row.name, false);
        engMode = prefs.getBoolean(SettingsStore.qcodeEngMode.name, false);
        toolbarVersion = prefs.getInt(SettingsStore.toolbarVersion.name, 0);
        fontSizeEng = prefs.getInt(SettingsStore.engFontSize.name, 0);
        chnFontSize = prefs.getInt(SettingsStore.chnFontSize.name, 0);

        vibrateOn = Settings.readVibrationEnabled(prefs, resources);
        soundOn = Settings.readKeypressSoundEnabled(prefs, resources);
        keyPreviewPopupOn = Settings.readKeyPreviewPopupEnabled(prefs, resources);
        showKeyPreview = keyPreviewPopupOn;
        int lingerTimeout = resources.getInteger(R.integer.config_key_preview_linger_timeout);
        try {
            keyPreviewDismissDelay = Integer.parseInt(prefs.getString("pref_key_preview_popup_dismiss_delay", String.valueOf(lingerTimeout)));
        } catch (NumberFormatException e) {
            keyPreviewDismissDelay = lingerTimeout;
        }

        useContactsDictionary = prefs.getBoolean("pref_key_use_contacts_dict", false);
        themeEngine = KeyboardTheme.fromPreferences(prefs);
        // A theme with its own colours rebuilds the keyboard at each start, so an edit of it shows.
        allowMyColor = themeEngine.colors != null;
    }

    /** The additional subtypes the user defined, in the form AdditionalSubtypes.createArray reads. */
    public static String readAdditionalSubtypes(SharedPreferences prefs, Resources res) {
        return prefs.getString("custom_input_styles", "");
    }

    public boolean isWordSeparator(int codePoint) {
        return charFilter.isWordSeparator(codePoint);
    }

    /** Opening brackets and the ampersand usually follow a space. */
    public boolean isUsuallyPrecededBySpace(int codePoint) {
        return "([{&".indexOf(codePoint) >= 0;
    }

    /** Closing punctuation usually has a space after it. */
    public boolean isUsuallyFollowedBySpace(int codePoint) {
        return ".,;:!?)]}".indexOf(codePoint) >= 0;
    }

    /** A code point that may not start a committed suggestion. */
    public boolean isBlockedCodePoint(int codePoint) {
        return Character.isISOControl(codePoint);
    }

    public boolean isBeforeJellyBean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Extracted-text events are left to the framework unless the editor is a password field. */
    public boolean ignoresExtractedEvents() {
        return isPasswordField;
    }

    public boolean needsToLookupSuggestions() {
        return isSuggestionEnabled && !isPasswordField;
    }
}
