// A SettingsValues whose constructor subscribes some fifty observer classes to preference flows;
// those classes have no bodies, so this file stays out of the build and the program's
// SettingsValues reads SharedPreferences instead.
package app.core;

import android.content.Context;
import android.content.res.Resources;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

/**
 * Holds keyboard settings. The constructor subscribes observers to preference flows, so the fields
 * keep following stored values after construction.
 */
public final class SettingsValues extends SettingsValuesBase {
    /**
     * Most fields here are never assigned in this constructor, so they keep Java defaults (false,
     * 0, null) until written elsewhere; every observer below receives this and so can reach them.
     */
    public int toolbarVersion;
    /**
     * Several subscriptions read this store's data, while others call
     * PreferenceStores.get(context) again for the same context.
     */
    public final PreferenceStore<PreferenceSnapshot> settingsFlow;
    public ThemeSettings themeSettings;
    public String layoutName;
    public String textBuffer;
    public boolean isIncognito;
    public boolean isPasswordField;
    public boolean autoCapitalize;
    public boolean autoCorrect;
    public boolean showSuggestions;
    public boolean shouldShowHints;
    public boolean isFloating;
    public boolean chnSpace;
    public boolean engMode;
    public boolean isCompact;
    public boolean isSplit;
    public boolean swipeEnabled;
    public boolean spaceAfterPeriod;
    /**
     * Final, so unlike the fields around it, observers cannot rewrite it after construction.
     */
    public final long doubleSpaceTimeout;

    public int lastKeyCode = -100;
    public int fontSizeEng;
    /**
     * Always true: the constructor assigns it with no condition.
     */
    public final boolean enabledByDefault;
    public int keyHeight;
    public int chnFontSize;
    public int maxSuggestions;
    public boolean resetDynamic;
    public boolean codeRowEnabled;
    public boolean initialized;

    /**
     * Read through SettingsValuesHolder.getInstance, which throws while this is null.
     */
    public static SettingsValues instance;

    /**
     * Holds only the static accessor; the constructor below never assigns instance, so it must be
     * set elsewhere before getInstance is called.
     */
    public static final class SettingsValuesHolder {
        // Returns the shared instance and fails when it has not been set yet.
        public static SettingsValues getInstance() {
            // Read once into a local, so the null check and the return see the same reference.
            SettingsValues values = SettingsValues.instance;
            if (values == null) {
                NullChecks.throwUninitialized("settingsValuesV2");
                // If throwUninitialized returns, throw null raises a NullPointerException, so this
                // branch never returns null.
                throw null;
            }
            // Reached only when the static is non-null, so callers never get null back.
            return values;
        }
    }

