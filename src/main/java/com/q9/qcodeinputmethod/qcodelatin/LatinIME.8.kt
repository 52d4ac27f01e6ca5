package com.q9.qcodeinputmethod.qcodelatin

import app.core.AccessibilityHelper
import app.core.AccountListProvider
import app.core.AccountSession
import app.core.AdditionalSubtypes
import app.core.AppConfig
import app.core.AudioFeedback
import app.core.CandidateList
import app.core.CandidateStrip
import app.core.CandidateViewHost
import app.core.ClipboardState
import app.core.CombineTransform
import app.core.CombinedPrefFlow
import app.core.CommitController
import app.core.ComposerHost
import app.core.ConfigurationWatcher
import app.core.DataHost
import app.core.DataStores
import app.core.DeviceId
import app.core.DeviceIdBinder
import app.core.DeviceIdProvider
import app.core.DictionaryFacilitators
import app.core.DictionaryGroup
import app.core.DictionaryLoader
import app.core.EmojiTextParser
import app.core.Environments
import app.core.FlowBridge
import app.core.FractionIds
import app.core.IPrefKeyboardLocation
import app.core.ImeRegistry
import app.core.ImeSettings
import app.core.ImmWrapper
import app.core.InputEngine
import app.core.InputLogic
import app.core.InputViewController
import app.core.InputViewHost
import app.core.InputViewVisibility
import app.core.IntegerIds
import app.core.KeyHolder
import app.core.KeyPopup
import app.core.KeyStates
import app.core.KeyTracker
import app.core.KeyboardActionListener
import app.core.KeyboardController
import app.core.KeyboardLocationManager
import app.core.KeyboardModeFlow
import app.core.KeyboardSwitcher
import app.core.LogHelper
import app.core.MessageBoxManager
import app.core.MessageCenter
import app.core.MessageChannels
import app.core.MessageClient
import app.core.MessageKeyHolder
import app.core.MessagePrefFlow
import app.core.MessagePrefObserver
import app.core.PageList
import app.core.PhraseIndex
import app.core.PhraseTable
import app.core.PopupHostFactory
import app.core.PopupState
import app.core.PrefsProvider
import app.core.Q9SettingsValues
import app.core.RawIds
import app.core.ReceiverCompat
import app.core.RectPrefFlow
import app.core.ResourceLoader
import app.core.SavedLocationsFlow
import app.core.ServerPrefFlow
import app.core.ServerPrefObserver
import app.core.ServerStateFlow
import app.core.ServiceHolder
import app.core.StartupSync
import app.core.StatsLogger
import app.core.StringCipher
import app.core.StringIds
import app.core.SubtypeLocales
import app.core.SubtypeManager
import app.core.SuggestionStrip
import app.core.VersionInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodSubtype
import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.CWLMMYW
import com.android.inputmethod.latin.SBFVMMS
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import com.brirerel.inputmethod.QCodeComposerLayout
import com.galtelio.fullcandidate.Q9CandidateView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Arrays
import java.util.Collections
import java.util.Vector
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Input method service that builds the keyboard, candidate, composer and message wiring in
 * onCreate. Most collaborators are shared singletons configured in place, so the order of the
 * steps there matters.
 */
