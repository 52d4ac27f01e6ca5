package com.q9.qcodeinputmethod.qcodelatin;
import app.core.CandidateActionListener;
import app.core.CandidateStrip;
import app.core.ClipboardViewModel;
import app.core.ComposerListener;
import app.core.DictionaryFacilitatorProvider;
import app.core.Event;
import app.core.EventStream;
import app.core.InputListener;
import app.core.InputLogic;
import app.core.InputLogicHandler;
import app.core.InputViewOutlineProvider;
import app.core.KeyboardController;
import app.core.LooperCompat;
import app.core.ObserveOnStream;
import app.core.PreferenceFlowMapper;
import app.core.PreferenceKeys;
import app.core.PreferenceStore;
import app.core.ReflectionUtils;
import app.core.SchedulerHolder;
import app.core.SelectionMode;
import app.core.SettingsValues;
import app.core.StreamConverters;
import app.core.StreamHandle;
import app.core.SuggestionStripCallbacks;
import app.core.SuggestionThreadHandler;
import app.core.ToolbarActionListener;
import app.core.ToolbarModelState;
import app.core.ValueConsumer;
import app.core.ViewIds;
import app.core.VisibilityState;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;

import com.QLifecycleInputMethodService;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.latin.DictionaryCallbacks;
import com.android.inputmethod.latin.NgramContext;
import com.android.inputmethod.latin.common.StringUtils;
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver;
import com.brirerel.inputmethod.QCodeComposerLayout;
import com.galtelio.fullcandidate.Q9CandidateView;
import com.galtelio.toolbar.ToolbarView;
import kotlinx.coroutines.flow.update;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Input method service that acts as its own listener for input, dictionary initialization,
 * suggestion strip, candidates, toolbar and composer events, so it is passed to InputLogic in
 * three roles.
 */
