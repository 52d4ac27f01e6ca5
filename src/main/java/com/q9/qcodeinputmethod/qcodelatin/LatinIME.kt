package com.q9.qcodeinputmethod.qcodelatin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.InputMethodSubtype
import androidx.appcompat.app.AZEVNND
import core.AccountSession
import core.ActivityLauncher
import core.AppStartup
import core.AudioFeedback
import core.BroadcastReceiverHelper
import core.CandidateOutline
import core.CandidateStrip
import core.CommitController
import core.ConfigurationWatcher
import core.Constants
import core.DataHost
import core.DataStore
import core.DictionaryHolder
import core.EditorPanel
import core.FeatureFlags
import core.GestureMode
import core.ImeLifecycle
import core.ImportantNotice
import app.core.InputListener
import core.InputLogic
import core.InputTransaction
import core.InputViewCallbacks
import app.core.KeyEventData
import core.KeyState
import app.core.KeyboardController
import core.KeyboardIds
import core.KeyboardRegistry
import app.core.KeyboardSettings
import core.Panel
import app.core.BrirerelKeyboard
import app.core.SettingsValues
import core.StatsLogger
import core.StringTable
import core.Subscription
import core.SubtypeHelper
import core.SuggestionHelper
import core.TextEditPanel
import core.TextEditViewModel
import core.ToolbarListener
import app.core.ToolbarViewModel
import core.ViewVisibility
import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.CharSuggestion
import com.android.inputmethod.latin.DictionaryFacilitator
import com.android.inputmethod.latin.SuggestionLevel
import com.android.inputmethod.latin.SuggestionStrip
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import com.brirerel.inputmethod.QCodeComposerLayout
import com.galtelio.fullcandidate.Q9CandidateView
import com.galtelio.settings.QSettingsActivity
import com.galtelio.toolbar.ToolbarView
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