    /**
     * super runs first with the same resources and val. Later steps depend on the inherited
     * inputAttributes.
     */
    public SettingsValues(LatinIME latinIME, Resources resources, SettingsValues2 val) {
        super(latinIME, resources, val);
        Object ioDispatcher = BackgroundDispatchers.io;
        // This is set before any observer is subscribed, so callbacks fired during construction
        // already see it as true.
        this.initialized = true;
        // context here and context2 below are both the latinIME argument, so every store lookup
        // uses the same Context.
        Context context = latinIME;

        // This final field must be assigned before the reads below that go through
        // settingsFlow.getData().
        this.settingsFlow = PreferenceStores.get(context);

        this.enabledByDefault = true;


        PreferenceStores.get(context).getData();
        KeyboardTheme.Companion themeCompanion = KeyboardTheme.Companion;

        // Subscriptions take two forms: FlowBridge.of(...).collect with the observer passed
        // directly, used for the theme, the next two and SettingsCollector, and
        // FlowBridge.asObservable(...).observe through an ObserverAdapter, used for the rest.
        FlowBridge.of(KeyboardTheme.Companion.observe(context)).collect(new ThemeObserver(2, this));

        PreferenceSnapshot.Key<Boolean> settingKey = SettingsStore.autoPair;

        FlowBridge.of(new AutoPairFlow(PreferenceStores.get(context).getData(), 1)).collect(new AutoPairObserver(2, this));

        // With this third collect, three observers already hold this, so they may run while fields
        // assigned further down still hold defaults.
        FlowBridge.of(new TransformingFlow(PreferenceStores.get(context).getData(), 1)).collect(new TransformedValueObserver(4, this));

        // Each of the next two reads casts what blockingFirst returns to Boolean and unboxes it
        // into a boolean field, so a null value throws NullPointerException and construction stops
        // there.
        settingKey = HintSettings.showHints;

        // The companion call goes through a null receiver, as the compiled code does.
        this.shouldShowHints = (Boolean) FlowBridge.of(new HintFlagFlow(((HintSettings.Companion) null).observe(PreferenceStores.get(context)), 1)).blockingFirst();

        // This is the same blocking first read, taken through settingsFlow rather than a fresh
        // PreferenceStores lookup.
        this.isFloating = (Boolean) FlowBridge.of(new PreferenceFlagFlow(new PreferenceMapFlow(settingsFlow.getData(), 1), 2)).blockingFirst();

        // Neither the ObservableValue nor its ObserverAdapter is stored in a field, and nothing in
        // this class cancels them; the same holds for every subscription below.
        ObservableValue updaterSource = FlowBridge.asObservable(new PreferenceSelectFlow(PreferenceStores.get(context).getData(), 1));
        // Observer constructors differ in argument order: most take an int and then this;
        // SettingsWatcher, SettingsListener and PreferenceMapObserver take this and then an int;
        // several take this alone; and OptionObserver gets it by assignment.
        SettingsUpdater settingsUpdater = new SettingsUpdater(4, this);
        // Each subscription from here on hands this to an observer before the constructor has
        // finished. A callback can therefore run against fields still at their defaults.
        updaterSource.observe(new ObserverAdapter(settingsUpdater));

        EncodedStrings.get(3523143);
        // Built like the updater above: a flow over fresh store data, an observer given this, and
        // an adapter registered on the observable.
        ObservableValue refresherSource = FlowBridge.asObservable(new PreferenceReadFlow(PreferenceStores.get(context).getData(), 1));
        SettingsRefresher settingsRefresher = new SettingsRefresher(6, this);
        refresherSource.observe(new ObserverAdapter(settingsRefresher));

        ObservableValue callbackSource = FlowBridge.asObservable(new PreferenceProjectionFlow(PreferenceStores.get(context).getData(), 1));
        CallbackAdapter callbackAdapter = new CallbackAdapter(6, this);
        callbackSource.observe(new ObserverAdapter(callbackAdapter));

        // This source comes from SettingsStore.observeSettings rather than from a wrapper around
        // the store's data; the other such source is observeSettingsWithMode below.
        ObservableValue changeSource = FlowBridge.asObservable(SettingsStore.observeSettings(context));
        SettingsChangeObserver changeObserver = new SettingsChangeObserver(2, this);
        changeSource.observe(new ObserverAdapter(changeObserver));

        // A PreferenceLookupFlow over the same data with the same int is built again for
        // SettingsWatcher; each call makes its own flow and subscription, so the two observers are
        // fed separately.
        ObservableValue applierSource = FlowBridge.asObservable(new PreferenceLookupFlow(PreferenceStores.get(context).getData(), 1));
        SettingsApplier settingsApplier = new SettingsApplier(1, this);
        applierSource.observe(new ObserverAdapter(settingsApplier));

        // The resource is read once here and passed into the flow, so a later configuration change
        // does not reach it.
        int integer = resources.getInteger(ConfigIds.config_symbol_default);

        // symbolSource and the next three sources read settingsFlow.getData(), not a fresh lookup.
        ObservableValue symbolSource = FlowBridge.asObservable(new SymbolDefaultFlow(settingsFlow.getData(), integer));
        SymbolDefaultObserver symbolObserver = new SymbolDefaultObserver(3, this);
        symbolSource.observe(new ObserverAdapter(symbolObserver));

        ObservableValue flagSource = FlowBridge.asObservable(new PreferenceFlagFlow(settingsFlow.getData(), 1));
        FlagObserver flagObserver = new FlagObserver(1, this);
        flagSource.observe(new ObserverAdapter(flagObserver));

        ObservableValue modeSource = FlowBridge.asObservable(new ModeSettingFlow(settingsFlow.getData(), 1));
        ModeObserver modeObserver = new ModeObserver(2, this);
        modeSource.observe(new ObserverAdapter(modeObserver));

        ObservableValue syncerSource = FlowBridge.asObservable(new PreferenceExtractFlow(settingsFlow.getData(), 1));
        SettingsSyncer settingsSyncer = new SettingsSyncer(3, this);
        syncerSource.observe(new ObserverAdapter(settingsSyncer));

        ObservableValue watcherSource = FlowBridge.asObservable(new PreferenceLookupFlow(PreferenceStores.get(context).getData(), 1));
        SettingsWatcher settingsWatcher = new SettingsWatcher(this, 1);
        watcherSource.observe(new ObserverAdapter(settingsWatcher));

        ObservableValue listenerSource = FlowBridge.asObservable(new PreferenceFieldFlow(settingsFlow.getData(), 1));
        SettingsListener settingsListener = new SettingsListener(this, 2);
        listenerSource.observe(new ObserverAdapter(settingsListener));

        // PreferenceMapFlow is built four times in this constructor with different ints; each
        // instance is separate.
        ObservableValue receiverSource = FlowBridge.asObservable(new PreferenceMapFlow(PreferenceStores.get(context).getData(), 2));
        SettingsReceiver settingsReceiver = new SettingsReceiver(3, this);
        receiverSource.observe(new ObserverAdapter(settingsReceiver));

        // Attributes come from val with a null first argument. The two flags below are copied from
        // val, not from preferences.
        inputAttributes.apply(null, val);

        // These reflect only the editor info passed at construction; no observer here updates
        // them.
        this.isPasswordField = val.passwordField;
        // isIncognito, like isPasswordField, is assigned only after the subscriptions above, so
        // any of those observers that reads either flag during construction sees false.
        this.isIncognito = val.incognito;

        String stringValue = DefaultStrings.value;
        Context context2 = latinIME;

        // Back to the collect form, now through context2; the observer receives this, as the
        // others do.
        FlowBridge.of(new PreferenceMapFlow(PreferenceStores.get(context2).getData(), 3)).collect(new SettingsCollector(2, this));

        ObservableValue consumerSource = FlowBridge.asObservable(new PreferenceEntryFlow(PreferenceStores.get(context2).getData(), 0));
        SettingsConsumer settingsConsumer = new SettingsConsumer(1, this);
        consumerSource.observe(new ObserverAdapter(settingsConsumer));

        SettingsSignal signal = SettingsSignal.DEFAULT;
        EncodedStrings.get(3522781);

        // The only source not built on preference data: EmitterBlock gets a null second argument,
        // and BlockFlow wraps it.
        EmitterBlock emitterBlock = new EmitterBlock(2, null);
        ObservableValue blockSource = FlowBridge.asObservable(new BlockFlow(emitterBlock));
        BlockObserver blockObserver = new BlockObserver(this);
        blockSource.observe(new ObserverAdapter(blockObserver));


        // The int resource widens to long unchanged, so 300 stays 300. It is assigned after many
        // subscriptions, so an observer reading doubleSpaceTimeout earlier sees 0.
        long integer2 = resources.getInteger(ConfigIds.config_double_space_period_timeout);
        // A final field must be assigned exactly once before the constructor ends; this is that
        // assignment, and the value never changes afterwards.
        this.doubleSpaceTimeout = integer2;

        // PreferenceQueryFlow takes its int before the data, the reverse of the neighbouring flow
        // constructors.
        ValueFlow<PreferenceSnapshot> dataStoreFlow = PreferenceStores.get(context2).getData();
        ObservableValue subscription = FlowBridge.asObservable(new PreferenceQueryFlow(1, dataStoreFlow));
        QueryObserver latinIme2 = new QueryObserver(this);
        subscription.observe(new ObserverAdapter(latinIme2));

        // From here to the end, each subscription follows the same three steps: wrap store data in
        // a flow, create an observer holding this, and register it through an adapter.
        ObservableValue repeatCondition = FlowBridge.asObservable(new PreferenceWatchFlow(PreferenceStores.get(context2).getData(), 1));
        WatchObserver watchObserver = new WatchObserver(this);
        repeatCondition.observe(new ObserverAdapter(watchObserver));

        // Built by SettingsStore like changeSource above, but with the mode variant.
        ObservableValue repeatFlow = FlowBridge.asObservable(SettingsStore.observeSettingsWithMode(context2));
        ModeChangeObserver modeChangeObserver = new ModeChangeObserver(this);
        repeatFlow.observe(new ObserverAdapter(modeChangeObserver));

        ObservableValue repeatCondition2 = FlowBridge.asObservable(new PreferenceStatusFlow(PreferenceStores.get(context2).getData(), 1));
        StatusObserver statusObserver = new StatusObserver(2, this);
        repeatCondition2.observe(new ObserverAdapter(statusObserver));

        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();

        ValueFlow repeatFlow2 = PreferenceStores.get(context2).getData();
        // repeatFlow2 is a raw ValueFlow, so its element type goes unchecked here.
        ObservableValue repeatCondition3 = FlowBridge.asObservable(new PreferenceOptionFlow(repeatFlow2, 2));
        // The owner is set by assignment before observe, so the first callback already has it.
        OptionObserver optionObserver = new OptionObserver(0);
        optionObserver.owner = this;
        repeatCondition3.observe(new ObserverAdapter(optionObserver));

        ValueFlow repeatFlow3 = PreferenceStores.get(context2).getData();
        ObservableValue repeatCondition4 = FlowBridge.asObservable(new PreferenceChoiceFlow(repeatFlow3, 1));
        ChoiceObserver choiceObserver = new ChoiceObserver(this);
        repeatCondition4.observe(new ObserverAdapter(choiceObserver));

        // HintSettingFlow wraps the store data directly, while the hint reads that use
        // HintSettings.Companion.observe take a store instead.
        ObservableValue repeatCondition5 = FlowBridge.asObservable(new HintSettingFlow(PreferenceStores.get(context2).getData(), 1));
        HintSettingObserver hintSettingObserver = new HintSettingObserver(1, this);
        repeatCondition5.observe(new ObserverAdapter(hintSettingObserver));

        ObservableValue repeatCondition6 = FlowBridge.asObservable(new PreferenceSwitchFlow(PreferenceStores.get(context2).getData(), 1));
        SwitchObserver switchObserver = new SwitchObserver(this);
        repeatCondition6.observe(new ObserverAdapter(switchObserver));

        // PreferenceToggleFlow and PreferenceEntryFlow are the only store flows here given 0 as
        // their int.
        ObservableValue repeatFlow4 = FlowBridge.asObservable(new PreferenceToggleFlow(PreferenceStores.get(context2).getData(), 0));
        ToggleObserver runnableVar = new ToggleObserver(this);
        repeatFlow4.observe(new ObserverAdapter(runnableVar));

        // This passes settingsFlow itself, while the similar read above passes
        // PreferenceStores.get(context).
        ObservableValue repeatFlow5 = FlowBridge.asObservable(((HintSettings.Companion) null).observe(settingsFlow));
        HintObserver hintObserver = new HintObserver(this);
        repeatFlow5.observe(new ObserverAdapter(hintObserver));

        // Last of twenty-nine subscriptions; when the constructor returns, all of them hold this.
        ObservableValue repeatCondition7 = FlowBridge.asObservable(new PreferenceMapFlow(settingsFlow.getData(), 1));
        PreferenceMapObserver preferenceMapObserver = new PreferenceMapObserver(this, 1);
        repeatCondition7.observe(new ObserverAdapter(preferenceMapObserver));
    }
}