open class LatinIME : QLifecycleInputMethodService(), InputListener, DictionaryCallbacks.InitializationListener,
    SuggestionStripCallbacks.Listener, CandidateActionListener, ToolbarActionListener, ComposerListener {

    /**
     * Must stay above inputLogic: property initializers run in declaration order, so moving it
     * below would hand InputLogic a null facilitator.
     */
    val dictionaryFacilitator = DictionaryFacilitatorProvider.instance

    val inputLogic = InputLogic(
        this, this,
        this, dictionaryFacilitator
    )

    val dictionaryPackInstallReceiver = DictionaryPackInstallBroadcastReceiver(this)

    val dictionaryDumpReceiver = DictionaryDumpBroadcastReceiver(this)

    var composerLayout: QCodeComposerLayout? = null

    var toolbarView: ToolbarView? = null

    var candidateStrip: CandidateStrip? = null

    var clipboardState: ClipboardViewModel? = null

    lateinit var inputViewVisibility: VisibilityState
    var candidateView: Q9CandidateView? = null

    /**
     * Read by onUpdateSelection and setInputView; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textEditor: ToolbarModelState

    lateinit var settingsValues: SettingsValues

    var secondaryPanel: StreamHandle? = null

    lateinit var keyboardSwitcher: KeyboardController

    lateinit var broadcastReceiver: SystemBroadcastReceiver

    var candidateOutline: InputViewOutlineProvider? = null

    var inputView: View? = null

    /**
     * Does nothing while clipboardState is null. The edit bar is refreshed on every update before
     * either branch runs.
     */
    final override fun onUpdateCursorAnchorInfo(info: CursorAnchorInfo) {
        super.onUpdateCursorAnchorInfo(info)
        val clipboard = clipboardState
        if (clipboard != null) {
            val editBar = clipboard.editBarState
            editBar.value = editBar.value.copy(isEnabled = clipboard.isEditable(), isSelectionActive = false)
            // A pending key means this update reports the caret after an arrow move. The stored
            // anchor is combined with the new position once, and clearing pendingSelectionKey
            // keeps the selection from being set again by the update that setSelection itself
            // triggers.
            if (clipboard.pendingSelectionKey != null) {
                val newSelectionStart = info.selectionStart
                val newSelectionEnd = info.selectionEnd
                val sfp = clipboard.selectionStart
                val sft = clipboard.selectionEnd
                // 19, 20, 21 and 22 are the D-pad up, down, left and right key codes
                if (clipboard.activeArrowKey != 21 && clipboard.activeArrowKey != 19) {
                    // Any other active key leaves pendingSelectionKey set and changes nothing.
                    if (clipboard.activeArrowKey != 22 && clipboard.activeArrowKey != 20) {
                        return
                    }
                    // extend the selection to the right, keeping the stored start
                    if (clipboard.pendingSelectionKey != 20) {
                        // With pending key 19 the selection is only set once the start has
                        // actually moved away from the stored start.
                        if (clipboard.pendingSelectionKey != 19 || newSelectionStart == sfp) {
                            return
                        }
                        clipboard.pendingSelectionKey = null
                        clipboard.connection()?.setSelection(sfp, newSelectionEnd)
                        return
                    }
                    // With pending key 20 it waits until the reported selection is non-empty.
                    if (newSelectionStart != newSelectionEnd) {
                        clipboard.pendingSelectionKey = null
                        clipboard.connection()?.setSelection(sfp, newSelectionEnd)
                    }
                    return
                }
                // extend the selection to the left, keeping the stored end
                if (clipboard.pendingSelectionKey != 20) {
                    if (clipboard.pendingSelectionKey == 19 && newSelectionStart != sfp) {
                        clipboard.pendingSelectionKey = null
                        clipboard.connection()?.setSelection(newSelectionStart, sft)
                    }
                } else if (newSelectionStart != sfp) {
                    clipboard.pendingSelectionKey = null
                    clipboard.connection()?.setSelection(newSelectionStart, sft)
                }
            } else {
                // Without a pending key the selection is only recorded, to serve as the anchor for
                // the next arrow-key extension.
                clipboard.selectionStart = info.selectionStart
                val nssEnd = info.selectionEnd
                clipboard.selectionEnd = nssEnd
                val nssStart = clipboard.selectionStart

                val inDragSelectionMode = nssStart != nssEnd
                // A caret at 0 or below is ambiguous, so one char is probed on each side and the
                // connection counts as alive only if the field holds any text. Any end past 0
                // counts as alive without probing.
                val inputConnectionAlive = if (nssStart <= 0 && nssEnd <= 0) {
                    val connection = clipboard.connection()
                    if (connection != null) {
                        val textBeforeCursor = connection.getTextBeforeCursor(1, 0)
                        val textAfterCursor = connection.getTextAfterCursor(1, 0)
                        (textBeforeCursor?.length ?: 0) + (textAfterCursor?.length ?: 0) > 0
                    } else {
                        false
                    }
                } else {
                    true
                }

                val currentStart = clipboard.selectionStart
                // True only when the selection starts at 0, ends past 0, and the connection
                // returns empty, non-null text on both sides of it.
                val isAtEdge = if ((currentStart != 0 || clipboard.selectionEnd != 0) && currentStart == 0) {
                    val connection = clipboard.connection()
                    if (connection != null) {
                        val textBeforeCursor = connection.getTextBeforeCursor(1, 0)
                        val textAfterCursor = connection.getTextAfterCursor(1, 0)
                        textBeforeCursor != null && textAfterCursor != null && textBeforeCursor.length == 0 &&
                            textAfterCursor.length == 0
                    } else {
                        false
                    }
                } else {
                    false
                }

                val selectionMode = clipboard.selectionMode
                if (inDragSelectionMode) {
                    selectionMode.value = SelectionMode.Range
                } else {
                    selectionMode.value = SelectionMode.Caret
                }

                val toolbar = clipboard.toolbarState
                if (inDragSelectionMode) {
                    toolbar.value = toolbar.value.copy(isExpanded = false, isSelectionActive = true)
                }
                val hasContent = clipboard.hasContent
                val copyBar = clipboard.copyBarState
                val secondaryAction = clipboard.secondaryActionEnabled
                val primaryAction = clipboard.primaryActionEnabled
                // Alive states: at the edge, primary off, secondary on, copy on; a range, both on,
                // copy on; a caret, primary on, secondary off, copy off. A dead connection
                // disables everything and clears hasContent.
                if (inputConnectionAlive) {
                    hasContent.value = true
                    toolbar.value = toolbar.value.copy(isEnabled = true, isSelectionActive = false)
                    if (isAtEdge) {
                        primaryAction.value = false
                        secondaryAction.value = true
                        copyBar.update { it.copy(isEnabled = true, isSelectionActive = false) }
                        clipboard.refreshBars(true, true)
                    } else if (inDragSelectionMode) {
                        primaryAction.value = true
                        secondaryAction.value = true
                        copyBar.value = copyBar.value.copy(isEnabled = true, isSelectionActive = false)
                        clipboard.refreshBars(true, true)
                    } else {
                        primaryAction.value = true
                        secondaryAction.value = false
                        copyBar.value = copyBar.value.copy(isEnabled = false, isSelectionActive = false)
                        clipboard.refreshBars(false, true)
                    }
                    if (toolbar.value.isVisible) {
                        clipboard.selectionStart = info.selectionStart
                        clipboard.selectionEnd = info.selectionEnd
                        return
                    }
                } else {
                    toolbar.value = toolbar.value.copy(isEnabled = false, isSelectionActive = false)
                    copyBar.value = copyBar.value.copy(isEnabled = false, isSelectionActive = false)
                    clipboard.refreshBars(false, false)
                    primaryAction.value = false
                    secondaryAction.value = false
                    hasContent.value = false
                }
            }
        }
    }

    /**
     * This is a hook called by the framework when some of the parameters regarding the text being
     * edited are updated.
     *
     * @param oldSelStart The previous start cursor position in the editable value
     * @param oldSelEnd The previous end cursor position in the editable value
     * @param newSelStart The new start cursor position in the editable value
     * @param newSelEnd The new end cursor position in the editable value
     * @param candidatesStart The start position of the composing text
     * @param candidatesEnd The end position of the composing text
     */
    final override fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int,
        newSelStart: Int, newSelEnd: Int,
        candidatesStart: Int, candidatesEnd: Int
    ) {
        super.onUpdateSelection(
            oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
            candidatesEnd
        )
        // A blocked mode skips everything below, including the shift-state update.
        if (textEditor.modeState.value is SelectionMode.Blocked) {
            return
        }
        val settingsValues = settingsValues

        if (!isInputViewShown) return
        val ili = inputLogic
        // Batch mode skips cursor tracking but still updates the shift state.
        if (!ili.isBatchMode) {
            val suggestionHandler = ili.suggestionHandler
            val connection = suggestionHandler.connection
            val globalOldStart = connection.expectedSelectionStart

            // ignore updates that only report a selection already expected
            if (globalOldStart == newSelStart && connection.expectedSelectionEnd == newSelEnd
                || (globalOldStart != oldSelStart || connection.expectedSelectionEnd != oldSelEnd
                    || oldSelStart == newSelStart && oldSelEnd == newSelEnd)
                && newSelStart == newSelEnd
                && (globalOldStart - newSelStart) * (newSelStart - oldSelStart) >= 0
                && (connection.expectedSelectionEnd - newSelEnd) * (newSelEnd - oldSelEnd) >= 0
            ) {
                // The products keep a caret update that lies between the old and the expected
                // position. Example: old 5, expected 8, new 6 gives (8-6)*(6-5)=2, which is
                // ignored; new 9 gives (8-9)*(9-5)=-4, which is processed.
                return
            }
            suggestionHandler.spaceState = 0
            val wordComposer = suggestionHandler.wordComposer
            // False only when the selection did not change while a word is composing; then the
            // caches are reset and the composer is left as is.
            val selectionChangedOrSafeToReset =
                !(oldSelStart == newSelStart && oldSelEnd == newSelEnd && wordComposer.isComposingWord())
            // Selection offsets count UTF-16 chars, while cursorPositionWithinWord counts code
            // points; the loops below convert between them.
            val moveAmount = newSelStart - oldSelStart
            // return@cursorMoved leaves only this block, so the recapitalize and resume steps
            // after it run on every path that gets this far.
            run cursorMoved@{
                if (oldSelStart == oldSelEnd && newSelStart == newSelEnd && settingsValues.needsToLookupSuggestions()) {
                    if (!selectionChangedOrSafeToReset) {
                        connection.resetCachesUponCursorMove(newSelStart, newSelEnd, false)
                        return@cursorMoved
                    }
                    // try to move the cursor inside the word being composed
                    var cursorPosition = wordComposer.cursorPositionWithinWord
                    val codePoints = StringUtils.toCodePointArray(wordComposer.typedWord)
                    var actualMoveAmount = 0
                    if (moveAmount >= 0) {
                        while (actualMoveAmount < moveAmount && cursorPosition < codePoints.size) {
                            actualMoveAmount += Character.charCount(codePoints[cursorPosition])
                            cursorPosition++
                        }
                    } else {
                        while (actualMoveAmount > moveAmount && cursorPosition > 0) {
                            cursorPosition--
                            actualMoveAmount -= Character.charCount(codePoints[cursorPosition])
                        }
                    }
                    // Only an exact match moves inside the word. Example: typedWord "ab", cursor
                    // 2, move -1 gives position 1. A move of -3 stops at 0 with -2, so the whole
                    // input state is reset instead.
                    if (actualMoveAmount == moveAmount) {
                        wordComposer.cursorPositionWithinWord = cursorPosition
                        val combinerChain = wordComposer.combinerChain
                        // The combiner chain gets an event carrying the new in-word cursor
                        // position.
                        combinerChain.applyProcessedEvent(
                            combinerChain.processEvent(
                                wordComposer.events,
                                Event(7, null, -1, 0, cursorPosition, -1, null, 0, null, 0)
                            )
                        )
                        connection.resetCachesUponCursorMove(newSelStart, newSelEnd, false)
                        return@cursorMoved
                    }
                }
                // Any other move drops composing state; the word that was being corrected is saved
                // to user history with an empty n-gram context.
                suggestionHandler.resetEntireInputState(newSelStart, newSelEnd, false)
                if (!TextUtils.isEmpty(suggestionHandler.wordBeingCorrectedByCursor)) {
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                    suggestionHandler.addToUserHistory(
                        settingsValues,
                        suggestionHandler.wordBeingCorrectedByCursor,
                        NgramContext.EMPTY
                    )
                }
            }
            val recapitalizeStatus = suggestionHandler.recapitalizeStatus
            recapitalizeStatus.enabled = true
            suggestionHandler.ime.uiHandler.postResumeSuggestions(true, false)
            recapitalizeStatus.active = false
            suggestionHandler.wordBeingCorrectedByCursor = null
        }

        val kcw = keyboardSwitcher
        // The shift state is not requested while a keyboard switch is pending.
        if (!kcw.keyboardSwitchPending) {
            kcw.requestUpdatingShiftState(
                getCurrentSelectionStart(),
                getCurrentRecapitalizeState()
            )
        }
    }

    final override fun onWindowHidden() {
        super.onWindowHidden()
        val switcher = keyboardSwitcher
        switcher.mainKeyboardView?.onHideWindow()
        val binding = switcher.viewBinding
        if (binding != null) {
            val inputViewBinding = binding.host.inputViewBinding
            inputViewBinding.popupContainer.visibility = View.GONE
            inputViewBinding.panelBinding.root.visibility = View.GONE
        }
        setInputViewVisible(false)
    }

    final override fun onWindowShown() {
        super.onWindowShown()
        // Follows isInputViewShown rather than true, since the window can be shown without the
        // input view.
        setInputViewVisible(isInputViewShown)
    }

    @UsedForTesting
    open fun recycle() {
        // Each receiver must be registered at this point, or unregisterReceiver throws
        // IllegalArgumentException.
        unregisterReceiver(dictionaryPackInstallReceiver)
        unregisterReceiver(dictionaryDumpReceiver)
        unregisterReceiver(broadcastReceiver)

        // quit both handler threads, safely where the platform supports it
        val handlerHolder = inputLogic.handlerHolder
        val inputLogicHandler = handlerHolder.inputLogicHandler
        // The null handler is installed before the thread is quit, so later posts reach it instead
        // of a quitting looper; the old reference is kept only to reach its looper.
        handlerHolder.inputLogicHandler = InputLogicHandler.NULL_HANDLER
        val looper = inputLogicHandler.handler.looper
        // quitSafely still delivers the messages already due; plain quit drops every pending
        // message.
        val quitSafely = LooperCompat.quitSafelyMethod
        if (quitSafely != null) {
            ReflectionUtils.invoke(looper, null, quitSafely)
        } else {
            looper.quit()
        }
        val suggestionHandler = inputLogic.suggestionHandler
        val suggestionThreadHandler = suggestionHandler.suggestionThreadHandler
        suggestionHandler.suggestionThreadHandler = SuggestionThreadHandler.NULL_HANDLER
        val suggestionLooper = suggestionThreadHandler.handler.looper
        if (quitSafely != null) {
            ReflectionUtils.invoke(suggestionLooper, null, quitSafely)
        } else {
            suggestionLooper.quit()
        }
        // The session is closed only after both threads are told to quit.
        suggestionHandler.session.close()
    }

    @UsedForTesting
    open fun replaceDictionariesForTest(locale: Locale) {
        val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()

        dictionaryFacilitator.resetDictionaries(
            this, Locale.ENGLISH, settingsValues.useContactsDictionary,
            settingsValues.usePersonalizedDictionaries, false,
            "",
            "",
            this
        )
    }

    // The framework candidates view is not used.
    final override fun setCandidatesView(view: View) {}

    final override fun setInputView(view: View) {
        super.setInputView(view)

        inputView = view

        // set up the outline
        val outlineProvider = InputViewOutlineProvider(view)
        view.outlineProvider = outlineProvider
        candidateOutline = outlineProvider

        updateInputViewLayout()

        // initialize candidateview
        val candidates = view.findViewById<Q9CandidateView>(ViewIds.q9_suggestion_view)
        candidateView = candidates
        candidates.setKeyboardActionListener(this)

        // initialize composerView
        composerLayout = view.findViewById(ViewIds.composer_view)

        // load toolbarView
        val toolbar = view.findViewById<ToolbarView>(ViewIds.toolbar_bar)
        toolbarView = toolbar
        toolbar.setToolbarModelState(textEditor)

        // subscribe to preference changes unless a live subscription already exists
        if (secondaryPanel?.isReleased() != false) {
            val featureFlag = PreferenceKeys.featureFlag

            val autoPairEnabledList = PreferenceStore.getInstance(this).data()
            val enabledExecutor = StreamConverters.toStream(PreferenceFlowMapper(autoPairEnabledList, 2))
            val scheduler = SchedulerHolder.mainThread
            // Both checks throw before subscribing, so no partial subscription is stored.
            if (scheduler == null) {
                throw NullPointerException("scheduler == null")
            }
            val bufferSize = EventStream.BUFFER_SIZE
            if (bufferSize <= 0) {
                throw IllegalArgumentException("bufferSize > 0 required but it was $bufferSize")
            }
            secondaryPanel = ObserveOnStream(enabledExecutor, scheduler, bufferSize).subscribe(
                ValueConsumer<Int> { value ->
                    applyPreferenceValue(value)
                    // Reads the field, not the local, so each emission targets the toolbar from
                    // the latest setInputView.
                    toolbarView!!.setToolbarModelState(textEditor)
                    textEditor.applyKeyboardGeometry(keyboardSwitcher.keyboardGeometry)
                }
            )
        }

        // Geometry is also applied right away, not only when a preference is emitted.
        textEditor.applyKeyboardGeometry(keyboardSwitcher.keyboardGeometry)
    }
}
