package com.q9.qcodeinputmethod.qcodelatin

import app.core.AccessibilityAnnouncer
import app.core.AccountConsumer
import app.core.AccountSession
import app.core.AppEnvironment
import app.core.AudioFeedback
import app.core.BackgroundDispatcher
import app.core.BackgroundSchedulers
import app.core.BaseViewModel
import app.core.CacheEntry
import app.core.CallbackFlowBuilder
import app.core.CandidateOutline
import app.core.ClipboardLoadJob
import app.core.ClipboardRefreshJob
import app.core.ClipboardState
import app.core.ClipboardUiState
import app.core.ClipboardWatchJob
import app.core.CodeInputLogic
import app.core.ComposerFlags
import app.core.ConfigurationWatcher
import app.core.DataHost
import app.core.DataHostLoadJob
import app.core.DeviceInfo
import app.core.DeviceMetrics
import app.core.DialogHost
import app.core.DictionaryFacilitatorProvider
import app.core.DirectExecutor
import app.core.EmptyArrays
import app.core.EmptyContext
import app.core.EventStream
import app.core.ExecutorDispatchers
import app.core.FirstValueFlow
import app.core.FlowBridge
import app.core.FlowOps
import app.core.GestureConsumer
import app.core.ImeDataConsumer
import app.core.ImeHost
import app.core.ImeSettings
import app.core.InputAttributes
import app.core.InputLogicRouter
import app.core.InsetsDispatcher
import app.core.KeyboardPrefs
import app.core.KeyboardSwitcher
import app.core.Launcher
import app.core.LayoutCollectTask
import app.core.LayoutInfoSource
import app.core.Layouts
import app.core.MainThreadSchedulers
import app.core.MappedStream
import app.core.MetricsRegistry
import app.core.Notice
import app.core.NoticeCancelListener
import app.core.NoticeConfirmListener
import app.core.NoticePreferences
import app.core.ObserveOnStream
import app.core.OverflowStrategy
import app.core.Platform
import app.core.PrivateCommandPerformer
import app.core.RootInsets
import app.core.Scopes
import app.core.SessionReporter
import app.core.StartupHooks
import app.core.StatsLogger
import app.core.StreamSource
import app.core.StreamSubscriber
import app.core.StringIds
import app.core.SubscribeOnStream
import app.core.Subscription
import app.core.SubtypeSwitcher
import app.core.SuggestionPanel
import app.core.TextFormat
import app.core.TextJoin
import app.core.ThemeUtils
import app.core.ToolbarHolder
import app.core.ToolbarHost
import app.core.TypingHistory
import app.core.UiDispatchers
import app.core.ValueMapper
import app.core.ViewHelpers
import app.core.ViewIds
import app.core.WindowHost
import app.core.WrappedStream
import android.content.BroadcastReceiver
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.BaseBundle
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.QLifecycleInputMethodService
import com.android.inputmethod.keyboard.GestureTracker
import com.android.inputmethod.keyboard.internal.KeyPreviewParams
import com.android.inputmethod.latin.DictionaryFacilitator
import com.android.inputmethod.latin.DictionaryLoader
import com.android.inputmethod.latin.SuggestionStrip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import com.brirerel.inputmethod.QCodeComposerLayout
import com.galtelio.toolbar.ToolbarView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Objects
import java.util.concurrent.ExecutorService

/**
 * 中文输入法服务
 */
