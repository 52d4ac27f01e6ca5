package com.q9.qcodeinputmethod.qcodelatin

import CTRPPLZ.hu0
import CTRPPLZ.jj
import app.core.AppConfig
import app.core.BatchPointers
import app.core.BrowserUpdateAction
import app.core.ComposingState
import app.core.DialogThemes
import app.core.ExtendedTransaction
import app.core.FeatureRegistry
import app.core.GestureTrailSettings
import app.core.ImeEvent
import app.core.InputListener
import app.core.InputLogic
import app.core.InputSessionTracker
import app.core.InputTransaction
import app.core.KeyCodeFilter
import app.core.KeyPressTracker
import app.core.KeyboardController
import app.core.KeyboardSettings
import app.core.PanelCallback
import app.core.ServiceCallback
import app.core.SettingsValues
import app.core.StringIds
import app.core.SuggestionEngineProvider
import app.core.SwitchImeTask
import app.core.ThemeController
import app.core.ToolbarCallback
import app.core.ToolbarRefresher
import app.core.TrailHandler
import app.core.UpdateAction
import app.core.UpdateChecker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View

import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.SuggestionEngine
import com.android.inputmethod.latin.SuggestionList
import com.android.inputmethod.latin.SuggestionSource
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brirerel.inputmethod.QCodeComposerLayout
import com.galtelio.fullcandidate.Q9CandidateView
import com.galtelio.toolbar.ToolbarView
import java.util.Collections

