package com.q9.qcodeinputmethod.qcodelatin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodSubtype
import androidx.appcompat.app.AlertDialog
import core.AudioFeedback
import core.BatchPointers
import core.CandidatePresenter
import core.CommonStringIds
import core.DataHost
import core.DialogUtils
import core.DictionaryFacilitators
import core.DictionaryHost
import core.DismissListener
import core.GestureMode
import core.HostCallbacks
import core.ImeCompat
import core.ImeLifecycle
import app.core.InputListener
import core.InputLogic
import core.KeyEventSender
import core.KeyboardActionListener
import app.core.KeyboardSettings
import core.KeyboardSwitcher
import core.MessageSender
import app.core.ModifierState
import core.OpenSettingsListener
import core.PendingMessage
import app.core.BrirerelKeyboard
import core.SettingsController
import app.core.SettingsValues
import core.StatsUpdater
import app.core.StringResourceIds
import com.QLifecycleInputMethodService
import com.android.inputmethod.keyboard.EGHVABX
import com.android.inputmethod.latin.CWLMMYW
import com.android.inputmethod.latin.GUDQHSW
import com.android.inputmethod.latin.SBFVMMS
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import com.galtelio.fullcandidate.Q9CandidateView
import com.galtelio.toolbar.ToolbarView

class LatinIME : QLifecycleInputMethodService(), InputListener,
        CWLMMYW.UNZSMEU, CandidatePresenter.CandidateListener, HostCallbacks,
        KeyboardActionListener, ImeLifecycle {
    var alertDialog: AlertDialog? = null
    class SubtypeState {
        var subtype: InputMethodSubtype? = null
        var enabled: Boolean = false
    }
    lateinit var toolbarView: ToolbarView
    lateinit var candidateView: Q9CandidateView
    lateinit var keyboardSettings: KeyboardSettings
    lateinit var settingsValues: SettingsValues
    lateinit var dataHost: DataHost
    lateinit var dictionaryHost: DictionaryHost

    lateinit var inputView: View
    /**
     * Property initializers run in declaration order, so this must stay above inputLogic; moved
     * below it, InputLogic would be built with a null facilitator.
     */
    val dictionaryFacilitator: SBFVMMS = DictionaryFacilitators.EMPTY
    val inputLogic: InputLogic = InputLogic(this, this, this, dictionaryFacilitator)
    val pendingMessages = SparseArray<PendingMessage>(1)

    val subtypeState = SubtypeState()

    val dictionaryPackInstallReceiver = DictionaryPackInstallBroadcastReceiver(this)

    val dictionaryDumpReceiver = DictionaryDumpBroadcastReceiver(this)

    var gestureMode = GestureMode.NONE

    val inputHandler = LatinImeHandler(this)
    val settingsController: SettingsController
    val audioFeedback: AudioFeedback
    val keyboardSwitcher: KeyboardSwitcher
    val statsUpdater: StatsUpdater

    class HideInputReceiver(val ime: LatinIME) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only this action hides the input. Any other intent is logged and ignored.
            if ("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT" == intent.action) {
                ime.requestHideSelf(0)
            } else {
                Log.e("LatinIME", "Unexpected intent $intent")
            }
        }
    }

    override fun onSelectionRange(
        i: Int, i2: Int,
        selectionChanged: Boolean
    ) {
        val selectionStart = getCurrentSelectionStart()
        getCursorEnd()
        val state = keyboardSwitcher.keyboardState
        val switcher = state.keyboardHost
        // Any key other than -1 clears pending message 4, so a later -1 press after another key is
        // never read as a double tap.
        if (i != -1) {
            switcher.keyboardView?.HGNSKVK?.removeMessages(4)
        }
        val brirerel: BrirerelKeyboard = state.brirerelController
        val shiftState: ModifierState = state.shiftState
        when (i) {
            -1 -> if (-1 == state.pendingSwitch) {
                if (state.brirerelOpen) {
                    // A second press within the double-tap timeout counts as a double tap.
                    state.capsLockEnabled = switcher.keyboardView?.HGNSKVK?.hasMessages(4)
                        ?: false
                    // The timer is started only when this press did not enable caps lock, so a
                    // third quick press opens a fresh window instead of counting as another double
                    // tap.
                    if (!state.capsLockEnabled) {
                        switcher.keyboardView?.HGNSKVK?.let {
                            val msg = it.obtainMessage(4)
                            it.sendMessageDelayed(msg, ViewConfiguration.getDoubleTapTimeout().toLong())
                        }
                    }
                    if (state.capsLockEnabled) {
                        // With caps lock on, the brirerel shift is set only when shift is latched or
                        // sticky; otherwise nothing changes here.
                        if (brirerel.isShiftLatched() || state.sticky) {
                            state.setBrirerelShift(true)
                        }
                    } else if (brirerel.isLocked()) {
                        state.setSwitchTarget(3)
                        shiftState.state = 1
                    } else {
                        // Mode 3 targets 0 and mode 0 targets 1, both with shift state 1; any
                        // other mode keeps the switch target and sets shift state 3.
                        when (brirerel.mode) {
                            3 -> {
                                state.setSwitchTarget(0)
                                shiftState.state = 1
                            }
                            0 -> {
                                state.setSwitchTarget(1)
                                shiftState.state = 1
                            }
                            else -> shiftState.state = 3
                        }
                    }
                } else {
                    // From shifted symbols a press calls showEmojiPalette(false); otherwise it
                    // enters shifted symbols. Both paths end with switchState 4 and shift state 1.
                    if (state.symbolsShifted) {
                        state.showEmojiPalette(false)
                    } else {
                        state.enterSymbolsShifted()
                    }
                    state.switchState = 4
                    shiftState.state = 1
                }
            }
            -2, -3, -21, -23, -22, -31 -> {
                // These keys leave the modifier states untouched.
            }
            -17 -> state.toggleSetting(-17)
            -20 -> state.toggleSetting(-20)
            else -> {
                // A non-modifier key advances held modifiers: shift 1→2 and 3→4, symbol and brirerel
                // 1→2; any other value is left as it is.
                when (shiftState.state) {
                    1 -> shiftState.state = 2
                    3 -> shiftState.state = 4
                }
                val symbolState: ModifierState = state.symbolState
                if (symbolState.state == 1) {
                    symbolState.state = 2
                }
                val brirerelState: ModifierState = state.brirerelState
                if (brirerelState.state == 1) {
                    brirerelState.state = 2
                }
                // The return to the alphabet needs all of these: the selection did not change, the
                // brirerel layer is open, the selection start is not 0x1000, and the mode is 3 or
                // shift is latched with shift state 0.
                if (!selectionChanged && state.brirerelOpen && selectionStart != 0x1000 &&
                        (brirerel.mode == 3 ||
                                (brirerel.isShiftLatched() && shiftState.state == 0))) {
                    switcher.switchToAlphabet()
                }
            }
        }
        // Runs for every code, including -1 and the codes that leave modifiers alone, and only
        // after the state updates above.
        sendKeyCodeEvent(i, i2)
    }

    fun switchInputMethod2() {
        val apiLevel = Build.VERSION.SDK_INT
        // From P upward the method returns here, so the rest runs only below P.
        if (apiLevel >= Build.VERSION_CODES.P) {
            ImeCompat.switchToNext(this)
            return
        }

        val token = window.window.attributes.token
        val settingsValues = SettingsValues.getInstance()
        // Without a window token, the showSwitcher setting decides instead of the input method
        // manager.
        val shouldShowImePicker = window.window.attributes.token?.let { binder ->
            if (apiLevel >= Build.VERSION_CODES.P) {
                keyboardSettings.modernApi.shouldOfferSwitchingToNextInputMethod()
            } else {
                keyboardSettings.legacyApi.imm.shouldOfferSwitchingToNextInputMethod(binder)
            }
        } ?: settingsValues.showSwitcher

        if (shouldShowImePicker) {
            keyboardSettings.showInputMethodPicker(token, false)
            return
        }

        val settings = keyboardSettings
        val state = subtypeState
        val currentInputMethodSubtype = settings.inputMethodManager().currentInputMethodSubtype
        val nextSubtypeToBeUsed = state.subtype
        val nextSubtypeInitialized = state.enabled

        // The stored subtype can be used once. It is read, then replaced with the current subtype
        // and disabled, so a second call without re-enabling goes to the picker.
        if (nextSubtypeInitialized) {
            state.subtype = currentInputMethodSubtype
            state.enabled = false
        }

        if (nextSubtypeInitialized) {
            val myEnabledInputMethodSubtypes = settings.getEnabledSubtypes(settings.currentInputMethodInfo(), true)
            // Holds the index of the stored subtype among the enabled subtypes, or -1 when it is
            // no longer enabled.
            var itemNotFound = -1
            for (i in myEnabledInputMethodSubtypes.indices) {
                if (myEnabledInputMethodSubtypes[i] == nextSubtypeToBeUsed) {
                    itemNotFound = i
                    break
                }
            }

            // The switch happens only when the stored subtype is still enabled and differs from
            // the current one. Every other case falls through to the picker below.
            if (itemNotFound != -1) {
                if (currentInputMethodSubtype != nextSubtypeToBeUsed) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        settings.modernApi.switchInputMethod(settings.currentInputMethodInfo().id, nextSubtypeToBeUsed)
                        return
                    } else {
                        settings.legacyApi.imm.setInputMethodAndSubtype(token, settings.currentInputMethodInfo().id, nextSubtypeToBeUsed)
                        return
                    }
                }
            }
        }

        settings.showInputMethodPicker(token, true)
    }

    fun reloadSettings() {
        updateStateFromSettings(SettingsValues.getInstance().subtypeState, false, false)
    }

    /**
     * False when no dialog has been shown.
     */
    override fun isDialogShowing2(): Boolean = alertDialog?.isShowing ?: false

    fun showUpdateMessageDialog(message: String) {
        val builder = MaterialAlertDialogBuilder(DialogUtils.context(this))
        builder.setMessage(getString(StringResourceIds.update_msg6))
        // An empty message gets the fixed title; otherwise the message is formatted into the
        // title.
        if (message.isEmpty()) {
            builder.setTitle(StringResourceIds.update_msg_tilte4)
        } else {
            builder.setTitle(getString(StringResourceIds.update_msg_tilte3, message))
        }
        builder.setPositiveButton(StringResourceIds.update_msg_left_btn, OpenSettingsListener(this))
        builder.setNegativeButton(CommonStringIds.cancel, DismissListener())
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false)
        showAlertDialog(builder.create())
    }

    override fun onTextChanged(batchPointers: BatchPointers) {
        val logic = inputLogic
        // Batch updates are ignored while batchMode is set.
        if (!logic.batchMode) {
            val suggestions = logic.suggestionHandler
            suggestions.batchHandler.onUpdateBatchInput(batchPointers, suggestions.cursorPosition)
        }
    }

    override fun showMessageDialog(message: String) {
        val builder = MaterialAlertDialogBuilder(DialogUtils.context(this))
        builder.setMessage(message)
        builder.setPositiveButton(StringResourceIds.setting_text, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                openSettings()
            }
        })
        builder.setNegativeButton(getString(StringResourceIds.i_see),
            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })

        builder.setCancelable(false)

        showAlertDialog(builder.create())
    }

    fun startInputView(i: Int) {
        inputHandler.apply {
            sendMessage(obtainMessage(5))
        }
        loadSettings()

        val view = keyboardSwitcher.keyboardView
        // Editor setup is skipped when no keyboard view exists yet; message 5 and loadSettings
        // still run.
        if(view != null) {
            candidateView.setEditorInfo(getCurrentInputEditorInfo())
            keyboardSwitcher.startInputViewWithMode(getCurrentInputEditorInfo(),
                SettingsValues.getInstance(), getCurrentSelectionStart(),
                getCursorEnd(), i)
        }
    }

    fun updateSubtypeLocale() {
        var locale = keyboardSettings.currentLocale()
        // Falls back to the configuration locale when no current locale is reported.
        if (locale == null) {
            Log.e("LatinIME", "System is reporting no current subtype.")
            locale = resources.configuration.locale
        }
        val facilitator = dictionaryFacilitator
        // Reloading is skipped only when the locale is unchanged and the facilitator's second
        // field is empty.
        if (locale != null && locale == facilitator.EGHVABX.AZEVNND
                && TextUtils.equals(facilitator.EGHVABX.UNZSMEU, "")) {
            return
        }
        updateLocale(locale)
    }

    fun reloadKeyboard(){
        val switcher = keyboardSwitcher
        // Layout is computed from the root view's current size. Before the first layout pass,
        // Android reports width and height as 0.
        switcher.keyboardGeometry.setKeyboardSize(switcher.inputViewBinding.root.width, switcher.inputViewBinding.root.height)
        switcher.keyboardGeometry.computeKeyboardLayout()
        switcher.refreshKeyboardState()
        switcher.latinIme.loadKeyboard()
    }

    fun sendKeyCodeEvent(primaryCode: Int, repeatCount: Int) {
        val view = keyboardSwitcher.keyboardView
        if (view != null) {
            if (view.GUDQHSW()) {
                return
            }

            var las = EGHVABX.YLTZLTC
            synchronized(las.trackers) {
                // No feedback while any pointer tracker is still in use.
                for (i in 0 until las.count) {
                    if (las.trackers[i].isInUse()) {
                        return
                    }
                }
            }
        }

        if (repeatCount > 0) {
            // Repeated delete stops once there is nothing left to delete; otherwise only
            // every other repeat is forwarded.
            if (keyboardSwitcher.keyboardSwitchPending) {
                if (primaryCode == -5) {
                    if (inputLogic.batchComposer.connection.nestLevel <= 0) {
                        return
                    }
                }
            } else if (primaryCode == -5) {
                if (inputLogic.suggestionHandler.connectionState.selectionStart <= 0) {
                    return
                }
            }
            // With this check, repeatCount 1, 3 and 5 are sent and 2 and 4 are dropped. The first
            // press (0) skips this block and is always sent.
            if (repeatCount % 2 == 0) {
                return
            }
        }
        KeyEventSender.getInstance(null).also {
            // The view is attached only on the first press; repeats reuse it. It may be null here
            // when there is no keyboard view.
            if (repeatCount == 0) {
                it.attachView(view)
            }
            it.sendKey(primaryCode)
        }
    }

    override fun onBatchEnd() {
        val currentSettingsValues = SettingsValues.getInstance()
        val logic = inputLogic
        val switcher = keyboardSwitcher
        val handler = inputHandler
        if (!logic.batchMode) {
            val suggestions = logic.suggestionHandler
            suggestions.pendingUpdate = null
            suggestions.batchHandler.resetState()
            handler.postShowSuggestions(GUDQHSW.ZECXNNB, false)
            handler.removeMessages(2)
            // onTextChanged passes this counter with every batch update. It advances once for each
            // finished batch.
            suggestions.cursorPosition++
            val connState = suggestions.connectionState
            connState.reset()
            val comp = suggestions.composer
            // Typed text is committed when CYRGAJZ differs from FEECRQM. When they are equal,
            // FEECRQM 1 handles a separator and anything else finishes composing.
            if (comp.BMLKVLJ()) {
                if (comp.CYRGAJZ != comp.FEECRQM) {
                    suggestions.commitTyped(comp.CWLMMYW.toString(), currentSettingsValues, 1)
                    suggestions.updateSelection(connState.selectionStart, connState.selectionEnd,true)
                } else {
                    if (comp.FEECRQM == 1) {
                        suggestions.handleSeparator(currentSettingsValues, "", handler)
                    } else {
                        suggestions.finishComposing(currentSettingsValues, "")
                    }
                }
            }
            // The keyboard mode is revisited only after a letter, digit or word separator.
            // keyboardUpdateState becomes 4 either way, but onTouchDown runs only when the modes
            // match.
            val ch = connState.codePointBeforeCursor()
            if (Character.isLetterOrDigit(ch) || currentSettingsValues.isWordSeparator(ch)) {
                val curKeyboardMode = switcher.currentKeyboardMode()
                val pendingMode = suggestions.getKeyboardMode(currentSettingsValues)
                val somethingDifferent = curKeyboardMode != pendingMode
                suggestions.keyboardUpdateState = 4
                if (!somethingDifferent) {
                    switcher.onTouchDown(suggestions.getKeyboardMode(currentSettingsValues), suggestions.currentMode())
                }
            }
            // The batch edit is closed before the update is computed from the new keyboard mode.
            connState.finishBatchEdit()
            comp.LYNLMAK = suggestions.computeUpdate(currentSettingsValues, switcher.currentKeyboardMode())
        }
        val gmode = gestureMode
        keyboardSettings.currentLocale()
        switcher.keyboard

        // Sent whether or not batch mode skipped the block above.
        if (gmode.isEnabled) {
            val sender = MessageSender.instance
            sender.obtainMessage(3, MessageSender.Payload(sender.primaryValue, sender.secondaryValue)).sendToTarget()
        }
    }
}