open class LatinIME : QLifecycleInputMethodService(), ImeHost,
    DictionaryLoader.Listener, SuggestionPanel.Listener, DialogHost,
    ToolbarHost, WindowHost {
    var composerLayout: QCodeComposerLayout? = null
    var executor: ExecutorService? = null
    var toolbarView: ToolbarView? = null
    var clipboardState: ClipboardState? = null
    var subtypeSwitcher: SubtypeSwitcher? = null
    var configurationWatcher: ConfigurationWatcher? = null
    var settingsValues: ImeSettings? = null
    var gestureMode: GestureConsumer = GestureConsumer.NULL_CONSUMER
    var settingsObserver: SettingsObserver? = null
    var subscription: StreamSubscriber<*>? = null
    var accessibilityHelper: Subscription? = null
    var dataHost: DataHost? = null
    var deviceId: DeviceInfo? = null
    var inputView: View? = null
    var appContext: Context? = null

    val dictionaryFacilitator: DictionaryFacilitator = DictionaryFacilitatorProvider.DEFAULT
    val inputHandler: InputLogicRouter = InputLogicRouter(
        this, this, this, dictionaryFacilitator
    )
    val entryCache: SparseArray<CacheEntry> = SparseArray(1)

    val dictionaryPackInstallReceiver: DictionaryPackInstallBroadcastReceiver =
        DictionaryPackInstallBroadcastReceiver(this)

    val dictionaryDumpReceiver: DictionaryDumpBroadcastReceiver = DictionaryDumpBroadcastReceiver(this)
    var inputViewPending = false
    val statsLogger: StatsLogger
    var candidateOutline: CandidateOutline? = null
    val audioFeedback: AudioFeedback
    val keyboardSwitcher: KeyboardSwitcher
    var toolbarHolder: ToolbarHolder? = null
    val keyboardHandler: KeyboardHandler = KeyboardHandler(this)
    val accountSession: AccountSession
    val keyboardPrefs: KeyboardPrefs

    class SubtypeState {
        var subtype: InputMethodSubtype? = null
        var enabled = false
    }

    class HideInputReceiver(ime: LatinIME) : BroadcastReceiver() {
        val ime: LatinIME = ime
        override fun onReceive(context: Context, intent: Intent) {
            // Only the hide action is handled. Any other intent is logged and ignored.
            if ("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT" == intent.action) {
                ime.requestHideSelf(0)
                return
            }
            Log.e("LatinIME", "Unexpected intent $intent")
        }
    }

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        val handler: KeyboardHandler = this.keyboardHandler
        // Message 1 being queued is the only sign that a start is still pending. If the incoming
        // field matches the stored one by input type, IME options and private options (or both are
        // null), the three pending flags are cleared and the method returns. That return also
        // skips storing the editor info and removing message 9 at the end.
        if (handler.hasMessages(1)) {
            val appliedInfo = handler.pendingEditorInfo
            // The same field is being started again while the pending callback is queued
            if (editorInfo == null && appliedInfo == null
                || editorInfo != null && appliedInfo != null
                && editorInfo.inputType == appliedInfo.inputType
                && editorInfo.imeOptions == appliedInfo.imeOptions
                && TextUtils.equals(editorInfo.privateImeOptions, appliedInfo.privateImeOptions)
            ) {
                handler.pendingKeyboardRefresh = false
                handler.pendingCapsUpdate = false
                handler.pendingStartInput = false
                return
            }
        }

        if (handler.pendingHideSuggestions) {
            handler.pendingHideSuggestions = false
            handler.pendingKeyboardRefresh = false
            handler.pendingCapsUpdate = false
            handler.pendingStartInput = false
            // This queues message 1 for 800 ms. A second start for an identical field within that
            // window takes the early return above instead of running the whole sequence again.
            handler.sendMessageDelayed(handler.obtainMessage(1), 800L)
        }

        // When this reference yields null, nothing is set up and only message 9 is removed.
        val ime = handler.imeRef.get()
        if (ime != null) {
            handler.runPendingActions(ime, editorInfo, restarting)
            // The pending actions have to run before the superclass start, so they see the state
            // from before the new field is bound.
            ime.superOnStartInputView(editorInfo, restarting)
            // This value is overwritten a few steps later with isFullscreenMode, which becomes the
            // value geometry.update sees.
            if (ime.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && ime.onEvaluateFullscreenMode()
            ) {
                ime.keyboardSwitcher.keyboardGeometry.fullscreen = true
            } else {
                ime.keyboardSwitcher.keyboardGeometry.fullscreen = false
            }
            // This applies only above API 34, and not for the one excluded brand. When the decor
            // view has no root insets, nothing is dispatched.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && Build.BRAND != "samsung"
            ) {
                // Re-apply the root window insets to the decor view
                val decorView = ime.window.window!!.decorView
                val insets: RootInsets? = ViewHelpers.InsetsAccess.getRootInsets(decorView)
                if (insets != null) {
                    InsetsDispatcher.dispatch(ime.window.window!!.decorView, insets)
                }
            }
            val switcher = ime.keyboardSwitcher
            val keyboardPrefsHolder = switcher.keyboardPrefsHolder
            val imeContext = switcher.latinIme
            val directExecutor = DirectExecutor()

            // Collect window layout updates for the keyboard switcher once
            val layoutSource = keyboardPrefsHolder.tracker
            val producer = LayoutInfoSource.Producer(layoutSource, imeContext, null)
            val callbackFlow = CallbackFlowBuilder(
                producer, EmptyContext.INSTANCE, -2, OverflowStrategy.SUSPEND
            )
            val layoutFlow = FlowOps.flowOn(callbackFlow, UiDispatchers.MAIN)
            val registry = keyboardPrefsHolder.registry
            // The lock guards the consumer map. The null check and the insert run under it so that
            // each switcher gets exactly one layout collector, however often input starts.
            val lock = registry.lock
            lock.lock()
            val consumers = registry.consumers
            try {
                if (consumers[switcher] == null) {
                    consumers[switcher] = Launcher.launch(
                        Scopes.create(ExecutorDispatchers.from(directExecutor)), null, null,
                        LayoutCollectTask(layoutFlow, switcher, null), 3
                    )
                }
            } finally {
                lock.unlock()
            }

            val rootView = switcher.inputViewBinding.root
            val configuration = switcher.latinIme.resources.configuration
            // The view size is recorded before the window metrics, so update receives both for the
            // same start.
            switcher.keyboardGeometry.setViewSize(rootView.width, rootView.height)
            val calculator = MetricsRegistry.INSTANCE.calculator
            val metrics = calculator.compute(switcher.latinIme)
            val screenHeight = metrics.windowBounds.toRect().height()
            val windowBounds = metrics.windowBounds
            val screenWidth = windowBounds.toRect().width()
            val geometry = switcher.keyboardGeometry
            val widthPx = windowBounds.toRect().width().toFloat()
            val density = metrics.density
            // Pixel sizes are divided by density and truncated toward zero. For example, a 1080 x
            // 2400 px window at density 2.625 gives widthDp 411 and heightDp 914.
            val heightDp = windowBounds.toRect().height() / density
            geometry.width = screenWidth
            geometry.height = screenHeight
            geometry.heightDp = heightDp.toInt()
            geometry.widthDp = (widthPx / density).toInt()
            switcher.keyboardGeometry.fullscreen = switcher.latinIme.isFullscreenMode
            switcher.keyboardGeometry.update(
                configuration.orientation, configuration.smallestScreenWidthDp,
                DeviceMetrics.read(switcher.latinIme), switcher.toolbarHolder
            )

            if (restarting) {
                ime.keyboardSwitcher.refreshKeyboard()
            }

            // Check which image types the target field accepts for pasting
            val clipboard = ime.clipboardState!!
            val clipboardContext = clipboard.context
            // From here on editorInfo must be non-null. A field with no content MIME types gives
            // an empty array and raises no image flag.
            val mimeTypes = editorInfo!!.contentMimeTypes ?: EmptyArrays.STRING
            val packageName = editorInfo.packageName
            var appInfo: PackageItemInfo? = null
            try {
                // If the package name is not found, appInfo stays null and the pasted label is
                // built without an application label.
                appInfo = clipboardContext.packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
            }

            // The image flags are only ever raised here. Nothing in this method sets them back to
            // false.
            for (mimeType in mimeTypes) {
                if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) {
                    clipboard.gifSupported.update(null, true)
                } else if (ClipDescription.compareMimeTypes(mimeType, "image/jpeg")) {
                    clipboard.jpegSupported.update(null, true)
                } else if (ClipDescription.compareMimeTypes(mimeType, "image/jpg")) {
                    clipboard.jpgSupported.update(null, true)
                } else if (ClipDescription.compareMimeTypes(mimeType, "image/png")) {
                    clipboard.pngSupported.update(null, true)
                }
            }

            clipboard.pasteUnavailableMessage =
                "${appInfo?.loadLabel(clipboardContext.packageManager)}無法在此貼上"
            val uiState = clipboard.uiState
            // The UI state is rebuilt from the current clipboard items before the change listener
            // is attached.
            uiState.update(
                null,
                ClipboardUiState.copyWith(uiState.value, clipboard.currentItems(), false, 55)
            )
            clipboard.clipboardManager.addPrimaryClipChangedListener(clipboard.clipChangedListener)

            val clipboardBase: BaseViewModel = ime.clipboardState!!
            val jobs = clipboardBase.jobs
            val io = BackgroundDispatcher.INSTANCE
            // These three clipboard jobs run on the background dispatcher and are tracked in the
            // view model's job list.
            jobs.add(Launcher.launch(Scopes.create(io), null, null, ClipboardLoadJob(clipboardBase, null), 3))
            jobs.add(Launcher.launch(Scopes.create(io), null, null, ClipboardWatchJob(clipboardBase, null), 3))
            jobs.add(Launcher.launch(Scopes.create(io), null, null, ClipboardRefreshJob(clipboardBase, null), 3))
            AppEnvironment.init(ime)

            // Subscribe again when there is no live account subscription
            val accountSubscriber = ime.subscription
            // A new account stream is built only when there is no subscriber or the old one is
            // disposed, so repeated starts keep a single live subscription.
            if (accountSubscriber == null || accountSubscriber.isDisposed()) {
                // Pipeline: the account state flow is collected on the background dispatcher,
                // subscribed on the background scheduler, mapped, and then delivered on the main
                // scheduler in batches of bufferSize.
                val stream = FlowBridge.toStream(FlowOps.flowOn(ime.accountSession.stateFlow(), io))
                val scheduler = BackgroundSchedulers.DEFAULT
                Objects.requireNonNull(scheduler, "scheduler is null")
                val subscribeOn = SubscribeOnStream(stream, scheduler)
                val mapper = ValueMapper()
                val mapped = MappedStream(subscribeOn, mapper)
                val mainScheduler = MainThreadSchedulers.MAIN
                if (mainScheduler == null) {
                    throw NullPointerException("scheduler == null")
                }
                val bufferSize = EventStream.bufferSize
                // A zero or negative buffer size is rejected before any subscription is made, so
                // no half-built stream is left behind.
                if (bufferSize <= 0) {
                    val message = TextJoin.withNumber(bufferSize, "bufferSize > 0 required but it was ")
                    throw IllegalArgumentException(message)
                }
                val observeOn = ObserveOnStream(mapped, mainScheduler, bufferSize)
                val source: StreamSource = WrappedStream(observeOn)
                val consumer = AccountConsumer(0, ime)
                val subscriber = StreamSubscriber(consumer)
                source.subscribe(subscriber)
                ime.subscription = subscriber
            }

            val dataSubscription = ime.accessibilityHelper
            // This follows the same rule as the account stream: subscribe to data host events
            // again only if there is no subscription or it was disposed.
            if (null == dataSubscription || dataSubscription.isDisposed()) {
                ime.accessibilityHelper =
                    ime.dataHost!!.events.subscribe(ImeDataConsumer(0, ime))
            }
            val watcher = ime.configurationWatcher!!
            val currentConfiguration = ime.resources.configuration
            watcher.update(SettingsObserver.unwrap(ime.settingsObserver), currentConfiguration)
            // The watcher is updated with the current configuration first and only then installed
            // as the switcher's toolbar holder.
            ime.keyboardSwitcher.toolbarHolder = ime.configurationWatcher

            val facilitator = ime.dictionaryFacilitator
            val pendingLoad = facilitator.pendingLoad
            if (pendingLoad != null) {
                // A dictionary load still pending from the previous field is cancelled with
                // interruption and cleared, so it cannot finish against the new one.
                pendingLoad.cancel(true)
                facilitator.pendingLoad = null
            }
            // The gesture consumer falls back to the null consumer. It is replaced only when there
            // is a keyboard view, a keyboard, a locale, the token extra, and a supported package.
            var gestureConsumer = GestureConsumer.NULL_CONSUMER
            ime.gestureMode = gestureConsumer
            ime.subtypeSwitcher!!.refresh()
            val switcher1 = ime.keyboardSwitcher
            switcher1.updateKeyboardTheme(ime.appContext, ime.settingsValues)
            val mainKeyboardView = switcher1.keyboardView
            var settings = ime.settingsValues
            val codeMode = switcher1.codeMode
            // This flag decides which logic provides the private command performer below.
            ime.inputHandler.useCodeLogic = codeMode

            Log.i(
                "LatinIME", ("Starting input. Cursor position = "
                        + editorInfo.initialSelStart + "," + editorInfo.initialSelEnd)
            )
            if (InputAttributes.inPrivateImeOptions(null, "nm", editorInfo)) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + editorInfo.privateImeOptions)
                Log.w("LatinIME", "Use ${ime.packageName}.noMicrophoneKey instead")
            }
            if (InputAttributes.inPrivateImeOptions(ime.packageName,
                    "forceAscii", editorInfo)
            ) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + editorInfo.privateImeOptions)
                Log.w(
                    "LatinIME", ("Use EditorInfo.IME_FLAG_FORCE_ASCII flag instead")
                )
            }

            if (mainKeyboardView != null) {
                val router = ime.inputHandler
                val performer: PrivateCommandPerformer
                if (router.useCodeLogic) {
                    performer = router.codeLogic.commandPerformer
                } else {
                    performer = router.latinLogic.mConnection
                }
                val locale = ime.subtypeSwitcher!!.currentLocale()
                val keyboard = switcher1.currentKeyboard()
                if (keyboard != null && locale != null) {
                    val extras: BaseBundle? = editorInfo.extras
                    if (extras != null
                        && extras.containsKey("com.android.inputmethod.latin.touchinputconsumer.shared.GestureConstants.TOKEN_KEY")
                        && GestureConsumer.SUPPORTED_PACKAGES.contains(editorInfo.packageName)
                    ) {
                        gestureConsumer = GestureConsumer(editorInfo, performer, locale, keyboard)
                    }
                }
                ime.gestureMode = gestureConsumer

                val announcer = AccessibilityAnnouncer.INSTANCE
                if (announcer.isTouchExplorationEnabled() && announcer.shouldObscureInput(editorInfo)) {
                    val text = announcer.context.getText(StringIds.spoken_use_headphones)
                    if (!announcer.accessibilityManager.isEnabled) {
                        Log.e("URGALUQ", "Attempted to speak when accessibility was disabled!")
                    } else {
                        // Event type 16384 is AccessibilityEvent.TYPE_ANNOUNCEMENT. It is sent
                        // through the keyboard view's parent, so nothing is spoken when that
                        // parent is not a ViewGroup.
                        val event = AccessibilityEvent.obtain()
                        event.packageName = AccessibilityAnnouncer.PACKAGE_NAME
                        event.className = "CTRPPLZ.URGALUQ"
                        event.eventTime = SystemClock.uptimeMillis()
                        event.isEnabled = true
                        event.text.add(text)
                        event.eventType = 16384
                        val parent: ViewParent? = mainKeyboardView.parent
                        if (parent != null && parent is ViewGroup) {
                            parent.requestSendAccessibilityEvent(mainKeyboardView, event)
                        } else {
                            Log.e("URGALUQ", "Failed to obtain ViewParent in announceForAccessibility")
                        }
                    }
                }
                // The code logic is reset on every start before the settings are compared.
                ime.inputHandler.codeLogic.reset()
                val attributes: InputAttributes = settings!!.inputAttributes.value
                val inputTypeUnchanged = editorInfo.inputType == attributes.inputType
                // 1 when the keyboard has to be loaded again for this field
                val reloadFlag = if (restarting && inputTypeUnchanged) 0 else 1
                ImeSettings.current()
                ime.updateFullscreenMode()
                if (ime.settingsValues!!.pendingHistoryClear) {
                    TypingHistory.clear()
                    ime.settingsValues!!.pendingHistoryClear = false
                }
                val oldViewsContainer: SuggestionStrip? = ime.inputHandler.latinLogic.suggestionStrip
                val modeInfo = ImeSettings.current()
                val pendingRefresh: Boolean
                if (!(modeInfo.hardwareOnly && KeyboardSwitcher.Visibility.HIDDEN == null)
                    && !ime.settingsValues!!.externalKeyboard
                ) {
                    val startRouter = ime.inputHandler
                    ime.subtypeSwitcher!!.currentSubtype()
                    startRouter.latinLogic.startInput(settings)
                    ime.notifyInputStarted()
                    if (!ime.keyboardSwitcher.codeMode) {
                        val connection = ime.inputHandler.latinLogic.mConnection
                        // If the editor's initial selection cannot be synced, message 7 is
                        // replaced by a fresh one carrying the reload flag and 5, and the keyboard
                        // is refreshed once more after loading.
                        if (!connection.syncSelection(
                                editorInfo.initialSelStart,
                                editorInfo.initialSelEnd,
                                false
                            )
                        ) {
                            val resetHandler: Handler = ime.keyboardHandler
                            resetHandler.removeMessages(7)
                            resetHandler.sendMessage(resetHandler.obtainMessage(7, reloadFlag, 5, null))
                            pendingRefresh = true
                        } else {
                            val reloadedConnection = ime.inputHandler.latinLogic.mConnection
                            // When the sync succeeds, the cache is reloaded and an update is
                            // scheduled directly, so no extra refresh is needed.
                            reloadedConnection.reloadCache()
                            ime.keyboardHandler.scheduleUpdate(true, true)
                            pendingRefresh = false
                        }
                    } else {
                        pendingRefresh = false
                    }
                } else {
                    pendingRefresh = false
                }
                if (reloadFlag == 0) {
                    val oldConfig = ime.resources.configuration
                    // Without a reload, settings are read again only when orientation or smallest
                    // screen width differ from the values stored in the current settings.
                    if (settings.orientation != oldConfig.orientation
                        || settings.smallestScreenWidthDp != oldConfig.smallestScreenWidthDp
                    ) {
                        ime.loadSettings()
                    }
                } else {
                    ime.loadSettings()
                }

                val firstHandler = ime.keyboardHandler
                firstHandler.sendMessageDelayed(firstHandler.obtainMessage(14, 0, 0), firstHandler.delayMillis)
                val secondHandler = ime.keyboardHandler
                secondHandler.sendMessageDelayed(secondHandler.obtainMessage(13, 0, 0), secondHandler.delayMillis)

                val codeRouter = ime.inputHandler
                ime.subtypeSwitcher!!.currentSubtype()
                val codeLogic = codeRouter.codeLogic
                // The shared state is static, so it always reflects the field that started last.
                CodeInputLogic.sharedState = codeLogic.stateProvider.get()
                codeLogic.applySettings(settings)
                val logicDataHost = codeLogic.latinIme.dataHost!!
                logicDataHost.jobs.add(
                    Launcher.launch(Scopes.create(io), null, null, DataHostLoadJob(logicDataHost, null), 3)
                )
                val reportKey = TextFormat.valueOf(AppEnvironment.current())
                val notice = codeLogic.startupNotice
                val reporterContext = notice.mContext
                val reporterTag = notice.tag
                notice.reporter = SessionReporter(reporterContext, reportKey, reporterTag)
                // Files are moved only on API 21 to 28. On those versions the stored notice below
                // is never considered.
                if (Platform.sdkInt() >= 21 && Platform.sdkInt() < 29) {
                    notice.store!!
                    // Move files left in the shared storage folder into the app's files directory
                    val legacyDir = File("/sdcard/qcode")
                    if (legacyDir.exists()) {
                        val progressHost = notice.dialogHost!!
                        val themedContext = ThemeUtils.wrap(notice.mContext)
                        val builder = MaterialAlertDialogBuilder(themedContext)
                        val progressView = LayoutInflater.from(notice.mContext).inflate(Layouts.progress_view, null)
                        progressView.findViewById<TextView>(ViewIds.progress_content).text = "請稍後...."
                        builder.setCancelable(false)
                        builder.setView(progressView)
                        val progressDialog: AlertDialog = builder.create()
                        progressHost.showDialog(progressDialog)
                        val filesContext = notice.mContext
                        if (legacyDir.exists()) {
                            // Each file is copied in 1024-byte chunks until read returns zero or
                            // less. For example, a 2500-byte file is written as 1024, 1024 and 452
                            // bytes. The source is deleted only after the copy completes. An
                            // IOException skips that deletion, so the file stays in place.
                            for (legacyFile in legacyDir.listFiles() ?: emptyArray()) {
                                try {
                                    val targetPath = StringBuilder()
                                        .append(filesContext.getExternalFilesDir(null)!!.path)
                                        .append("/").append(legacyFile.name).toString()
                                    val target = File(targetPath)
                                    val input: InputStream = FileInputStream(legacyFile)
                                    val output: OutputStream = FileOutputStream(target)
                                    val buffer = ByteArray(1024)
                                    while (true) {
                                        val read = input.read(buffer)
                                        if (read <= 0) {
                                            break
                                        }
                                        output.write(buffer, 0, read)
                                    }
                                    input.close()
                                    output.close()
                                    legacyFile.delete()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                            // File.delete removes only an empty directory, so the folder remains
                            // if any file failed to move.
                            legacyDir.delete()
                        }
                        val host = notice.dialogHost!!
                        // The progress dialog is dismissed only if it is still showing.
                        if (host.isDialogShowing()) {
                            val dismissHost = notice.dialogHost!!
                            dismissHost.dismiss()
                        }
                    }
                } else if (!notice.shown && !notice.disabled) {
                    val jsonFlow = NoticePreferences.get(notice.mContext).noticeJson()
                    // A notice is shown only when the stored JSON is non-empty and the notice is
                    // neither shown nor disabled. The JSON is read twice: once for the check and
                    // once to parse.
                    if (FlowBridge.toStream(FirstValueFlow(jsonFlow, 0)).awaitFirst().length != 0) {
                        val noticeHost = notice.dialogHost!!
                        val noticeFlow = NoticePreferences.get(notice.mContext).noticeJson()
                        val noticeJson = FlowBridge.toStream(FirstValueFlow(noticeFlow, 0)).awaitFirst()
                        val themedContext = ThemeUtils.wrap(notice.mContext)
                        val builder = MaterialAlertDialogBuilder(themedContext)
                        val store = notice.store!!
                        store.prepare(notice.mContext)
                        val data: Notice = Gson().RLBMSWX(Notice::class.java, noticeJson)
                        val title = data.getTitle()
                        val message = data.getMessage()
                        val blocking = data.isBlocking()
                        builder.setTitle(title)
                        builder.setMessage(message)
                        // The dialog cannot be cancelled, so it closes only through its OK or
                        // cancel button.
                        builder.setCancelable(false)
                        builder.setPositiveButton(android.R.string.ok, NoticeConfirmListener(notice, blocking))
                        builder.setNeutralButton(android.R.string.cancel, NoticeCancelListener(notice))
                        val noticeDialog: AlertDialog = builder.create()
                        noticeHost.showDialog(noticeDialog)
                    }
                }

                // A full reload resets the view and loads the keyboard for the new field. A
                // restart with the same input type restores the saved keyboard state instead.
                if (reloadFlag != 0) {
                    mainKeyboardView.resetState()
                    settings = ime.settingsValues
                    if (oldViewsContainer != null && settings!!.stripEnabled) {
                        oldViewsContainer.layoutMode = settings.stripLayoutMode
                    }
                    switcher1.loadKeyboard(editorInfo, settings, ime.currentCapsMode(), ime.currentRecapitalizeMode())
                    if (pendingRefresh) {
                        switcher1.refreshKeyboard()
                    }
                } else if (restarting) {
                    val capsMode = ime.currentCapsMode()
                    val recapitalizeMode = ime.currentRecapitalizeMode()
                    val state = switcher1.keyboardState
                    val suspended = state.suspended
                    if (suspended) {
                        if (!suspended) {
                            state.active = false
                            state.reset()
                            state.pendingUpdate = false
                        }
                    } else if (!state.busy) {
                        // Saved activity and caps state are restored only when the state is
                        // neither suspended nor busy. A pending update is applied once and then
                        // cleared.
                        state.active = state.savedActive
                        state.restore(capsMode, recapitalizeMode)
                        if (state.pendingUpdate) {
                            state.applyUpdate(true)
                        }
                        state.pendingUpdate = false
                    }
                    if (!switcher1.codeMode) {
                        // The shift state is updated only outside code mode.
                        switcher1.updateShiftState(ime.currentCapsMode(), ime.currentRecapitalizeMode())
                    }
                }
                ime.refreshViews()
                // Messages 2 and 12 are dropped after the views are refreshed.
                ime.keyboardHandler.removeMessages(2)
                ime.keyboardHandler.removeMessages(12)
                mainKeyboardView.setMainDictionaryAvailability(
                    ime.dictionaryFacilitator.dictionaries.mainDictionaryAvailable
                )
                val popupOn = settings!!.keyPreviewPopupOn
                val dismissDelay = settings.keyPreviewDismissDelay
                val previewParams: KeyPreviewParams = mainKeyboardView.keyPreviewParams
                previewParams.popupEnabled = popupOn
                previewParams.dismissDelay = dismissDelay
                mainKeyboardView.setSlidingKeyInputPreviewEnabled(false)
                val gestureEnabled = settings.gestureInputEnabled
                val trailEnabled = settings.gestureTrailEnabled
                val previewEnabled = settings.gesturePreviewEnabled
                val gestureConfig = GestureTracker.sGestureConfig
                gestureConfig.enabled = gestureEnabled
                gestureConfig.apply()
                // The trail and preview are drawn only when gesture input itself is enabled.
                val showTrail = gestureEnabled && trailEnabled
                val showPreview = gestureEnabled && previewEnabled
                mainKeyboardView.gesturePreviewDrawer.enabled = showPreview
                mainKeyboardView.gestureTrailDrawer.enabled = showTrail
                val codeModeActive = switcher1.codeMode
                val composerFlags = ComposerFlags.INSTANCE
                if (codeModeActive) {
                    composerFlags.codeMode = true
                } else {
                    composerFlags.codeMode = false
                }
                StartupHooks.run(ime)
            }
            // The editor info is stored so that the next start can be compared against it while
            // message 1 is queued.
            handler.pendingEditorInfo = editorInfo
        }
        // This runs on every path except the early return for a repeated start.
        handler.removeMessages(9)
    }
}
