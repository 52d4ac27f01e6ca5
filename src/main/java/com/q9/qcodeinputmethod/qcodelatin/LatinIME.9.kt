package com.q9.qcodeinputmethod.qcodelatin

import app.core.BackgroundJob
import app.core.BaseSettings
import app.core.BoolRes
import app.core.ClipboardState
import app.core.DataHost
import app.core.DebugLog
import app.core.DeviceId
import app.core.DictionaryFacilitatorProvider
import app.core.Disposables
import app.core.EditorConnection
import app.core.FeatureFlags
import app.core.GestureMode
import app.core.ImeCallback
import app.core.ImeHost
import app.core.ImePanel
import app.core.InputHelper
import app.core.InputLayouts
import app.core.InputListener
import app.core.InputLogic
import app.core.InputWorker
import app.core.KeyboardController
import app.core.KeyboardPreferences
import app.core.KeyboardSubtype
import app.core.ListenerRegistry
import app.core.PendingTask
import app.core.PreferencesObserver
import app.core.ServiceCallback
import app.core.SettingsValues
import app.core.StatsLogger
import app.core.Subscription
import app.core.SubtypeSwitcher
import app.core.Tasks
import app.core.TextEditor
import app.core.TextInputProcessor
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.CWLMMYW
import com.android.inputmethod.latin.GUDQHSW
import com.android.inputmethod.latin.SBFVMMS
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import com.galtelio.fullcandidate.Q9CandidateView
import com.galtelio.toolbar.ToolbarView
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * Input method implementation for the latin keyboard.
 */
