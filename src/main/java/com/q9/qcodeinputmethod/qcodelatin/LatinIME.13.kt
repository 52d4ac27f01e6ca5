package com.q9.qcodeinputmethod.qcodelatin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import app.core.ActionState
import app.core.AccessibilityHelper
import app.core.CandidateStrip
import app.core.CharSequenceFactory
import app.core.ClipboardState
import app.core.DeviceInfo
import app.core.DictionaryFacilitatorFactory
import app.core.DictionaryUpdater
import app.core.DictionaryWorker
import app.core.GestureMode
import app.core.ImeCallbacks
import app.core.ImeSessionState
import app.core.InputCallbacks
import app.core.InputListener
import app.core.InputLogic
import app.core.KeyEventData
import app.core.KeyboardController
import app.core.KeyboardSettings
import app.core.SelectionTracker
import app.core.SettingsHost
import app.core.SettingsValues
import app.core.StatsLogger
import app.core.StringBuilderUtils
import app.core.Subscription
import app.core.TextEditor
import app.core.WeakHandler
import com.QLifecycleInputMethodService
import com.android.inputmethod.annotations.UsedForTesting
import com.android.inputmethod.latin.CWLMMYW
import com.android.inputmethod.latin.DictionaryFacilitator
import com.android.inputmethod.latin.SuggestedWords
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import java.util.concurrent.TimeUnit