open class LatinIME : QLifecycleInputMethodService(), KeyboardActionListener, CWLMMYW.UNZSMEU, SuggestionStrip.Listener,
    InputViewHost, CandidateViewHost, ComposerHost {

    lateinit var activityLauncher: AppConfig
    lateinit var clipboardState: ClipboardState
    lateinit var commitController: CommitController
    lateinit var composerLayout: QCodeComposerLayout
    lateinit var candidateView: Q9CandidateView
    lateinit var candidateStrip: CandidateStrip
    lateinit var audioFeedback: AudioFeedback
    lateinit var keyboardController: KeyboardController
    lateinit var deviceId: DeviceId
    val dictionaryFacilitator: SBFVMMS = DictionaryFacilitators.DEFAULT
    val inputLogic = InputLogic(this, this, this, dictionaryFacilitator)
    val dictionaryGroups = SparseArray<DictionaryGroup>(1)
    lateinit var accountSession: AccountSession
    lateinit var configurationWatcher: ConfigurationWatcher
    lateinit var keyboardSwitcher: KeyboardSwitcher
    lateinit var statsLogger: StatsLogger
    val subtypeState = SubtypeState()
    val dictionaryPackInstallReceiver = DictionaryPackInstallBroadcastReceiver(this)
    lateinit var dictionaryLoader: DictionaryLoader
    val dictionaryDumpReceiver = DictionaryDumpBroadcastReceiver(this)
    val hideInputReceiver = HideInputReceiver(this)
    val inputHandler = LatinImeHandler(this)
    lateinit var subtypeSwitcher: SubtypeManager
    var settingsObserver: HardKeyboardSettingsObserver? = null
    lateinit var broadcastReceiver: RingerModeReceiver
    lateinit var executor: ExecutorService
    lateinit var dataHost: DataHost
    lateinit var appContext: Context
    lateinit var inputViewVisibility: InputViewVisibility
    lateinit var settingsValues: Q9SettingsValues
    lateinit var inputViewController: InputViewController
    lateinit var inputView: View

    /**
     * Hides the keyboard only for the HIDE_SOFT_INPUT action. Any other intent is logged and
     * ignored. It is registered with a permission of the same name, so a sender must hold that
     * permission.
     */
    class HideInputReceiver(val ime: LatinIME) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT" == intent.action) {
                this.ime.requestHideSelf(0)
                return
            }
            Log.e("LatinIME", "Unexpected intent $intent")
        }
    }

    class SubtypeState {
        var enabled: Boolean = false
        var subtype: InputMethodSubtype? = null
    }

    override fun onCreate() {
        // Four tasks go to this pool of three threads: dictionary loader, device id, commit
        // controller and resource loader. The last one waits for a free thread.
        executor = Executors.newFixedThreadPool(3)
        dataHost = DataHost(this)
        deviceId = DeviceIdProvider.getInstance()
        CommitController.INSTANCE.service = this
        DeviceIdProvider.init(this)
        val observer = HardKeyboardSettingsObserver(this)
        // With notifyForDescendants set to false, only this exact settings URI triggers the
        // observer.
        contentResolver.registerContentObserver(
                Settings.Secure.getUriFor("show_ime_with_hard_keyboard"), false, observer)
        settingsObserver = observer
        configurationWatcher = ConfigurationWatcher()
        val configuration = resources.configuration
        configurationWatcher.update(HardKeyboardSettingsObserver.showImeWithHardKeyboard(observer), configuration)
        clipboardState = ClipboardState(null, this).apply {
            serviceToObserve = this@LatinIME
        }
        DeviceIdBinder.bind(this, DeviceIdProvider.getInstance())
        val res = resources
        val resourceLoader = ResourceLoader.INSTANCE
        // Must be set before resourceLoader is submitted to the pool below.
        resourceLoader.resources = res
        // Set before commitController is submitted, because the task reads it on a pool thread.
        commitController.conversionTableResId = RawIds.utcsc2tc_data
        audioFeedback.load()
        dictionaryLoader.context = this
        // Relies on audioFeedback.load() having run first, since the loader takes its data from
        // there.
        dictionaryLoader.data = this.audioFeedback.data
        val futureDictLoader = executor.submit(dictionaryLoader)
        val startupSync = StartupSync.instance
        GlobalScope.launch(Dispatchers.IO) { startupSync.start(this@LatinIME) }
        val future1 = executor.submit(DeviceIdProvider.getInstance())
        val future2 = executor.submit(commitController)
        val future3 = executor.submit(resourceLoader)
        // Stops new submissions only. Tasks already submitted still run, and their futures are
        // joined after super.onCreate().
        executor.shutdown()
        ServiceHolder.INSTANCE.service = this

        val settings = KeyboardController.settings
        settings.context = this
        settings.res = resources
        settings.prefs = PreferenceManager.getDefaultSharedPreferences(this)
        settings.prefs.registerOnSharedPreferenceChangeListener(settings)
        val prefs = settings.prefs
        val settingsRes = settings.res
        // Migrate the old threshold preference to the on/off auto-correction switch
        val threshold = prefs.getString("auto_correction_threshold", null)
        if (threshold != null) {
            // The old key is removed in the same edit, so this migration runs at most once. Any
            // stored value other than the "off" entry turns auto-correction on. commit() writes
            // synchronously, so later reads see the result.
            val editor = prefs.edit()
            editor.remove("auto_correction_threshold")
            if (threshold == settingsRes.getString(StringIds.auto_correction_threshold_mode_index_off)) {
                editor.putBoolean("pref_key_auto_correction", false)
            } else {
                editor.putBoolean("pref_key_auto_correction", true)
            }
            editor.commit()
        }

        inputViewVisibility.service = this
        inputViewVisibility.listener = this
        PreferenceManager.getDefaultSharedPreferences(this)

        // From API 32 the service itself is used. Older releases get a context bound to the
        // default display.
        appContext = if (Build.VERSION.SDK_INT >= 32) {
            this
        } else {
            val sc = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val de = sc.defaultDisplay
            createDisplayContext(de)
        }

        val subtypeManager = SubtypeManager.INSTANCE
        // The SubtypeManager singleton outlives this service. Only the first instance to get here
        // initializes it, and later ones reuse the cached state.
        if (subtypeManager.immWrapper == null) {
            val immWrapper = ImmWrapper(this)
            subtypeManager.immWrapper = immWrapper
            subtypeManager.context = this
            subtypeManager.ime = this
            subtypeManager.infoCache = SubtypeManager.InfoCache(immWrapper.imm, this.packageName)
            // The check sits under the lock, so locale tables are initialized once even if another
            // thread races this one.
            synchronized(SubtypeLocales.initLock) {
                if (!SubtypeLocales.initialized) {
                    SubtypeLocales.initLocked(this)
                    SubtypeLocales.initialized = true
                }
            }
            AdditionalSubtypes.createArray(ImeSettings.readAdditionalSubtypes(
                    PrefsProvider.get(subtypeManager.context), subtypeManager.context.resources))
            subtypeManager.refreshSubtypeCaches()
        }
        subtypeManager.checkInitialized()
        subtypeSwitcher = subtypeManager
        ImeRegistry.INSTANCE.register(this)
        val accessibilityHelper = AccessibilityHelper.INSTANCE
        accessibilityHelper.context = this
        accessibilityHelper.accessibilityManager = this.getSystemService(AccessibilityManager::class.java)
        accessibilityHelper.audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        this.getSystemService(WindowManager::class.java)
        val switcher = KeyboardSwitcher.INSTANCE
        switcher.ime = this
        subtypeManager.checkInitialized()
        switcher.subtypeManager = subtypeManager
        switcher.keyStates = KeyStates(switcher)

        val packageSource: CharSequence = StringCipher.decode(3523159)!!
        val packages = packageSource.split(Regex(";"))
        switcher.packageList = if (packages.size <= 0) ArrayList() else packages
        switcher.initialized = true
        // Double-checked lazy creation of the shared location manager.
        val locationManager = KeyboardLocationManager.instance
                ?: synchronized(KeyboardLocationManager.Companion) {
                    KeyboardLocationManager.instance
                            ?: KeyboardLocationManager().also { KeyboardLocationManager.instance = it }
                }
        switcher.locationManager = locationManager
        val popupHost = PopupHostFactory.DEFAULT.create(this)
        val popupState = PopupState()
        val keyPopup = KeyPopup()
        keyPopup.host = popupHost
        keyPopup.state = popupState
        switcher.popup = keyPopup

        val switcherIme = switcher.ime
        val locations = KeyboardLocationManager.instance
        if (locations != null) {
            locations.context = switcherIme
            val displayMetrics = locations.requireContext().resources.displayMetrics
            // The fraction resolves against the screen height. For example, 40% of a 2000 px
            // display gives 800. Slot 0 holds the maximum and slot 1 the minimum keyboard height.
            val maxHeight = locations.requireContext().resources.getFraction(
                    FractionIds.config_max_keyboard_height, displayMetrics.heightPixels, displayMetrics.heightPixels)
            val heightFractions = locations.heightFractions
            heightFractions[0] = maxHeight
            heightFractions[1] = locations.requireContext().resources.getFraction(
                    FractionIds.config_min_keyboard_height, displayMetrics.heightPixels, displayMetrics.heightPixels)
            val rects = locations.keyboardRects
            // Clearing first means the size check below always passes, so every rectangle is
            // reloaded on each create.
            rects.clear()
            if (rects.size == 0) {
                // Load the stored rectangle of every keyboard layout combination
                val layoutOptions = KeyboardLocationManager.LAYOUT_OPTIONS
                var optionIndex = 0
                // Only the first two option groups are walked. Every combination of their five
                // dimensions gets a stored rectangle.
                while (optionIndex < 2) {
                    val options = layoutOptions[optionIndex]
                    for (first in options[0]) {
                        for (second in options[1]) {
                            for (third in options[2]) {
                                for (mode in options[3]) {
                                    for (fifth in options[4]) {
                                        // keyFor returns the slot index at [0] and the preference
                                        // name at [1].
                                        val keyInfo = IPrefKeyboardLocation.keyFor(first as Int, second as Int,
                                                third as Int, mode as IPrefKeyboardLocation.KbdMode, fifth as Int)
                                        val store = DataStores.of(locations.requireContext())
                                        val prefName = keyInfo[1] as String
                                        // blockingFirst() holds this thread until the data store
                                        // emits its first value.
                                        val rect = FlowBridge.toStream(RectPrefFlow(
                                                CombinedPrefFlow(store.data, IntArray(4), prefName), 1)).blockingFirst() as Rect
                                        rects[keyInfo[0] as Int] = rect
                                    }
                                }
                            }
                        }
                    }
                    optionIndex++
                }
                val locationData = DataStores.of(locations.requireContext()).data
                locations.savedLocations = FlowBridge.toStream(
                        SavedLocationsFlow(locationData, locations)).blockingFirst() as HashMap<Int, Rect>
            }
        }
        switcher.accountList = AccountListProvider(this).loadList()
        Collections.sort(switcher.packageList)
        Collections.sort(switcher.accountList)

        // If the Base64-decoded key (flag 0, default alphabet) equals the key derived from the
        // source, the derived bytes are used. Otherwise the decoded bytes are used. If either
        // string is missing, the key is null.
        val encodedKey = StringCipher.decode(3524683)
        val keySource = StringCipher.decode(3523728)
        val keyHolder = KeyHolder()
        if (encodedKey != null && keySource != null) {
            if (Arrays.equals(Base64.decode(encodedKey, 0), keyHolder.derive(keySource))) {
                keyHolder.key = keyHolder.derive(keySource)
            } else {
                keyHolder.key = Base64.decode(encodedKey, 0)
            }
        } else {
            keyHolder.key = null
        }
        switcher.keyHolder = keyHolder
        keyHolder.init()
        val keyStates = switcher.keyStates
        // Special key codes whose state is tracked from the start
        val trackedKeyCodes = intArrayOf(-17, -20)
        // Both tracked codes start unpressed, each with its own new tracker.
        for (i in 0 until 2) {
            keyStates.pressed.put(trackedKeyCodes[i], false)
            keyStates.trackers.put(trackedKeyCodes[i], KeyTracker())
        }
        keyboardSwitcher.configurationWatcher = configurationWatcher
        val modeData = DataStores.of(this).data
        // Blocking read, so the keyboard mode flag is applied before super.onCreate().
        applySettingsFlag(FlowBridge.toStream(KeyboardModeFlow(modeData, 2)).blockingFirst() as Int)

        // Called only after the shared singletons above are wired, since base-class setup may
        // reach them.
        super.onCreate()
        val handler = inputHandler
        // The handler holds its owner weakly. If the owner is gone, the delays keep their
        // defaults.
        val owner: Context? = handler.ownerRef.get()
        if (owner != null) {
            val ownerRes = owner.resources
            handler.delayToUpdateSuggestions =
                    ownerRes.getInteger(IntegerIds.config_delay_in_milliseconds_to_update_suggestions)
            handler.delayToShowSuggestions =
                    ownerRes.getInteger(IntegerIds.config_delay_in_milliseconds_to_update_suggestions)
            handler.delayToUpdateShiftState =
                    ownerRes.getInteger(IntegerIds.config_delay_in_milliseconds_to_update_shift_state)
        }
        loadSettings()
        updateSubtypeLocale()
        val filter = IntentFilter().apply {
            addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
        }
        // RECEIVER_NOT_EXPORTED keeps other apps out, while system broadcasts such as ringer
        // changes still arrive.
        ReceiverCompat.register(this, broadcastReceiver, filter, null, Context.RECEIVER_NOT_EXPORTED)
        run {
            val packageFilter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            }
            // The same receiver is registered twice: once for package add/remove, and once below
            // for the new-dictionary action.
            ReceiverCompat.register(this, dictionaryPackInstallReceiver, packageFilter, null, Context.RECEIVER_NOT_EXPORTED)

            val newDictFilter = IntentFilter().apply { this.addAction("com.galtelio.dictionarypack.qcode.newdict") }
            ReceiverCompat.register(this, dictionaryPackInstallReceiver, newDictFilter, null, Context.RECEIVER_NOT_EXPORTED)

            val dictDumpFilter = IntentFilter().apply {
                addAction("com.galtelio.inputmethod.test.DICT_DUMP")
            }
            ReceiverCompat.register(this, dictionaryDumpReceiver, dictDumpFilter, null, Context.RECEIVER_NOT_EXPORTED)

            val hideInputFilter = IntentFilter().apply {
                addAction("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT")
            }
            // The permission argument restricts delivery to senders holding the HIDE_SOFT_INPUT
            // permission.
            ReceiverCompat.register(this, hideInputReceiver, hideInputFilter,
                    "com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT", Context.RECEIVER_NOT_EXPORTED)
        }

        val appCtx = applicationContext
        val accountMan = AccountListProvider(appCtx)
        GlobalScope.launch(Dispatchers.IO) { accountMan.refresh() }
        StringCipher.decode(3524015)
        // Blocks until the background loads finish. An execution or interrupt failure is only
        // printed, which leaves dictionaryData unset.
        try {
            future1.get()
            future3.get()
            future2.get() as Int
            val array = futureDictLoader.get() as ByteArray
            // The bytes are decoded with the platform default charset.
            LogHelper.write(String(array))
            keyboardSwitcher.dictionaryData = array
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        candidateStrip = CandidateStrip()

        dataHost.candidateStrip = candidateStrip
        candidateStrip.dataHost = dataHost

        val host = dataHost
        val serviceHolder = ServiceHolder.INSTANCE
        val id = deviceId
        val appConfig = activityLauncher
        val internalModel = host.internalModel
        internalModel.reset()
        // The service holder is filled once and never replaced.
        if (host.serviceHolder == null) {
            host.serviceHolder = serviceHolder
        }
        // A null deviceId marks first-time setup of the data host. Later creates skip the whole
        // block.
        if (host.deviceId == null) {
            host.appConfig = appConfig
            host.environment = Environments.DEFAULT
            val envName = "qcode"
            val envId = "APP_ID_PLACEHOLDER"
            internalModel.setProduct(envName)
            internalModel.productCode = envId
            host.deviceId = id
            val requestContext = host.requestContext()
            val serverConfig = host.serverConfig()
            val hostIme = host.ime
            requestContext.context = hostIme
            requestContext.serverConfig = serverConfig
            requestContext.deviceId = id
            val clientConfig = host.serverConfig()
            host.messageClient = MessageClient(appConfig, id, internalModel, clientConfig)
        }
        val ProtocolImpl = inputLogic
        val nt = settingsValues
        val engine = ProtocolImpl.engine
        val candidates = CandidateList.INSTANCE
        candidates.words = Vector()
        candidates.entries = Vector()
        candidates.reset()
        val parser = EmojiTextParser
        parser.engine = engine
        parser.candidateList = engine.candidateList
        // There are 47 radical slots, and 0 in a slot means "not found yet". The parser holds 5
        // input codes.
        parser.radicalOffsets = IntArray(47)
        parser.inputCodes = IntArray(5)
        parser.history = Vector()
        parser.reset()
        val tableStream = (parser.engine as InputEngine).ime.resources
                .openRawResource(RawIds.qcmainb5_hkg_cap_sort_ut)

        // The whole table is read into memory in 1 KB chunks. read() returns -1 at end of stream.
        // On IOException, the bytes read so far are kept.
        val tableOutput = ByteArrayOutputStream()
        val tableBuffer = ByteArray(1024)
        try {
            var count = tableStream.read(tableBuffer)
            while (count > -1) {
                tableOutput.write(tableBuffer, 0, count)
                count = tableStream.read(tableBuffer)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        val tableBytes = tableOutput.toByteArray()
        parser.table = tableBytes
        if (tableBytes != null) {
            parser.tableLength = tableBytes.size
            var afterLineBreak = false
            var idx = 0
            // Record the offset of the first line that starts with each radical
            while (idx < parser.tableLength) {
                // Characters are two bytes wide, and a CR low byte at idx with an LF low byte at
                // idx+2 marks a line break. The 4-byte break is skipped, and the next character
                // starts a line.
                if (tableBytes[idx].toInt() == 13 && tableBytes[idx + 2].toInt() == 10) {
                    idx += 4
                    afterLineBreak = true
                    continue
                }
                if (afterLineBreak) {
                    for (i in 0 until 47) {
                        // Only the first line per radical is recorded. For example, a break at
                        // bytes 100–103 followed by radical i at 104 sets offsets[i] = 104 only if
                        // it is still 0. Offset 0 is never examined, because afterLineBreak starts
                        // false.
                        if (tableBytes[idx].toInt() == parser.radicals[i].code) {
                            val offsets = parser.radicalOffsets
                            if (offsets[i] == 0) {
                                offsets[i] = idx
                            }
                        }
                    }
                    afterLineBreak = false
                }
                idx += 2
            }
        }
        parser.tableMode = -1
        val parserCandidates = parser.candidateList
        val phraseTable = PhraseTable()
        phraseTable.prefix = ""
        phraseTable.active = false
        phraseTable.dirty = false
        val pages = PageList(1)
        val pageVectors = Vector<Vector<Any>>()
        // pageVectors is always empty here, so the page list starts with one new empty page.
        if (pageVectors.isEmpty()) {
            val firstPage = Vector<Any>()
            pages.current = firstPage
            Vector<Any>().addElement(firstPage)
        } else {
            pages.current = pageVectors.elementAt(0)
        }
        phraseTable.pages = pages
        phraseTable.engine = engine
        val phraseOutput = ByteArrayOutputStream()
        val phraseBuffer = ByteArray(1024)
        val phraseStream = engine.ime.resources.openRawResource(RawIds.phrase)
        // An IOException leaves phrases null. Any other exception yields an empty list instead.
        val vec: Vector<String>? = run {
            try {
                var count = phraseStream.read(phraseBuffer)
                while (count > -1) {
                    phraseOutput.write(phraseBuffer, 0, count)
                    count = phraseStream.read(phraseBuffer)
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                return@run null
            } catch (ex: Exception) {
                System.err.println("Error Reading phrase.txt : $ex")
                return@run Vector<String>()
            }
            val data = phraseOutput.toByteArray()
            val lines = Vector<String>()
            var s = ""
            // Two-byte little-endian characters after a two-byte header
            var idx = 2
            while (idx < data.size) {
                val lastChar = (((data[idx + 1].toInt() and 0xff) shl 8) + (data[idx].toInt() and 0xff)).toChar()
                if (lastChar == '\u0a0d') {
                    lines.addElement(s)
                    s = ""
                } else {
                    s += lastChar
                }
                idx += 2
            }
            // Empty lines between two separators are kept, but a trailing empty line is not.
            if (s != "") lines.addElement(s)
            lines
        }
        phraseTable.phrases = vec
        phraseTable.candidateList = parserCandidates
        val phraseIndex = PhraseIndex()
        // The index file depends on the engine's useAlternateIndex flag.
        val indexStream = engine.ime.resources.openRawResource(
            if (engine.useAlternateIndex) RawIds.ugbaso1910
            else RawIds.ub5_aso_no_code2_bin)
        val indexOutput = ByteArrayOutputStream()
        val indexBuffer = ByteArray(1024)
        try {
            var count = indexStream.read(indexBuffer)
            while (count > -1) {
                indexOutput.write(indexBuffer, 0, count)
                count = indexStream.read(indexBuffer)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        phraseIndex.data = indexOutput.toByteArray()
        // There are 256 rows keyed by the high byte. Each row of 256 offsets is allocated only
        // when first needed.
        phraseIndex.offsets = arrayOfNulls<IntArray>(256)
        // Map each two-byte key to the offset of its entry; entries end with CR/LF
        var idx = 2
        while (idx < phraseIndex.data.size) {
            // Signed bytes are mapped to 0..255, so -1 becomes 255.
            var high = phraseIndex.data[idx + 1].toInt()
            if (high < 0) {
                high += 256
            }
            var low = phraseIndex.data[idx].toInt()
            if (low < 0) {
                low += 256
            }
            if (phraseIndex.offsets[high] == null) {
                phraseIndex.offsets[high] = IntArray(256)
            }
            // The entry starts right after its 2-byte key. For example, key bytes 0x34, 0x12 at
            // offsets 2–3 store offsets[0x12][0x34] = 4.
            phraseIndex.offsets[high]!![low] = idx + 2
            var next: Int
            // Steps two bytes at a time until a line end. CR and LF may be adjacent (idx+2, idx+3)
            // or in two-byte units (idx+2, idx+4). The next key then starts just past the LF.
            while (true) {
                next = idx + 2
                val b = phraseIndex.data[next].toInt()
                if (b == 13 && phraseIndex.data[idx + 3].toInt() == 10) {
                    break
                }
                if (b == 13 && phraseIndex.data[idx + 4].toInt() == 10) {
                    next = idx + 4
                    break
                }
                idx = next
            }
            idx = next + 2
        }

        phraseTable.index = phraseIndex
        parser.phraseTable = phraseTable
        parser.composing = false
        parser.selecting = false

        val engineIme = engine.ime
        val application = engineIme.application
        val engineConfig = engine.appConfig
        MessageChannels.create(application, engineConfig)
        InputEngine.currentState = engine.stateProvider.get()
        val commitKeyData = CommitController.INSTANCE.keyData
        // Same key selection rule as the keyboard key holder above.
        val messageEncodedKey = StringCipher.decode(3522721)
        val messageKeySource = StringCipher.decode(3521972)
        val messageKeyHolder = MessageKeyHolder()
        if (messageEncodedKey != null && messageKeySource != null) {
            if (Arrays.equals(Base64.decode(messageEncodedKey, 0), messageKeyHolder.derive(messageKeySource))) {
                messageKeyHolder.key = messageKeyHolder.derive(messageKeySource)
            } else {
                messageKeyHolder.key = Base64.decode(messageEncodedKey, 0)
            }
        } else {
            messageKeyHolder.key = null
        }
        messageKeyHolder.init()

        val channel = MessageChannels.create(engineIme, engineConfig)
        val messageCenter = MessageCenter.INSTANCE
        messageCenter.mContext = engineIme
        messageCenter.appConfig = engineConfig
        messageCenter.engine = engine
        val messageUrl = engineIme.getString(StringIds.qcode_messageurl)
        // Builds "<url>?v=QCode<version>&model=<model>&os=<release>". URLEncoder turns spaces into
        // '+', so "Model X 7" becomes "Model+X+7".
        val urlBuilder = StringBuilder()
        val model = Build.MODEL
        // A null Build.MODEL is sent as an empty value.
        val safeModel = model ?: ""

        try {
            urlBuilder.append(messageUrl)
            urlBuilder.append("?v=")
            urlBuilder.append("QCode")
            urlBuilder.append(VersionInfo.versionName(engineIme))
            urlBuilder.append("&model=")
            urlBuilder.append(URLEncoder.encode(safeModel, "UTF-8"))
            urlBuilder.append("&os=")
            urlBuilder.append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"))
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        }
        messageCenter.messageUrl = urlBuilder.toString()
        messageCenter.channel = channel

        val messageData = DataStores.of(messageCenter.mContext).data
        val messageStream = FlowBridge.toStream(MessagePrefFlow(messageData, 1))
        messageStream.subscribe(MessagePrefObserver(15))
        val serverData = DataStores.of(messageCenter.mContext).data
        val serverPrefFlow = ServerPrefFlow(serverData, 0)
        val serverStateData = DataStores.of(messageCenter.mContext).data
        val serverStateFlow = ServerStateFlow(serverStateData, 0)
        val combine = CombineTransform(null)
        FlowBridge.toStream(CombinedPrefFlow(serverPrefFlow, serverStateFlow, combine)).subscribe(ServerPrefObserver(17))

        val MgmManager = MessageBoxManager()
        MgmManager.context = engineIme
        engine.MgmManager = MgmManager
        val latestCommitKeyData = CommitController.INSTANCE.keyData
        val composer = engine.composer
        engine.applySettings(nt)
        val flags = engine.optionFlags
        // Bit 0x2 switches the composer to hard-keyboard input. For example, flags 0x102 give
        // hardKeyboard true and tableMode 1.
        if ((flags and 2) != 0) {
            composer.hardKeyboard = true
        }
        val previousMode = composer.tableMode
        // Bit 0x100 selects table mode 1, and a clear bit selects mode 0.
        if ((flags and 0x100) == 0) {
            composer.tableMode = 0
        } else {
            composer.tableMode = 1
        }
        val mode = composer.tableMode
        // A mode change marks the composer unloaded, forcing the table for the new mode to load.
        if (previousMode != mode) {
            composer.loaded = false
        }
        // A failed load leaves loaded false, so the load is attempted again next time.
        if (!composer.loaded && !composer.loadResource(mode)) {
            composer.loaded = false
        } else {
            composer.loaded = true
        }
        composer.cursor = 0
        // Starts last, after the engine, message center and composer are configured.
        accountSession.start()
    }

}