open class LatinIME() : QLifecycleInputMethodService(), InputListener, CWLMMYW.UNZSMEU, ImePanel.Listener,
    ImeHost, ImeCallback, ServiceCallback {
    lateinit var deviceId: DeviceId
    lateinit var appContext: Context
    var textEditor: TextEditor? = null
    var toolbarView: ToolbarView? = null
    var clipboardState: ClipboardState? = null
    var candidateView: Q9CandidateView? = null
    lateinit var subtypeSwitcher: SubtypeSwitcher
    lateinit var settingsValues: SettingsValues

    var dataHost: DataHost? = null

    val dictionaryFacilitator: SBFVMMS = DictionaryFacilitatorProvider.facilitator

    val inputLogic: InputLogic = InputLogic(
        this, this,
        this, dictionaryFacilitator
    )
    val dictionaryPackInstallReceiver: DictionaryPackInstallBroadcastReceiver =
        DictionaryPackInstallBroadcastReceiver(this)
    val dictionaryDumpReceiver = DictionaryDumpBroadcastReceiver(this)
    val hideInputReceiver = HideInputReceiver(this)
    var gestureMode: GestureMode = GestureMode.NONE
    val inputHandler: LatinImeHandler = LatinImeHandler(this)

    var settingsObserver: HardKeyboardSettingsObserver? = null

    var subscription: Subscription? = null
    var accessibilityHelper: PendingTask? = null

    var secondaryPanel: PendingTask? = null

    lateinit var broadcastReceiver: LatinImeReceiver
    lateinit var keyboardController: KeyboardPreferences
    lateinit var keyboardSwitcher: KeyboardController
    lateinit var statsLogger: StatsLogger

    final override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype?) {
        // This reads the previous subtype before the line below overwrites it.
        val currentSubtype = subtypeSwitcher.activeSubtype().subtype

        // A null subtype falls back to the default subtype.
        subtypeSwitcher.currentSubtype = if (subtype == null) KeyboardSubtype.getDefault() else KeyboardSubtype(subtype)
        subtypeSwitcher.onSubtypeChanged()
        // The result is null only when reading the current layout mode throws.
        val result = try {
            val mode = InputLayouts.currentMode
            ""
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.logException(e)
            DebugLog.log(subtype!!.extraValue)
            null
        }
        if (result == null) {
            DebugLog.log("abc null")
        } else {
            DebugLog.log("abc h")
        }
        val layoutMode = InputLayouts.currentMode

        val settings: BaseSettings = settingsValues
        val processor: TextInputProcessor = inputLogic.processor
        processor.worker.reset()
        processor.composingState.cachedValue = null
        processor.pendingCommit = null
        val connection: EditorConnection = processor.connection
        connection.lastEditTime = -EditorConnection.MAX_WAIT_MS
        processor.pendingState = 0
        processor.pendingCount = 0
        processor.recentEvents.clear()
        val service: InputMethodService = connection.service
        connection.inputConnection = service.currentInputConnection
        // Re-read the cursor position from the text before the cursor.
        val textBeforeCursor: CharSequence? = connection.getTextBeforeCursor(1024)
        val selectedText: CharSequence? =
            if (connection.isConnected()) connection.inputConnection!!.getSelectedText(0) else null
        // Offsets are re-derived only when text was read and there is no selected text or the
        // stored selection spans characters.
        if (textBeforeCursor != null &&
            (TextUtils.isEmpty(selectedText) || connection.selectionEnd != connection.selectionStart)
        ) {
            val length = textBeforeCursor.length
            // Under 1024 characters came back, so the whole text before the cursor was read and
            // its length is the absolute cursor offset. For example, 10 characters with a stored
            // selection of 3..3 becomes 10..10, but with 3..20 it becomes 10..20.
            if (length < 1024) {
                val selectionStart = connection.selectionStart
                if (length > selectionStart || selectionStart < 1024) {
                    val selectionEnd = connection.selectionEnd
                    val wasCollapsed = selectionStart == selectionEnd
                    connection.selectionStart = length
                    // The end moves only if the selection was collapsed or would otherwise end
                    // before the new start, so start never passes end.
                    if (wasCollapsed || length > selectionEnd) {
                        connection.selectionEnd = length
                    }
                }
            }
        } else {
            // The cursor offset cannot be derived, so both ends are set to -1.
            connection.selectionEnd = -1
            connection.selectionStart = -1
        }
        processor.lastUpdateTime = 0L
        val worker: InputWorker = processor.worker
        // The shared EMPTY worker is replaced with a fresh instance instead of being reset in
        // place.
        if (InputWorker.EMPTY == worker) {
            processor.worker = InputWorker(processor.owner)
        } else {
            worker.reset()
        }
        if (settings.trackCursor) {
            connection.inputConnection = service.currentInputConnection
            if (connection.isConnected()) {
                // The value 3 is CURSOR_UPDATE_IMMEDIATE | CURSOR_UPDATE_MONITOR, which asks for
                // one update now and then an update on every change.
                connection.inputConnection!!.requestCursorUpdates(3)
            }
        }
        val helper: InputHelper = inputLogic.inputHelper
        helper.reset()
        helper.applySettings(settings)
        // The keyboard is reloaded last, after the helper holds the new settings.
        loadKeyboard()
    }

    final override fun onDestroy() {
        dictionaryFacilitator.BMLKVLJ()
        keyboardController.preferences.unregisterOnSharedPreferenceChangeListener(keyboardController)
        settingsObserver?.apply {
            inputMethod.contentResolver.unregisterContentObserver(this)
            settingsObserver = null
        }
        // unregisterReceiver throws if a receiver was never registered, so each of these must have
        // been registered earlier.
        unregisterReceiver(hideInputReceiver)
        unregisterReceiver(broadcastReceiver)
        unregisterReceiver(dictionaryPackInstallReceiver)
        unregisterReceiver(dictionaryDumpReceiver)
        clipboardState?.apply {
            for (job in activeJobs) {
                job.cancel(null)
            }
        }
        // The editor is released and the load job cancelled only when both the toolbar and the
        // editor exist.
        toolbarView?.let { toolbar ->
            textEditor?.let { editor ->
                editor.release()
                toolbar.loadJob?.cancel(null)
            }
        }

        secondaryPanel?.apply {
            Tasks.cancel(this)
            secondaryPanel = null
        }

        dataHost?.apply {
            for (dataListener in runningJobs) {
                dataListener.cancel(null)
            }
        }
        // The superclass is destroyed only after all listeners and jobs are released.
        super.onDestroy()
    }

    final override fun onDisplayCompletions(infos: Array<CompletionInfo>?) {
        if ((SettingsValues.instance().flags.value as FeatureFlags).completionsEnabled) {
            // A pending message 2 is removed before completions are shown.
            inputHandler.removeMessages(2)
            if (!keyboardSwitcher.isSuspended) {
                // A null array means there are no completions, so the keyboard mode is refreshed
                // instead.
                if (infos == null) {
                    this.refreshKeyboardMode()
                } else {
                    val noSuggestions = GUDQHSW.ZECXNNB
                    val completions: ArrayList<GUDQHSW.UNZSMEU> = ArrayList<GUDQHSW.UNZSMEU>()
                    for (completionInfo in infos) {
                        // Entries that are null or have null text are dropped. An array with no
                        // usable entries still yields an empty suggestion list.
                        if (completionInfo != null && completionInfo.getText() != null) {
                            completions.add(
                                GUDQHSW.UNZSMEU(
                                    completionInfo
                                )
                            )
                        }
                    }
                    showSuggestions(GUDQHSW(completions, null, false, false))
                }
            }
        }
    }

    final override fun onEvaluateFullscreenMode(): Boolean {
        val currentSettings = SettingsValues.instance()
        val currentController = KeyboardController.instance

        onEvaluateInputViewShown()
        val res: Resources = resources
        val isEnabled = PreferencesObserver.ENABLED
        val useFullscreen = res.getBoolean(BoolRes.config_use_fullscreen_mode)
        // Fullscreen requires both the framework default and the config flag. A null EditorInfo
        // counts as not opting out of extract UI.
        if (super.onEvaluateFullscreenMode() && useFullscreen) {
            val currentEditorInfo: EditorInfo? = currentInputEditorInfo
            if (currentEditorInfo == null ||
                (currentEditorInfo.imeOptions and EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Every path returns true, so the input view is always shown, with or without a hardware
     * keyboard.
     */
    final override fun onEvaluateInputViewShown(): Boolean {
        if (HardKeyboardSettingsObserver.shouldShowImeWithHardKeyboard(settingsObserver)) return true

        if (resources.configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            HardKeyboardSettingsObserver.shouldShowImeWithHardKeyboard(settingsObserver)
            return true
        }
        val configuration: Configuration = resources.configuration
        val isEnabled = PreferencesObserver.ENABLED
        val keyboard = configuration.keyboard
        return true
    }

    final override fun onExtractedCursorMovement(dx: Int, dy: Int) {
        // Extracted-text cursor movement is swallowed when settings say to ignore extracted
        // events.
        if (settingsValues.ignoresExtractedEvents()) {
            return
        }
        super.onExtractedCursorMovement(dx, dy)
    }

    final override fun onExtractedTextClicked() {
        if (settingsValues.ignoresExtractedEvents()) {
            return
        }
        super.onExtractedTextClicked()
    }

    final override fun onFinishInput() {
        val handler: LatinImeHandler = inputHandler
        // While message 1 is pending, cleanup is deferred by setting a flag and returning.
        if (handler.hasMessages(1)) {
            handler.pendingCapsUpdate = true
            return
        }
        val handler2: LatinImeHandler = inputHandler
        // If the owner reference has been cleared, no cleanup runs.
        val latinIme = handler2.ownerRef.get()
        if (latinIme != null) {
            handler2.runPendingActions(
                latinIme,
                null, false
            )
            latinIme.finishInputCleanup()
        }
    }

    final override fun onFinishInputView(finishingInput: Boolean) {
        subscription?.apply {
            Disposables.dispose(this)
            subscription = null
        }
        accessibilityHelper?.apply {
            Tasks.cancel(this)
            accessibilityHelper = null
        }
        val handler: LatinImeHandler = inputHandler
        // This is the same deferral as in onFinishInput, and the pending message takes over the
        // refresh.
        if (handler.hasMessages(1)) {
            handler.pendingKeyboardRefresh = true
        } else {
            val handler2: LatinImeHandler = inputHandler
            val latinIme = handler2.ownerRef.get()
            if (latinIme != null) {
                latinIme.onFinishInputViewCleanup(finishingInput)
                handler2.pendingEditorInfo = null
            }
            // Message 9 is queued at most once, and repeated calls do not stack extra messages.
            if (!handler2.hasMessages(9)) {
                handler2.sendMessageDelayed(
                    handler2.obtainMessage(9),
                    LONG_DELAY_MS
                )
            }
        }
        val switcher: KeyboardController = keyboardSwitcher
        switcher.refreshKeyboardState()

        // Cancel and drop the job registered for the keyboard switcher.
        val registry = switcher.keyboardPrefsHolder.adapter as ListenerRegistry
        // The lock covers both the lookup and the removal, and the finally block releases it even
        // if cancel throws.
        val lock = registry.lock as ReentrantLock
        lock.lock()
        @Suppress("UNCHECKED_CAST")
        val jobs = registry.listeners as LinkedHashMap<Any, BackgroundJob>
        try {
            val job = jobs[switcher]
            job?.cancel(null)
            jobs.remove(switcher)
        } finally {
            lock.unlock()
        }

        gestureMode = GestureMode.NONE
        // This throws if textEditor was never set.
        textEditor!!.onInputViewFinished()
    }

    final override fun onInitializeInterface() {
        // On S_V2 and later the service itself is the context. Earlier releases use a context
        // built for the default display.
        appContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            this
        } else {
            val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            createDisplayContext(windowManager.defaultDisplay)
        }
        keyboardSwitcher.initialize(
            appContext,
            settingsValues
        )
    }

    companion object {
        /**
         * This starts at 0, so message 9 goes out with no delay until something assigns a value.
         */
        @JvmField
        var LONG_DELAY_MS: Long = 0
    }
}