class LatinIME : QLifecycleInputMethodService(), InputListener, SuggestionSource.Listener, UpdateChecker.Listener,
    ServiceCallback, ToolbarCallback, PanelCallback {
    class HideInputReceiver(
        @JvmField val ime: LatinIME
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any other action is logged and the input view stays up.
            if ("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT" == intent.action) {
                ime.requestHideSelf(0)
            } else Log.e(
                "LatinIME",
                "Unexpected intent $intent"
            )
        }
    }

    lateinit var composerLayout: QCodeComposerLayout
    lateinit var keyPressTracker: KeyPressTracker
    lateinit var toolbarView: ToolbarView
    lateinit var keyCodeFilter: KeyCodeFilter
    @JvmField
    var inputMode = 0
    lateinit var candidateView: Q9CandidateView
    lateinit var keyboardSettings: KeyboardSettings
    lateinit var settings: SettingsValues
    @JvmField
    val suggestionEngine: SuggestionEngine = SuggestionEngineProvider.DEFAULT
    @JvmField
    val inputLogic = InputLogic(this, this, this, suggestionEngine)
    @JvmField
    val subtypeState = SubtypeState()
    @JvmField
    var restrictedMode = false
    @JvmField
    var gestureTrailSettings: GestureTrailSettings = GestureTrailSettings.DEFAULT
    @JvmField
    val handler = LatinImeHandler(this)
    @JvmField
    val sessionTracker: InputSessionTracker
    @JvmField
    val keyboardController: KeyboardController
    @JvmField
    val featureRegistry: FeatureRegistry
    @JvmField
    val themeController: ThemeController
    @JvmField
    val config: AppConfig
    @JvmField
    val toolbarRefresher: ToolbarRefresher

    override fun showUpdateDialog(
        message: String?,
        versionName: String
    ) {
        var updateAction: UpdateAction? = null

        try {
            // The Google Play package being installed selects the store update. A missing package
            // throws NameNotFoundException, and the browser action is used instead.
            getPackageManager().getPackageInfo("com.android.vending", 0)
            updateAction = UpdateAction(this, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            updateAction = BrowserUpdateAction(this)
        }

        val builder = MaterialAlertDialogBuilder(DialogThemes.wrap(this))

        if (message != null) {
            builder.setMessage(message)
        } else {
            builder.setMessage(this.getString(StringIds.update_msg6))
        }

        // An empty versionName selects the generic title; otherwise the version is formatted into
        // the title.
        if (versionName.isEmpty()) {
            builder.setTitle(StringIds.update_msg_tilte4)
        } else {
            builder.setTitle(this.getString(StringIds.update_msg_tilte3, versionName))
        }

        builder.setPositiveButton(updateAction.getButtonText()) { _, _ -> updateAction.startUpdate() }
        builder.setNegativeButton(this.getString(StringIds.i_see)) { dialog, _ -> dialog.dismiss() }
        // The dialog cannot be dismissed by back or an outside tap; one of the two buttons must be
        // used.
        builder.setCancelable(false)

        showAlertDialog(builder.create())
    }

    override fun onResultReady(batchPointers: BatchPointers) {
        val inputLogic = this.inputLogic

        // Batch results update suggestions only outside batchMode. Each update uses the current
        // sequenceNumber and then increments it, so consecutive results carry distinct numbers.
        if (!inputLogic.batchMode) {
            val suggestionHandler = inputLogic.suggestionHandler

            suggestionHandler.batchUpdater.update(
                batchPointers,
                suggestionHandler.sequenceNumber
            )

            suggestionHandler.sequenceNumber++
        }

        val trailSettings = this.gestureTrailSettings

        // The gesture trail is drawn independently of batchMode, and only when the trail is
        // enabled.
        if (trailSettings.enabled) {
            val trailHandler = TrailHandler.Holder.INSTANCE
            val scale = trailSettings.strokeScale

            trailHandler.obtainMessage(4, TrailHandler.TrailData(
                batchPointers,
                scale,
                trailHandler.strokeParams,
                trailHandler.fadeParams
            )).sendToTarget()
        }
    }

    fun shouldOfferSwitchingToNextIme(): Boolean {
        val settingsValues = SettingsValues.getInstance()
        var canSwitch = false

        // The settings-based answer is computed only when the switch key is shown. With
        // includeOtherImes every enabled input method is counted; otherwise only the current one
        // is.
        if (settingsValues.showSwitchKey) {
            val imeSettings = KeyboardSettings.instance

            imeSettings.refresh()

            canSwitch = if (settingsValues.includeOtherImes) {
                imeSettings.hasMultipleImes(false, imeSettings.compat.inputMethodManager.enabledInputMethodList)
            } else {
                imeSettings.hasMultipleImes(false, Collections.singletonList(imeSettings.getCurrentImeInfo()))
            }
        }

        // Once the window has a token, the system's answer replaces the settings-based result.
        // canSwitch is returned only while there is no token.
        val token: IBinder? = getWindow().getWindow()!!.attributes.token

        if (token == null) {
            return canSwitch
        }

        val imeSettings = this.keyboardSettings

        // InputMethodService.shouldOfferSwitchingToNextInputMethod exists from API 28. Earlier
        // versions need the InputMethodManager call that takes the window token.
        if (Build.VERSION.SDK_INT >= 28) {
            return imeSettings.service.shouldOfferSwitchingToNextInputMethod()
        } else {
            return imeSettings.compat.inputMethodManager.shouldOfferSwitchingToNextInputMethod(token)
        }
    }

    fun updateNavigationBarColor(visible: Boolean) {
        val navgationBarAttr = this.keyboardController.inputView?.navgationBarAttr ?: return

        // When not visible, the bar color is 0, which is fully transparent.
        getWindow().getWindow()!!.setNavigationBarColor(if (visible) navgationBarAttr.color else 0)

        val window = getWindow().getWindow()
        val decorView = getWindow().getWindow()!!.decorView

        val imeController = jj(decorView)

        // Three branches by API level: 35 and above, 30 to 34, and below 30.
        val insetsController = if (Build.VERSION.SDK_INT >= 35) {
            hu0.ZECXNNB(window, imeController)
        } else if (Build.VERSION.SDK_INT >= 30) { // 对应A11
            hu0.RLBMSWX(window, imeController)
        } else { // 其他版本（A11以下）
            hu0.EGHVABX(window, imeController)
        }

        insetsController.EGHVABX(!navgationBarAttr.isDark)
    }

    fun updateDictionaryAvailability(
        available: Boolean
    ) {
        val mainKeyboardView = keyboardController.keyboardView

        if (mainKeyboardView != null) {
            mainKeyboardView.setMainDictionaryAvailability(available)
        }

        val handler = this.handler

        // A pending message 8 is dropped and re-posted through postResumeSuggestions, so at most
        // one stays queued. If none was pending, nothing is posted.
        if (handler.hasMessages(8)) {
            handler.removeMessages(8)

            handler.postResumeSuggestions(false, false)
        }
    }

    override fun onUpdateSelection2(
        oldSelStart: Int,
        newSelStart: Int,
        newSelEnd: Int,
        hasComposingSpans: Boolean
    ) {
        keyPressTracker.onKeyPressed()
        val controller = keyboardController
        val switchPending = controller.keyboardSwitchPending
        var choose = ComposingState.INSTANCE

        // enabled always mirrors keyboardSwitchPending at the start of each call.
        if (switchPending) {
            choose.enabled = true
        } else {
            choose.enabled = false
        }

        val toolbarVersion = SettingsValues.getInstance().toolbarVersion
        toolbarRefresher.applyVersion(toolbarVersion)

        // This throws if keyboardView is null, so a keyboard view must exist before selection
        // updates arrive.
        val mapping = controller.keyboardView!!
        // The offsets are added only to non-negative positions, so negative values pass through
        // unchanged. For example, newSelStart 10 with keyOffset.x 3 gives 13, while -1 stays -1.
        val start = if (newSelStart >= 0) newSelStart + mapping.keyOffset.x else newSelStart
        val end = if (newSelEnd >= 0) newSelEnd + mapping.keyOffset.y else newSelEnd

        var event = ImeEvent.notHandled()

        val hasPendingWindowAnimationisReady = controller.keyboardSwitchPending

        // When oldSelStart is -5, a switch is pending and candidates are visible, the candidates
        // are refreshed and no key event is built or dispatched.
        if (oldSelStart == -5 && hasPendingWindowAnimationisReady
            && candidateView.visibility == View.VISIBLE
        ) {
            refreshCandidates(settings.keepCandidates, false, false)
        } else {
            if (hasPendingWindowAnimationisReady) {
                if (!controller.isEmojiKeyboardShown()) {
                    if (!KeyCodeFilter.isCandidateKey(oldSelStart)) {
                        // Non-positive values are passed as the second argument with -1 first.
                        // Positive values are passed first with 0 second. The same split is
                        // repeated in the branches below.
                        event = if (oldSelStart <= 0) {
                            ImeEvent.createKeyEvent(
                                -1,
                                oldSelStart,
                                start,
                                end,
                                hasComposingSpans,
                                inputMode
                            )
                        } else {
                            ImeEvent.createKeyEvent(
                                oldSelStart,
                                0,
                                start,
                                end,
                                hasComposingSpans,
                                inputMode
                            )
                        }
                    } else {
                        // Candidate keys accepted by keyCodeFilter produce an event only when
                        // keyHeight or chnFontSize is 1, or when hints or floating mode are on,
                        // and no dialog is showing. Otherwise only choose.update() runs and event
                        // stays notHandled.
                        if (KeyCodeFilter.isCandidateKey(oldSelStart) && keyCodeFilter.accepts(oldSelStart)
                            && (SettingsValues.getInstance().keyHeight == 1 || SettingsValues.getInstance().chnFontSize == 1)
                        ) {
                            choose.update()
                            if (!isDialogShowing()) {
                                event = createCandidateKeyEvent(
                                    oldSelStart,
                                    start,
                                    end,
                                    inputMode,
                                    hasComposingSpans
                                )
                            }
                        } else {
                            if (KeyCodeFilter.isCandidateKey(oldSelStart) && keyCodeFilter.accepts(oldSelStart)
                                && (SettingsValues.getInstance().keyHeight != 1 && SettingsValues.getInstance().chnFontSize != 1)
                            ) {
                                choose.update()
                            } else {
                                if (KeyCodeFilter.isCandidateKey(oldSelStart) && keyCodeFilter.accepts(oldSelStart)
                                    && (SettingsValues.getInstance().shouldShowHints || SettingsValues.getInstance().isFloating)
                                ) {
                                    choose.update()
                                    if (!isDialogShowing()) {
                                        event = createCandidateKeyEvent(
                                            oldSelStart,
                                            start,
                                            end,
                                            inputMode,
                                            hasComposingSpans
                                        )
                                    }
                                } else {
                                    if (KeyCodeFilter.isCandidateKey(oldSelStart) && keyCodeFilter.accepts(oldSelStart)
                                        && !SettingsValues.getInstance().shouldShowHints
                                        && !SettingsValues.getInstance().shouldShowHints
                                    ) {
                                        choose.update()
                                    } else {
                                        choose.update()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    event = if (oldSelStart <= 0) {
                        ImeEvent.createKeyEvent(
                            -1,
                            oldSelStart,
                            start,
                            end,
                            hasComposingSpans,
                            inputMode
                        )
                    } else {
                        ImeEvent.createKeyEvent(
                            oldSelStart,
                            0,
                            start,
                            end,
                            hasComposingSpans,
                            inputMode
                        )
                    }
                }
            } else {
                event = if (oldSelStart <= 0) {
                    ImeEvent.createKeyEvent(
                        -1,
                        oldSelStart,
                        start,
                        end,
                        hasComposingSpans,
                        inputMode
                    )
                } else {
                    ImeEvent.createKeyEvent(
                        oldSelStart,
                        0,
                        start,
                        end,
                        hasComposingSpans,
                        inputMode
                    )
                }
            }

            if (hasPendingWindowAnimationisReady) {
                // Reference comparison with the empty literal
                if (KeyCodeFilter.isCandidateKey(oldSelStart) && !controller.isEmojiKeyboardShown()
                    && !isDialogShowing() && choose.composingText !== ""
                ) {
                    // Only functional events survive here. Any other event is turned into
                    // notHandled and is not dispatched.
                    if (!event.isFunctional()) {
                        event = ImeEvent.notHandled()
                    }
                }
            }

            // The event goes on to handling if its type is non-zero, its codePoint is not -1, or
            // its keyCode is not 0. An event with all three at those values is dropped.
            val ConnectionWarmUpTime = if (event.type != 0) true else false
            val primaryCode = event.keyCode

            if (ConnectionWarmUpTime || event.codePoint != -1 || primaryCode != 0) {
                // Switch back to the previously used input method
                if (-7 == primaryCode) {
                    val imeSettings = this.keyboardSettings
                    val info = imeSettings.lastImeInfo

                    if (info != null) {
                        val id = info.id

                        // From API 29 the service can switch to an id and subtype directly. Older
                        // versions go through the InputMethodManager with the window token on a
                        // pool thread, and nothing happens when there is no token.
                        if (Build.VERSION.SDK_INT > 28) {
                            switchInputMethod(id, imeSettings.lastSubtype)
                        } else {
                            val subtype = imeSettings.lastSubtype
                            val token = getWindow().getWindow()!!.attributes.token

                            if (token != null) {
                                val manager = imeSettings.getInputMethodManager()

                                SwitchImeTask(manager, token, id, subtype)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                            }
                        }
                    }
                }

                val editorInfo = currentInputEditorInfo

                // Because && binds tighter than ||, input is handled unless both hold: some
                // restriction is on (settings.restrictedInput or restrictedMode) and primaryCode
                // is -31. Only -31 is blocked while restricted; every other code passes.
                if (!settings.restrictedInput && !restrictedMode || -31 != primaryCode) {
                    val settingsValues = SettingsValues.getInstance()
                    val keyboardGroup = controller.getKeyboardGroup()
                    val layout = controller.currentLayout
                    // -1 stands for the case where no layout is current.
                    val layoutId = if (layout != null) layout.info.layoutId else -1

                    applyInputTransaction(
                        inputLogic.handleInput(
                            settingsValues,
                            event,
                            keyboardGroup,
                            layoutId,
                            handler,
                            this.keyboardController,
                            editorInfo
                        )
                    )

                    controller.onEvent(
                        getCurrentSelectionStart(),
                        getCurrentSelectionEnd(),
                        event
                    )
                }
            }
        }
    }

    fun applyInputTransaction(
        transaction: InputTransaction
    ) {
        val handler = this.handler
        val shiftUpdate = transaction.shiftUpdate

        // Mode 1 applies the shift state at once. Mode 2 first removes any queued message 0, so
        // repeated requests collapse into one pending message and the shiftStateDelay restarts.
        if (shiftUpdate == 1) {
            val selectionStart = getCurrentSelectionStart()
            val selectionEnd = getCurrentSelectionEnd()

            keyboardController.onTouchDown(selectionStart, selectionEnd)
        } else if (shiftUpdate == 2) {
            handler.removeMessages(0)
            handler.sendMessageDelayed(handler.obtainMessage(0), handler.shiftStateDelay.toLong())
        }

        if (transaction.requiresSuggestionUpdate) {
            val type = transaction.event.type

            // Event type 5 maps to 0, type 4 maps to 3, and every other type maps to 1.
            handler.postUpdateSuggestionStrip(if (5 == type) 0 else if (4 == type) 3 else 1)
        }

        if (transaction is ExtendedTransaction) {
            if (transaction.postCandidateUpdate) {
                // Candidate updates use the short delay, while the composer and toolbar updates
                // below use the long delay.
                handler.sendMessageDelayed(
                    handler.obtainMessage(12, 0, 0),
                    handler.shortDelay.toLong()
                )
            }

            if (transaction.postComposerUpdate) {
                handler.sendMessageDelayed(
                    handler.obtainMessage(13, 0, 0),
                    handler.longDelay.toLong()
                )
            }

            if (transaction.postToolbarUpdate) {
                handler.sendMessageDelayed(
                    handler.obtainMessage(14, 0, 0),
                    handler.longDelay.toLong()
                )
            }
        }

        if (transaction.contentChanged) {
            // This flag is only ever set here, never cleared.
            subtypeState.used = true
        }
    }

    override fun onFinishInput2() {
        val inputLogic = this.inputLogic

        val handler = this.handler

        // Pending batch updates are cancelled and the strip is emptied only outside batchMode.
        if (!inputLogic.batchMode) {
            val suggestionHandler = inputLogic.suggestionHandler

            suggestionHandler.batchUpdater.cancel()

            handler.showSuggestions(SuggestionList.EMPTY, true)
        }
    }

    fun getCurrentSelectionStart(): Int {
        val settingsValues = SettingsValues.getInstance()
        val inputLogic = this.inputLogic

        return inputLogic.suggestionHandler.getSelectionStart(settingsValues)
    }

    fun onFinishInputViewCleanup(finishingInput: Boolean) {
        // The superclass runs first, then queued message 2 is removed so it is not delivered after
        // the view has finished.
        super.onFinishInputView(finishingInput)

        handler.removeMessages(2)

        val inputLogic = this.inputLogic
        val batchComposer = inputLogic.batchComposer

        batchComposer.state.reset()
        // Clearing the target drops the dialog controller's reference to it.
        batchComposer.dialogController.target = null

        inputLogic.suggestionHandler.reset()
    }
}
