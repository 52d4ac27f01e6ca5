package com.q9.qcodeinputmethod.qcodelatin

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import app.core.CompatUtils
import app.core.KeyboardController
import app.core.KeyEventData
import app.core.SettingsValues
import app.core.InputListener
import core.InputLogic
import core.CommitController
import core.HotkeyRegistry
import core.ModifierState
import core.KeyboardActionDispatcher
import core.InputConnectionProvider
import core.KeyboardHost
import core.ServiceHost
import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.CWLMMYW
import com.galtelio.fullcandidate.Q9CandidateView

open class LatinIME : QLifecycleInputMethodService(), InputListener,CWLMMYW.UNZSMEU,KeyboardActionDispatcher.Listener, InputConnectionProvider , KeyboardHost,ServiceHost{

    val inputHandler = LatinImeHandler(this)

    // Modifier Key Tracking
    var modifierState: ModifierState? = null

    var shortcutRegistry: HotkeyRegistry? = null
    var candidateView: Q9CandidateView? = null
    var inputFlags = 0
    val commitController:CommitController = CommitController(this)
            val keyboardSwitcher:KeyboardController =KeyboardController(this)
    val inputLogic: InputLogic =
        InputLogic(this,this,this,dictionaryFacilitator)



    final override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (modifierState == null) {
            modifierState = ModifierState(applicationContext.resources)
        }
        if (shortcutRegistry == null) {
            shortcutRegistry = HotkeyRegistry()
            val db2 = shortcutRegistry!!
            db2.hotkeys.add(HotkeyRegistry.InputLogicHotkey(KeyEvent.KEYCODE_C, inputLogic))
            db2.hotkeys.add(HotkeyRegistry.InputLogicHotkey(KeyEvent.KEYCODE_V, inputLogic))
            db2.hotkeys.add(HotkeyRegistry.InputLogicHotkey(KeyEvent.KEYCODE_X, inputLogic))

            db2.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_A) {
                override fun onHotkey(keyCode2: Int): Boolean {
                    currentInputConnection.performContextMenuAction(android.R.id.selectAll)
                    return true
                }
            })

            db2.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_E) {
                override fun onHotkey(keyCode2: Int): Boolean {
                    val keyboardSwitcher = keyboardSwitcher
                    val offset = if (keyboardSwitcher.isCompactMode) -14 else -11
                    onCodeInput(offset, -2, -2, false)
                    return true
                }
            })

            db2.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_S) {
                override fun onHotkey(keyCode2: Int): Boolean {
                    val keyboardSwitcher = keyboardSwitcher
                    val offset = if (keyboardSwitcher != null && keyboardSwitcher.isQ9Keyboard()) -21 else -3
                    onCodeInput(offset, -2, -2, false)
                    return true
                }
            })

            db2.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SPACE) {
                override fun onHotkey(keyCode2: Int): Boolean {
                    val keyboardSwitcher = keyboardSwitcher
                    val currentEditorInfo = currentInputEditorInfo
                    val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()
                    val CSS = getCurrentSelectionStart()
                    val inputFlags = getInputViewFlags()
                    
                    // Shift+Space restarts the input view using the current editor, settings,
                    // selection start and view flags.
                    keyboardSwitcher.startInputView(
                        currentEditorInfo, settingsValues,
                        CSS, inputFlags
                    )
                    return true
                }
            })

            // i = 0..8 maps to KEYCODE_1..KEYCODE_9. These hotkeys return false off the Q9
            // keyboard, so the key continues to the normal handling.
            for (i in 0..8) {
                db2.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_1 + i) {
                    override fun onHotkey(keyCode2: Int): Boolean {
                        val keyboardSwitcher= keyboardSwitcher
                        if (keyboardSwitcher.isQ9Keyboard()) {
                            shouldBlockKey(i)
                            return true
                        }
                        return false
                    }
                })
            }
        }

        if (modifierState == null) {
            modifierState = ModifierState(applicationContext.resources)
        }
        // Digit keys 1–9 skip the hotkey scan unless a candidate view is attached, so the
        // Shift+digit hotkeys only fire while candidates are shown.
        if (event.keyCode < KeyEvent.KEYCODE_1 || event.keyCode > KeyEvent.KEYCODE_9 || candidateView != null) {
            for (hotkey in shortcutRegistry!!.hotkeys) {
                if (HotkeyRegistry.Hotkey.matches(hotkey.modifiers, event) && event.keyCode == hotkey.keyCode) {
                    val result = hotkey.onHotkey(event.keyCode)
                    // Set even when the hotkey declines, so onKeyUp can still pair the release
                    // with this press.
                    hotkey.pressed = true
                    event.metaState
                    // The first hotkey that consumes the event stops the scan, so later hotkeys
                    // keep whatever pressed state they had.
                    if (result) return true
                } else if (hotkey.pressed) {
                    hotkey.pressed = false
                }
            }
        }

        val state = modifierState!!
        if (SettingsValues.SettingsValuesHolder.getInstance().modifierTracking) {
            for (mk in state.modifierKeys) {
                val key = android.util.Pair.create(event.keyCode, event.metaState)
                if (mk.combos.contains(key)) {
                    mk.pressed = true
                    mk.metaState = event.metaState
                } else if (mk.pressed) {
                    mk.pressed = false
                }
            }
        }

        // Delegate to the default implementation to ensure key events are sent to the target application
        if (!isInputViewShown) return super.onKeyDown(keyCode, event)

        var eventData: KeyEventData? = null
        val keyboardSwitcher = keyboardSwitcher
        if (keyboardSwitcher.isQ9Keyboard()
            && !keyboardSwitcher.isEmojiKeyboardShown
        ) {
            val isShiftedPunctuation =
                (event.keyCode == KeyEvent.KEYCODE_PERIOD || event.keyCode == KeyEvent.KEYCODE_COMMA)
                        && event.isShiftPressed
            val isShiftModifiedPress = !event.isShiftPressed
                    && CompatUtils.isModifierKeyCode(event.keyCode)
            // On the Q9 keyboard, a shifted period or comma and an unshifted modifier key are
            // resolved against inputFlags. Everything else, including a null result from resolve,
            // uses resolveDefault.
            eventData = if (isShiftedPunctuation || isShiftModifiedPress) {
                // These keys are resolved with the current input flags
                val keyEventResolver = getKeyEventResolver(event.deviceId)
                val flags = inputFlags
                SettingsValues.SettingsValuesHolder.getInstance()
                keyEventResolver.resolve(
                    flags, event
                )
            } else {
                null
            }
            if (eventData == null) {
                eventData = getKeyEventResolver(event.deviceId).resolveDefault(event)
            }
        } else {
            eventData = getKeyEventResolver(event.deviceId).resolveDefault(event)
        }

        // An unresolved key returns false without calling the default handler.
        if (eventData == null) return false

        // Type 0 falls through to the default handling
        return if (eventData.type != 0) {
            val currentEditorInfo = currentInputEditorInfo
            val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()
            val keyboardGroup = keyboardSwitcher.getKeyboardGroup()
            val keyboardLoader = keyboardSwitcher.keyboardLoader
            // -1 stands for "no layout" when no keyboard loader is present.
            val layoutId = if (keyboardLoader == null) -1 else keyboardLoader.currentDefinition.id
            applyInputTransaction(inputLogic.handleInput(settingsValues, eventData, keyboardGroup, layoutId, inputHandler, keyboardSwitcher, currentEditorInfo))
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    final override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (modifierState == null) {
            modifierState = ModifierState(applicationContext.resources)
        }
        if (shortcutRegistry == null) {
            shortcutRegistry = HotkeyRegistry()
        }
        var consumed = false

        for (hotkey in shortcutRegistry!!.hotkeys) {
            if (HotkeyRegistry.Hotkey.matches(hotkey.modifiers, event) && event.keyCode == hotkey.keyCode && hotkey.pressed) {
                // A canceled release clears the pressed flag but is not consumed, so it falls
                // through to the modifier tracking and the default handling.
                if (!event.isCanceled) {
                    consumed = true
                }
                hotkey.pressed = false
            } else if (hotkey.pressed) {
                hotkey.pressed = false
            }
            if (consumed) return true
        }

        val state = modifierState!!
        if (SettingsValues.SettingsValuesHolder.getInstance().modifierTracking) {
            for (mk in state.modifierKeys) {
                val keyCode2 = event.keyCode
                var metaState = event.metaState
                // A modifier's release carries a meta state without that modifier's own bit, so
                // the meta state stored at key down is ORed in to rebuild the same (keyCode,
                // metaState) pair that matched the combo on press.
                if (KeyEvent.isModifierKey(keyCode2)) {
                    metaState = metaState or mk.metaState
                }
                val key = android.util.Pair.create(keyCode2, metaState)
                if (mk.combos.contains(key) && mk.pressed) {
                    // The release action runs only for a release that was not canceled. The
                    // pressed flag is cleared in both cases.
                    if (!event.isCanceled) mk.release()
                    mk.pressed = false
                } else if (mk.pressed) {
                    mk.pressed = false
                }
            }
        }


        val combinedCodes = (event.deviceId shl (event.keyCode + 32)).toLong()
        val batchComposer = inputLogic
        val pressedKeys = if (batchComposer.isBatchMode) {
            batchComposer.batchComposer.pressedKeys
        } else {
            batchComposer.suggestionHandler.pressedKeys
        }
        // The release is consumed only when its code is in the active pressed-key set. Batch mode
        // selects the batch composer's set, and otherwise the suggestion handler's set is used.
        return if (pressedKeys.remove(combinedCodes)) {
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    final override fun onShowInputRequested(flags: Int, configChange: Boolean): Boolean {
        onEvaluateInputViewShown()
        // 0x0001 is InputMethod.SHOW_EXPLICIT. Explicit requests and configuration changes always
        // show the view. Implicit requests are declined only in fullscreen mode.
        return if (flags and 0x0001 == 0x0001) {
            true
        } else if (configChange) {
            true
        } else if (!onEvaluateFullscreenMode()) {
            true
        } else {
            false
        }
    }

    final override fun onStartInput(info: EditorInfo?, restarting: Boolean) {
        val handler = inputHandler
        // While message 1 is queued, start-up is deferred. Only pendingStartInput is recorded, and
        // none of the pending actions run.
        if (handler.hasMessages(1)) {
            handler.pendingStartInput = true
            return
        }
        // A pending restart is converted into hiding suggestions, but only when this start is
        // itself a restart.
        if (handler.pendingRestart && restarting) {
            handler.pendingRestart = false
            handler.pendingHideSuggestions = true
        }

        val ime = handler.imeRef.get()
        // If imeRef yields null, the pending actions and onStartInputFinished are both skipped.
        if (ime != null) {
            handler.runPendingActions(ime, info, restarting)
            ime.onStartInputFinished(info, restarting)
        }
    }
}