open class LatinIME : QLifecycleInputMethodService(), InputListener, SuggestionStrip.Listener,
        ToolbarListener.Listener, InputViewCallbacks, BrirerelKeyboard, ImeLifecycle {
    val dictionaryFacilitator: DictionaryFacilitator = DictionaryHolder.instance
    val inputLogic = InputLogic(this, this, this, dictionaryFacilitator)
    val keyStates = SparseArray<KeyState>(1)
    val subtypeState = SubtypeState()
    val dictionaryPackInstallReceiver = DictionaryPackInstallBroadcastReceiver(this)
    val dictionaryDumpReceiver = DictionaryDumpBroadcastReceiver(this)
    var inputViewPending = false
    val hideInputReceiver = HideInputReceiver(this)
    var gestureMode = GestureMode.DEFAULT
    val inputHandler = LatinImeHandler(this)
    var settingsObserver: HardKeyboardSettingsObserver? = null
    var subscription: Subscription? = null
    var accessibilityHelper: Panel? = null
    var secondaryPanel: Panel? = null

    init {
        ArrayList<Any>()
    }

    val deviceId = DeviceInfo()

    var appContext: Context? = null
    var activeDialog: AZEVNND? = null
    var broadcastReceiver: BroadcastReceiverHelper? = null
    var composerLayout: QCodeComposerLayout? = null
    var executor: ExecutorService? = null
    var dataStore: DataStore? = null
    var textEditor: EditorPanel? = null

    var toolbarView: ToolbarView? = null
    var candidateStrip: CandidateStrip? = null
    var inputFlags = 0
    var clipboardState: TextEditViewModel? = null

    var candidateView: Q9CandidateView? = null
    var subtypeSwitcher: KeyboardSettings? = null
    var configurationWatcher: ConfigurationWatcher? = null
    var settingsValues: SettingsValues? = null
    var candidateOutline: CandidateOutline? = null

    var dataHost: DataHost? = null
    var subtypeHelper: SubtypeHelper? = null
    val commitController = CommitController.instance
    val audioFeedback: AudioFeedback

    init {
        val feedback = AudioFeedback()
        val encoded = StringTable.lookupString(3523368)
        val source = StringTable.lookupString(3524581)
        // If either table entry is missing, keyBytes is left null.
        if (encoded != null && source != null) {
            // Prefers the bytes derived from the second entry when both decode to the same value
            if (Arrays.equals(Base64.decode(encoded, 0), feedback.decodeBytes(source))) {
                feedback.keyBytes = feedback.decodeBytes(source)
            } else {
                feedback.keyBytes = Base64.decode(encoded, 0)
            }
        } else {
            feedback.keyBytes = null
        }
        audioFeedback = feedback
    }

    val keyboardController = KeyboardRegistry.instance
    val keyboardSwitcher = KeyboardController.instance
    val statsLogger = StatsLogger.instance
    val compactLayout: Boolean

    init {
        FeatureFlags.FLAGS
        compactLayout = true
    }

    val suggestionHelper = SuggestionHelper()
    var inputView: View? = null
    val activityLauncher = ActivityLauncher.instance
    val accountSession = AccountSession(this)
    val inputViewVisibility = ViewVisibility()

    init {
        AppStartup.instance.initialize()
    }

    class SubtypeState {
        var enabled: Boolean = false
        var subtype: InputMethodSubtype? = null
    }

    class HideInputReceiver(val ime: LatinIME) : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) {
            // Only this exact action hides the input window; any other intent is just logged.
            if (HIDE_INTENT_ACTION == i.action) {
                ime.requestHideSelf(0)
            } else {
                Log.e("LatinIME", "Unexpected intent $i")
            }
        }

        companion object {
            const val HIDE_INTENT_ACTION = "com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT"
        }
    }

    fun refreshKeyboardMode() {
        val v = SettingsValues.SettingsValuesHolder.getInstance()
        showSuggestions(
                if (v.isSplit) {
                    SuggestionLevel.FULL
                } else {
                    v.config.suggestionMode
                }
        )
    }

    fun dismissKeyboard() {
        val settings = SettingsValues.SettingsValuesHolder.getInstance()
        inputLogic.applySettings(settings)
        requestHideSelf(0)
        keyboardSwitcher.keyboardView?.dismiss()
    }

    override fun onModifierChange(code: Int, isHeld: Boolean) {
        // Both positions are captured before any shift state changes. They are used only by the
        // early return below.
        val selectionStart = getCurrentSelectionStart()
        val cursorPosition = compositionLength
        val controller = keyboardSwitcher.inputLogic
        val state = controller.brirerelController
        if (code == -1) {
            val shiftState = controller.shiftState
            // Within the -1 case, only the first matching branch of the chain runs. Releasing caps
            // lock takes priority over every other transition.
            when (controller.pendingSwitch) {
                -1 -> {
                    if (controller.brirerelOpen) {
                        // The active state is read before any branch changes the shift state, so
                        // later conditions see the value from the moment of the event.
                        val isActive = state.isActive()
                        controller.sticky = false
                        if (controller.capsLockEnabled) {
                            controller.capsLockEnabled = false
                        } else if (shiftState.value == 2) {
                            if (state.state == 5) {
                                controller.setBrirerelShift(true)
                            } else {
                                controller.setShiftMode(0)
                            }
                            shiftState.value = 0
                            // This return skips the reset at the end, so shiftState is cleared
                            // here first.
                            controller.keyboardHost.onSelectionUpdated(selectionStart, cursorPosition)
                            return
                        } else if (state.state == 5 && isHeld) {
                            controller.setBrirerelShift(true)
                        } else if (state.isBrirerelKeyPressed() && isHeld) {
                            controller.deferredMode = 5
                        } else if (isActive && !(state.state == 5) && (shiftState.value == 1 || shiftState.value == 3) && !isHeld) {
                            shiftState.value = 0
                        } else if (isActive && shiftState.value != 4 && !isHeld) {
                            controller.setBrirerelShift(false)
                        } else if (state.state != 0 && shiftState.value == 3 && !isHeld) {
                            controller.setShiftMode(0)
                            controller.sticky = true
                        } else if (state.state == 2 && shiftState.value == 1 && !isHeld) {
                            controller.setShiftMode(0)
                            controller.sticky = true
                        }
                    } else if (shiftState.value == 2) {
                        if (controller.symbolsShifted) {
                            controller.showEmojiPalette(false)
                        } else {
                            controller.enterSymbolsShifted()
                        }
                    }
                }
                2 -> controller.setShiftMode(2)
                3 -> controller.setShiftMode(3)
                else -> controller.setShiftMode(0)
            }
            // Every -1 event that reaches this point leaves shiftState at 0, whatever
            // pendingSwitch was.
            shiftState.value = 0
        } else if (code == -2) {
            // -2 toggles the shift to the opposite of the current active state.
            controller.setBrirerelShift(!state.isActive())
        }
    }

    fun commitSuggestion(info: SuggestionLevel.SuggestionInfo) {
        sendKeyCodeEvent(-15, 0)
        val settings = SettingsValues.SettingsValuesHolder.getInstance()
        val loader = keyboardSwitcher
        val loader_position = loader.keyboardGroup()
        val loader_loaderSpec = loader.keyboardLoader
        // -1 stands for "no keyboard id" when no loader is set.
        val keyboardId = if (loader_loaderSpec == null) -1 else loader_loaderSpec.layout.keyboardId
        val editorInfo = currentInputEditorInfo
        val cold = inputLogic
        val handler = inputHandler
        val helper = cold.suggestionHandler
        val level = helper.level
        val word = info.word
        val src = word.length == 1
        // A one-character word at a CharSuggestion level is built by the helper and returns early.
        // On that path the completion buffer below is never reset or flushed.
        if (src && level is CharSuggestion) {
            val firstChar = word[0]
            val inpTxn = helper.buildInput(
                    settings,
                    KeyEventData(5, info.word, firstChar.code, 0, -2, -2, info, 0, null, 0),
                    loader_position,
                    keyboardId,
                    handler,
                    editorInfo)
            applyInputTransaction(inpTxn)
            return
        }
        val eventData = KeyEventData(5, info.word, -1, 0, -2, -2, info, 0, null, 0)
        val txn = InputTransaction(
                settings,
                eventData,
                SystemClock.uptimeMillis(),
                helper.stateCode,
                loader_position)
        txn.isComplete = true
        val completionBuffer = helper.completionBuffer
        completionBuffer.reset()
        val code = helper.stateCode
        val state = helper.composingState
        // The first code point is read only when the word is non-empty. If it is not allowed or is
        // blocked, the helper is reset before committing.
        if (4 == code && word.isNotEmpty() && !state.isRecapitalizing) {
            val codePoint = word.codePointAt(0)
            if (!settings.config.isAllowed(codePoint) || settings.isBlockedCodePoint(codePoint)) {
                helper.reset(settings)
            }
        }
        // Only the low byte of the flags is compared, so higher flag bits never change which
        // commit path runs.
        if ((info.flags and 0xFF) == 6) {
            helper.level = SuggestionLevel.FULL
            helper.composer.clear()
            txn.setStep(1)
            helper.markCommitted(true)
            val ci = info.completion
            var text = ci.text
            // A null completion text is treated as empty, so the append and the length arithmetic
            // below still run.
            if (text == null) text = ""
            completionBuffer.buffer.append(text)
            // The cursor moves by the appended text minus the pending text it replaces. For
            // example, cursor 10, text "hello" and pending "he" give 10 + 5 - 2 = 13, and start is
            // also set to 13.
            var delta = completionBuffer.cursor
            delta += text.length - completionBuffer.pending.length
            completionBuffer.cursor = delta
            completionBuffer.start = delta
            completionBuffer.pending.setLength(0)
            if (completionBuffer.isActive()) {
                completionBuffer.connection.commitCompletion(ci)
            }
            completionBuffer.flush()
        } else {
            helper.commitText(settings, word, 1, "")
            completionBuffer.flush()
            helper.transactionFlags.needsReset = false
            // After a plain commit the state code is left at 4, so the next commit runs the
            // first-code-point check above.
            helper.stateCode = 4
            txn.setStep(1)
            handler.postUpdateSettings(0)
            val flag = state.isRecapitalizing
        }
        applyInputTransaction(txn)
    }

    override fun onSuggestContactsAccepted() {
        ImportantNotice.getImportantNoticePreferences(this)
                .edit()
                .putBoolean("important_notice_suggest_contacts", true)
                .remove("timestamp_of_suggest_contacts_notice")
                .apply()
        // The notice preference is saved before refreshing, so the new suggestion mode takes it
        // into account.
        refreshKeyboardMode()
    }

    fun openSettings() {
        val instance = SettingsValues.SettingsValuesHolder.getInstance()
        // Current settings are applied before the window is hidden and the keyboard view is
        // dismissed.
        inputLogic.applySettings(instance)
        requestHideSelf(0)
        val keyboardView = keyboardSwitcher.keyboardView
        keyboardView?.dismiss()
        val fillInIntent = Intent()
        fillInIntent.setClass(this@LatinIME, QSettingsActivity::class.java)
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses a
        // settings activity that is already in the stack.
        fillInIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        fillInIntent.putExtra("show_home_as_up", true)
        startActivityOnDefaultDisplay(fillInIntent)
    }

    val compositionLength: Int
        get() {
            val length: Int
            length = inputLogic.suggestionHandler.composerLength()
            return length
        }

    val isDialogShowing: Boolean
        get() = activeDialog != null && activeDialog!!.isShowing

    fun selectToolbarMode(mode: Int) {
        val currentView = textEditor
        // Only replaces a missing panel or one of the other kind
        if (currentView != null &&
                (currentView !is TextEditPanel || mode != 0) &&
                (currentView !is ToolbarViewModel || mode != 1)
        ) {
            return
        }

        // The old panel is closed before its replacement is assigned.
        if (currentView != null) {
            currentView.close()
        }

        // Mode 1 builds a TextEditPanel; any other mode builds a ToolbarViewModel. With no current
        // panel, every mode gets this far.
        textEditor = if (mode == 1) {
            TextEditPanel(applicationContext, clipboardState)
        } else {
            // This branch requires clipboardState to be set, because !! throws when it is null.
            ToolbarViewModel(applicationContext, clipboardState!!)
        }

        val newView = textEditor
        newView?.let { view ->
            view.isDetached = false
        }
    }

    override fun onDialogReady(dialog: AZEVNND) {
        // The dialog is shown only while the input view is visible; otherwise nothing is shown.
        if (isInputViewShown) {
            showAlertDialog(dialog)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * 2 s is 2000 ms.
         */
        val DICTIONARY_LOAD_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2)
        /**
         * 10 s is 10000 ms.
         */
        val LONG_DELAY_MS = TimeUnit.SECONDS.toMillis(10)

        /**
         * A positive code becomes the code point and the code is zeroed; otherwise the code point
         * is -1 and the code is kept. For example, 97 gives (97, 0) and -5 gives (-1, -5).
         */
        fun buildKeyEvent(code: Int, x: Int, y: Int, eventType: Int, hasFlag: Boolean): KeyEventData {
            var codePoint = code
            var code = code
            StringTable.lookupString(3522748)
            if (code > DEFAULT_VALUE) {
                codePoint = code
                code = DEFAULT_VALUE
            } else {
                codePoint = -1
            }
            val diff = eventType - KeyboardIds.getBaseKeyboardId()
            // Bit 1 is set only when the offset from the base keyboard id is exactly one of these
            // two values.
            val enabledMask = if (diff == 3523295 || diff == 3524951) 1 else DEFAULT_VALUE
            // Bit 2 is always set, but only bit 1 decides the result. Without it the built event
            // is dropped and KeyEventData.empty() is returned.
            var mask = 2 or enabledMask
            val codeStr = if (hasFlag) 2 else DEFAULT_VALUE
            val event = KeyEventData(codePoint, code, x, y, codeStr, null, eventType, mask)
            if ((mask and 1) != DEFAULT_VALUE) return event
            return KeyEventData.empty()
        }

        init {
            Constants.VERSION
        }
    }
}