// This file holds one part of the LatinIME class: its input-method state, the
// sub-state and receiver classes, the handler that runs deferred input work,
// and the observer for the hard-keyboard setting.
// Members declared in the other parts and used here:
// fun getCurrentSelectionStart(): Int
// fun getCurrentSelectionEnd(): Int
// fun onFinishInputViewCleanup(restarting: Boolean)
// fun restartInput(info: EditorInfo?, restarting: Boolean)
// fun showTextInComposer(text: String)
// fun updateInputViewLayout()
// fun updateSuggestions(suggestions: SuggestedWords)
// fun finishInputCleanup()
// fun startInputView(mode: Int)
// fun updateSubtypeLocale()
open class LatinIME : QLifecycleInputMethodService(), InputListener, CWLMMYW.UNZSMEU, DictionaryUpdater.Listener,
    ImeCallbacks, InputCallbacks, SettingsHost {
    lateinit var imeSessionState: ImeSessionState
    var gestureMode: GestureMode = GestureMode.NONE
    val dictionaryFacilitator: DictionaryFacilitator = DictionaryFacilitatorFactory.DEFAULT
    /**
     * Built while the object is still being constructed, so InputLogic gets this before any
     * lateinit field below is assigned. Its constructor must not read them, or it throws
     * UninitializedPropertyAccessException.
     */
    val inputLogic = InputLogic(this, this, this, dictionaryFacilitator)
    val deviceInfos = SparseArray<DeviceInfo>(1)
    val dictionaryDumpReceiver = DictionaryDumpBroadcastReceiver(this)
    var selectionTracker: SelectionTracker? = null
    var subscription: Subscription? = null

    lateinit var textEditor: TextEditor
    lateinit var candidateStrip: CandidateStrip
    lateinit var actionState: ActionState
    lateinit var accessibilityHelper: AccessibilityHelper
    lateinit var clipboardState: ClipboardState
    lateinit var settingsValues: SettingsValues
    lateinit var inputView: View

    val keyboardSwitcher: KeyboardController
    val keyboardSettings: KeyboardSettings
    val statsLogger: StatsLogger

    var inputFlags = 0
    @UsedForTesting
    @Throws(InterruptedException::class)
    open fun waitForLoadingDictionaries(timeout: Long, unit: TimeUnit) {
        dictionaryFacilitator.waitForLoadingDictionariesForTesting(timeout, unit)
    }

    /**
     * The super call runs first so the relayout sees the fullscreen state the framework has just
     * decided.
     */
    final override fun updateFullscreenMode() {
        super.updateFullscreenMode()
        updateInputViewLayout()
    }

    class SubtypeState {
        var enabled = false
        var subtype: InputMethodSubtype? = null
    }

    companion object {
        @JvmField
        val LOG_ID: Int
        /**
         * Used as the delay of the timeout message posted after a suggestion is picked.
         */
        @JvmField
        val DICTIONARY_LOAD_TIMEOUT_MS: Long
    }

    /**
     * Holds the IME weakly. Every entry point returns early once ownerRef is cleared, so queued
     * messages become no-ops after the service is gone.
     */
    class LatinImeHandler(owner: Any?) : WeakHandler<LatinIME?>(owner) {
        var pendingKeyboardRefresh = false
        var pendingCapsUpdate = false
        var pendingHideSuggestions = false
        var pendingStartInput = false
        var delayMillis = 0
        var pendingLayoutUpdate = false

        var lastCursorPosition = 0
        var pendingEditorInfo: EditorInfo? = null
        var pendingMode = 0

        /**
         * Does nothing when suggestions are disabled or the IME is gone. Both refresh kinds are
         * removed first, so at most one refresh is queued. forceReload picks the variant that
         * passes true to requestSuggestions. A delayed post with delayMillis at 0 still goes
         * through the queue.
         */
        fun postRefreshKeyboard(delayed: Boolean, forceReload: Boolean) {
            val ime = ownerRef.get() ?: return

            if (!ime.settingsValues.isSuggestionEnabled) return

            removeMessages(MSG_REFRESH_SUGGESTIONS)
            removeMessages(MSG_REFRESH_SUGGESTIONS_DELAYED)

            val message = if (forceReload) MSG_REFRESH_SUGGESTIONS_DELAYED else MSG_REFRESH_SUGGESTIONS

            if (delayed) {
                sendMessageDelayed(obtainMessage(message), delayMillis.toLong())
            } else {
                sendMessage(obtainMessage(message))
            }
        }

        /**
         * flags travel in arg1, which the handler reads as the last cursor move. Posts are not
         * deduplicated here; the first one handled removes the rest, so a burst runs once.
         */
        fun postUpdateSettings(flags: Int) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_SETTINGS, flags, 0), delayMillis.toLong())
        }

        /**
         * Replaces any pending show. arg1 is 1 (show with a delayed preview) or 2 (no preview)
         * from here. The handler's 0 branch only updates the suggestions.
         */
        fun postShowSuggestions(words: SuggestedWords?, immediate: Boolean) {
            removeMessages(MSG_SHOW_SUGGESTIONS)

            val arg = if (immediate) 1 else 2
            obtainMessage(MSG_SHOW_SUGGESTIONS, arg, 0, words).sendToTarget()
        }

        /**
         * pendingCapsUpdate is passed as the argument of onFinishInputViewCleanup. Cleanup runs
         * before the restart. The flags are cleared only after all three steps, so if a step
         * throws, the flags stay set.
         */
        fun runPendingActions(ime: LatinIME, currentInputEditorInfo: EditorInfo?, restarting: Boolean) {
            if (pendingKeyboardRefresh) {
                ime.onFinishInputViewCleanup(pendingCapsUpdate)
            }
            if (pendingCapsUpdate) {
                ime.finishInputCleanup()
            }
            if (pendingStartInput) {
                ime.restartInput(currentInputEditorInfo, restarting)
            }

            pendingKeyboardRefresh = false
            pendingCapsUpdate = false
            pendingStartInput = false
        }

        /**
         * what values not listed below are ignored.
         */
        override fun handleMessage(message: Message) {
            val ime = ownerRef.get() ?: return
            val keyboardController = ime.keyboardSwitcher
            val inputLogic = ime.inputLogic

            when (message.what) {
                MSG_TOUCH_DOWN -> keyboardController.onTouchDown(
                    ime.getCurrentSelectionStart(),
                    ime.getCurrentSelectionEnd()
                )
                MSG_SHOW_SUGGESTIONS -> {
                    val arg1 = message.arg1
                    if (arg1 == 0) {
                        ime.updateSuggestions(message.obj as SuggestedWords)
                    } else {
                        val suggestions = message.obj as SuggestedWords
                        val showPreviewDelayed = arg1 == 1
                        ime.updateSuggestions(suggestions)

                        val mainKeyboardView = keyboardController.keyboardView
                        mainKeyboardView.QCXVSQY()

                        val smartView = mainKeyboardView.SXEWABL
                        if (smartView.isVisible) {
                            smartView.suggestedWords = suggestions
                            smartView.refreshSuggestions()
                        }

                        if (showPreviewDelayed) {
                            val showDelay = mainKeyboardView.QVMKJEN
                            val previewHandler = mainKeyboardView.HGNSKVK
                            // Posts what 7 to the keyboard view's own handler, delayed by the
                            // view's value. It is not sent through this handler.
                            previewHandler.sendMessageDelayed(
                                previewHandler.obtainMessage(7),
                                showDelay
                            )
                        }
                    }
                }
                MSG_UPDATE_SETTINGS -> {
                    // Drops other queued settings updates so a burst is applied once. In batch
                    // mode the update is skipped and is not re-posted.
                    removeMessages(MSG_UPDATE_SETTINGS)

                    val settings = ime.settingsValues
                    val lastCursorMove = message.arg1
                    if (!inputLogic.batchMode) {
                        inputLogic.suggestionHandler.onSettingsChanged(settings, lastCursorMove)
                    }
                }
                MSG_BEGIN_BATCH_INPUT -> {
                    removeMessages(MSG_BEGIN_BATCH_INPUT)
                    inputLogic.finishBatchInput(ime.settingsValues)
                }
                MSG_FINISH_BATCH_INPUT -> {
                    removeMessages(MSG_FINISH_BATCH_INPUT)
                    inputLogic.finishBatchInput(ime.settingsValues)
                    // Checked after finishBatchInput, so the word is committed only if batch mode
                    // is still on.
                    if (inputLogic.batchMode) {
                        inputLogic.batchComposer.commitCurrentWord()
                    }
                }
                MSG_REFRESH_SUGGESTIONS -> {
                    val settings = ime.settingsValues
                    val keyboardLoader = keyboardController.keyboardLoader
                    // -1 stands for no loaded keyboard when no loader exists.
                    val keyboardMode = if (keyboardLoader == null) -1 else keyboardLoader.keyboard.mode

                    if (!inputLogic.batchMode) {
                        inputLogic.suggestionHandler.requestSuggestions(settings, false, keyboardMode)
                    }
                }
                MSG_REFRESH_SUGGESTIONS_DELAYED -> {
                    val settings = ime.settingsValues
                    val keyboardLoader = keyboardController.keyboardLoader
                    val keyboardMode = if (keyboardLoader == null) -1 else keyboardLoader.keyboard.mode

                    if (!inputLogic.batchMode) {
                        inputLogic.suggestionHandler.requestSuggestions(settings, true, keyboardMode)
                    }
                }
                MSG_FINISH_INPUT_VIEW -> {
                    val settings = ime.settingsValues
                    // arg1 of 1 means finished. arg2 and this handler are passed through so
                    // tryFinishInput can post follow-up work.
                    val finished = if (message.arg1 == 1) true else false
                    if (inputLogic.tryFinishInput(finished, message.arg2, this)) {
                        keyboardController.startInputView(
                            ime.getCurrentInputEditorInfo(), settings,
                            ime.getCurrentSelectionStart(), ime.getCurrentSelectionEnd()
                        )
                    }
                }
                MSG_DISMISS_POPUP -> {
                    val mainKeyboardView = keyboardController.keyboardView
                    // The keyboard view may be null here; the emoji palette view below may be null
                    // too.
                    if (mainKeyboardView != null) {
                        mainKeyboardView.CYRGAJZ()

                        val keyboardView = keyboardController.keyboardView
                        keyboardView.SBFVMMS()
                        val holder = keyboardView.GSUNLNV
                        val listeners = holder.listeners
                        for (j in listeners.indices) {
                            listeners[j].refresh()
                        }
                    }

                    val emojiPalettesView = keyboardController.emojiPalettesView
                    emojiPalettesView?.SBFVMMS()
                }
                MSG_SUGGESTION_PICKED -> {
                    // The only effect when the timeout fires is a log line. removeAllMessages also
                    // clears it, since its what is 8.
                    sendMessageDelayed(obtainMessage(MSG_DICTIONARY_LOAD_TIMEOUT), DICTIONARY_LOAD_TIMEOUT_MS)

                    ime.updateSubtypeLocale()
                }
                MSG_DICTIONARY_LOAD_TIMEOUT -> Log.i("LatinIME", "Timeout waiting for dictionary load")
                MSG_BATCH_WORKER -> {
                    val suggestions = message.obj as SuggestedWords
                    val settings = ime.settingsValues
                    val suggestionHandler = inputLogic.suggestionHandler
                    // Takes the first suggestion, or null when the list is empty. A null or empty
                    // word skips the recomposition.
                    val currentWord = if (suggestions.AZEVNND.isEmpty()) null else suggestions.BMLKVLJ(0)

                    if (!currentWord.isNullOrEmpty()) {
                        val composedText = suggestionHandler.composingState
                        composedText.beginComposing()
                        // State 4 is checked here and set again after the word is rebuilt.
                        if (4 == suggestionHandler.state) {
                            suggestionHandler.beginComposition(settings)
                        }

                        val composer = suggestionHandler.composer
                        composer.RLBMSWX()
                        composer.SBFVMMS = true

                        // Steps by code point, so a surrogate pair makes one key event. For
                        // example, "a" followed by an emoji is 3 chars but yields 2 events.
                        var i = 0
                        while (i < currentWord.length) {
                            val codePointAt = Character.codePointAt(currentWord, i)
                            val keyEventData = KeyEventData(1, null, codePointAt, 0, -1, -1, null, 0, null, 0)
                            val merger = composer.UNZSMEU
                            val events = composer.EGHVABX
                            val findEntry = merger.findEntry(events, keyEventData)
                            composer.EGHVABX()
                            events.add(keyEventData)
                            composer.UNZSMEU(findEntry)
                            i = Character.offsetByCodePoints(currentWord, i, 1)
                        }

                        suggestionHandler.setComposingText(currentWord)
                        composedText.endComposing()
                        suggestionHandler.state = 4
                        keyboardController.onTouchDown(
                            suggestionHandler.getSelectionStart(settings),
                            suggestionHandler.getSelectionEnd()
                        )
                    }

                    val buddyConnection = ime.gestureMode
                    val inputEndInfo = if (inputLogic.batchMode) {
                        TODO("getComposingStart")
                    } else {
                        val suggestionHandler2 = inputLogic.suggestionHandler
                        val composedText2 = suggestionHandler2.composingState
                        val composingStart = composedText2.composingStart
                        val composer2 = suggestionHandler2.composer
                        // With no composition, or while composing, the result is -1. Otherwise
                        // FEECRQM is subtracted from composingStart: a start of 10 with FEECRQM 3
                        // gives 7.
                        if (-1 != composingStart && !composedText2.isComposing) {
                            composedText2.composingStart - composer2.FEECRQM
                        } else {
                            -1
                        }
                    }
                    val composingLength = if (inputLogic.batchMode) {
                        TODO("getComposingLength")
                    } else {
                        inputLogic.suggestionHandler.composer.FEECRQM
                    }

                    // The task goes to the dictionary worker as what 5, and only while the gesture
                    // mode is enabled.
                    if (buddyConnection.isEnabled) {
                        val it = DictionaryWorker.Holder.INSTANCE
                        val provider = it.dictionaryProvider
                        val locale = it.locale
                        val facilitator = ime.dictionaryFacilitator
                        it.obtainMessage(5, DictionaryWorker.Task(suggestions, inputEndInfo, composingLength, facilitator, provider, locale)).sendToTarget()
                    }
                }
                MSG_CANDIDATE_WORKER -> {
                    // Collapses repeated candidate requests. The strokes are built only when
                    // chnSpace is set and batch mode is still on after finishBatchInput.
                    removeMessages(MSG_CANDIDATE_WORKER)
                    inputLogic.finishBatchInput(ime.settingsValues)
                    if (ime.settingsValues.chnSpace && inputLogic.batchMode) {
                        val gestureComposer = inputLogic.batchComposer

                        val lastOutput = gestureComposer.lastOutput
                        val secondaryIme = gestureComposer.secondaryIme
                        if (!lastOutput.isNullOrEmpty()) {
                            // First letter of the current composition
                            val firstLetter = lastOutput[0]

                            // Scan rawBytes two bytes at a time and collect the entries whose letter matches
                            val strokes = StringBuilder()
                            // Only even offsets are read, starting at 2, so the first two-byte
                            // unit is skipped. start marks the first unit of the current entry.
                            var start = 0
                            var offset = 2
                            while (true) {
                                val dictionaryPrefs = gestureComposer.dictionaryPrefs
                                val rawBytes = dictionaryPrefs.rawBytes
                                if (offset >= rawBytes.size) {
                                    break
                                }
                                val b = rawBytes[offset].toInt()
                                // A unit of 9 is followed by a little-endian two-byte letter. On a
                                // match, the low bytes from start up to the 9 are appended.
                                // Entries are joined with ',' and each ends in a space, so matches
                                // "ab" and "cd" give "ab ,cd ".
                                if (b == 9) {
                                    val next = offset + 2
                                    val letter = (((rawBytes[offset + 3].toInt() and 0xff) shl 8) +
                                        (rawBytes[next].toInt() and 0xff)).toChar()
                                    if (letter == firstLetter) {
                                        val end = offset - 1
                                        if (strokes.isNotEmpty()) strokes.append(',')
                                        var i = start
                                        while (i <= end) {
                                            strokes.append(dictionaryPrefs.rawBytes[i].toInt().toChar())
                                            i += 2
                                        }
                                        strokes.append(' ')
                                    }
                                    // The scan resumes at the letter unit, not past it.
                                    offset = next
                                    continue
                                }
                                // A unit of 13 followed by a unit of 10 ends the entry. The next
                                // entry starts at the unit after them.
                                if (b == 13 && rawBytes[offset + 2].toInt() == 10) {
                                    start = offset + 4
                                    offset = start
                                    continue
                                }
                                offset += 2
                            }

                            // Convert StringBuilder chars to IntArray codes
                            val codes = IntArray(strokes.length) { strokes.toString().toCharArray()[it].code }

                            secondaryIme.showTextInComposer(
                                CharSequenceFactory.build(gestureComposer.dynaEnabled, codes)
                            )
                        } else {
                            // An empty composition clears the secondary composer text.
                            secondaryIme.showTextInComposer("")
                        }
                    }
                }
                MSG_BEGIN_FLOATING_KEY -> {
                    // Same finish check as MSG_FINISH_INPUT_VIEW, but a success restarts the view
                    // with mode -22 instead of calling the keyboard controller.
                    if (inputLogic.tryFinishInput(message.arg1 == 1, message.arg2, this)) {
                        ime.startInputView(-22)
                    }
                }
            }
        }

        @UsedForTesting
        fun removeAllMessages() {
            // Removes pending what values 0 through 11, including delayed ones.
            for (i in 0..11) {
                removeMessages(i)
            }
        }

        companion object {
            private const val MSG_TOUCH_DOWN = 0
            private const val MSG_UPDATE_SETTINGS = 2
            private const val MSG_SHOW_SUGGESTIONS = 3
            private const val MSG_REFRESH_SUGGESTIONS = 4
            private const val MSG_SUGGESTION_PICKED = 5
            private const val MSG_BATCH_WORKER = 6
            private const val MSG_FINISH_INPUT_VIEW = 7
            private const val MSG_DICTIONARY_LOAD_TIMEOUT = 8
            private const val MSG_DISMISS_POPUP = 9
            private const val MSG_REFRESH_SUGGESTIONS_DELAYED = 10
            private const val MSG_BEGIN_BATCH_INPUT = 12
            private const val MSG_FINISH_BATCH_INPUT = 13
            private const val MSG_CANDIDATE_WORKER = 14
            private const val MSG_BEGIN_FLOATING_KEY = 16
        }
    }

    class HideInputReceiver(val ime: LatinIME) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Only this exact action hides the keyboard, with flags 0. Any other intent is only
            // logged.
            if ("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT" == intent.action) {
                ime.requestHideSelf(0)
            } else {
                Log.e("LatinIME", "Unexpected intent $intent")
            }
        }
    }

    /**
     * onChange runs on the main looper. The mode is 0 until read, 1 when the setting is off, and 2
     * when it is on.
     */
    class HardKeyboardSettingsObserver(val inputMethod: LatinIME) : ContentObserver(Handler(inputMethod.mainLooper)) {
        var showImeWithHardKeyboardMode = 0

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Only the show_ime_with_hard_keyboard URI refreshes the cached mode. Changes to other
            // URIs leave it as it was.
            if (Settings.Secure.getUriFor("show_ime_with_hard_keyboard").equals(uri)) {
                this.showImeWithHardKeyboardMode = if (Settings.Secure.getInt(
                        inputMethod.getContentResolver(),
                        "show_ime_with_hard_keyboard", 0
                    ) != 0
                ) 2 else 1
            }
        }

        override fun toString(): String {
            val sb = StringBuilder("SettingsObserver{")
            sb.append("mShowImeWithHardKeyboard=")
            return StringBuilderUtils.append(
                showImeWithHardKeyboardMode,
                "}", sb
            ).toString()
        }

        companion object {
            @JvmStatic
            fun shouldShowImeWithHardKeyboard(observer: HardKeyboardSettingsObserver): Boolean {
                // The setting is read lazily on the first call. A missing setting defaults to 0,
                // which gives mode 1 (false).
                if (observer.showImeWithHardKeyboardMode == 0) {
                    observer.showImeWithHardKeyboardMode =
                        if (Settings.Secure.getInt(
                                observer.inputMethod.getContentResolver(),
                                "show_ime_with_hard_keyboard", 0
                            ) != 0
                        ) 2 else 1
                }
                return when (observer.showImeWithHardKeyboardMode) {
                    1 -> false
                    2 -> true
                    else -> {
                        Log.e(
                            "LatinIME",
                            "Unexpected mShowImeWithHardKeyboard=" + observer.showImeWithHardKeyboardMode
                        )
                        false
                    }
                }
            }
        }
    }

}
