package com.q9.qcodeinputmethod.qcodelatin

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.core.AccountInfo
import app.core.AccountSession
import app.core.ActivityLauncher
import app.core.AppScope
import app.core.CancelClickListener
import app.core.CommitController
import app.core.DialogStringIds
import app.core.DictionaryHolder
import app.core.ImeCallbacks
import app.core.ImeConfig
import app.core.ImeEvents
import app.core.InputListener
import app.core.InputLogic
import app.core.KeyboardCacheEntry
import app.core.KeyboardController
import app.core.KeyboardHost
import app.core.KeyboardLayoutMode
import app.core.KeyboardSettings
import app.core.SettingsValues
import app.core.VoiceSettings
import app.core.SideloadUpdateHandler
import app.core.StringResourceIds
import app.core.StringBuilderUtils
import app.core.TextEditor
import app.core.ThemeUtils
import app.core.ToolbarActionListener
import app.core.ToolbarKey
import app.core.UpdateHandler
import app.core.VoiceDownloadListener
import app.core.VoiceSettingsListener
import app.core.VoiceSupport
import app.core.AccountSyncTask
import app.core.CandidateOutline
import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.CWLMMYW
import com.android.inputmethod.latin.SBFVMMS
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtelio.DownloadActivity
import com.galtelio.fullcandidate.Q9CandidateView
import com.galtelio.settings.QSettingsActivity
import com.galtelio.toolbar.ToolbarView

@Suppress("DEPRECATION")
open class LatinIME : QLifecycleInputMethodService(), InputListener, CWLMMYW.UNZSMEU, ImeEvents.Listener, ImeCallbacks,
    KeyboardHost, ToolbarActionListener {

    /**
     * inputLogic shares this same facilitator instance.
     */
    val dictionaryFacilitator: SBFVMMS = DictionaryHolder.facilitator
    val inputLogic = InputLogic(this, this, this, dictionaryFacilitator)

    /**
     * Initial capacity 1. The SparseArray grows if more entries are added.
     */
    val keyboardCache = SparseArray<KeyboardCacheEntry>(1)

    // --- 子对象与共享状态 ---
    val subtypeState = SubtypeState()

    lateinit var textEditor: TextEditor
    lateinit var candidateOutline: CandidateOutline
    lateinit var commitController: CommitController
    lateinit var candidateView: Q9CandidateView
    lateinit var keyboardSwitcher: KeyboardController
    lateinit var toolbarView: ToolbarView
    var voiceErrorDialog: AlertDialog? = null

    lateinit var accountSession: AccountSession
    lateinit var activityLauncher: ActivityLauncher
    lateinit var config: ImeConfig

    lateinit var settingsValues: SettingsValues
    lateinit var subtypeSwitcher: KeyboardSettings

    fun handleFunctionKey(functionKey: ToolbarKey.Action) {
        val switcher = keyboardSwitcher
        when {
            functionKey == ToolbarKey.Action.CLIPBOARD_CUT
                -> currentInputConnection.performContextMenuAction(android.R.id.cut)
            functionKey == ToolbarKey.Action.CLIPBOARD_COPY
                -> currentInputConnection.performContextMenuAction(android.R.id.copy)
            functionKey == ToolbarKey.Action.CLIPBOARD_PASTE
                -> currentInputConnection.performContextMenuAction(android.R.id.paste)
            functionKey == ToolbarKey.Action.CLIPBOARD_SELECT_ALL
                -> currentInputConnection.performContextMenuAction(android.R.id.selectAll)
            functionKey == ToolbarKey.Action.OLD_VOICE -> {
                val voiceInput = settingsValues.voiceSettings.value as VoiceSettings
                if (!voiceInput.voiceEnabled) {
                    Toast.makeText(this, getString(StringResourceIds.voice_error_support), Toast.LENGTH_SHORT).show()
                } else {
                    // If a voice dialog is already set, the -7 event is sent instead of building a
                    // new dialog.
                    if (subtypeSwitcher.voiceDialog != null) {
                        onUpdateSelection2(-7, -2, -2, false)
                    } else {
                        val builder = MaterialAlertDialogBuilder(ThemeUtils.themedContext(this))
                        val isGoogleVoiceInputAvailable = VoiceSupport.isVoiceInputAvailable(this)
                        var message = getString(StringResourceIds.voice_settings_message)
                        // The note about the missing voice input is added only when voice input is
                        // not available.
                        if (!isGoogleVoiceInputAvailable) {
                            val b: StringBuilder = StringBuilderUtils.newBuilder(message)
                            message = b.append(getString(StringResourceIds.voice_non_support_google)).toString()
                        }
                        builder.setTitle(getString(StringResourceIds.voice_error_title))
                        builder.setMessage(message)
                        builder.setPositiveButton(StringResourceIds.voice_setting, VoiceSettingsListener(this))
                        builder.setNeutralButton(StringResourceIds.voice_setting_download, VoiceDownloadListener(this))
                        builder.setNegativeButton(StringResourceIds.voice_cancel, CancelClickListener())
                        // Only the three buttons can close this dialog.
                        builder.setCancelable(false)
                        // The dialog is shown only if the keyboard view is attached. Without a
                        // window token it cannot be tied to the IME window, so nothing appears.
                        val windowToken = switcher.keyboardView.windowToken
                        if (windowToken != null) {
                            val dialog = builder.create()
                            val window = dialog.window!!
                            val lp = window.attributes
                            lp.token = windowToken
                            // This attaches the dialog to the keyboard's window token so it can
                            // show from the input method service.
                            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
                            window.attributes = lp
                            // This flag sets how the dialog's focus relates to the input method,
                            // so the open dialog does not take the IME's input target.
                            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                            voiceErrorDialog = dialog
                            dialog.show()
                        }
                    }
                }
            }

            functionKey == ToolbarKey.Action.EMOJI -> onUpdateSelection2(-11, -2, -2, false)
            // From API 34 the picker always opens. Below that it opens only when shouldShowPicker
            // accepts the enabled list. If neither branch matches, EARTH does nothing.
            functionKey == ToolbarKey.Action.EARTH && Build.VERSION.SDK_INT >= 34 ->
                subtypeSwitcher.inputMethodManager().showInputMethodPicker()
            functionKey == ToolbarKey.Action.EARTH && subtypeSwitcher.shouldShowPicker(true,
                    subtypeSwitcher.environment.imManager.getEnabledInputMethodList()) ->
                subtypeSwitcher.inputMethodManager().showInputMethodPicker()
            // This applies the settingsValues field before hiding. SETTING below applies the
            // shared instance instead.
            functionKey == ToolbarKey.Action.KEYBOARD_DONE -> {
                inputLogic.applySettings(settingsValues)
                requestHideSelf(0)
                switcher.keyboardView?.TJWPTXK()
            }
            functionKey == ToolbarKey.Action.SETTING -> {
                // Popups are dismissed and the IME hidden before the settings activity starts.
                dismissPopups()
                inputLogic.applySettings(SettingsValues.getInstance())
                requestHideSelf(0)
                switcher.keyboardView?.TJWPTXK()
                val intent = Intent()
                intent.setClass(this, QSettingsActivity::class.java)
                // NEW_TASK is required because the activity is started from a service context, not
                // an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                intent.putExtra("show_home_as_up", false)
                intent.putExtra("entry", "long_press_comma")
                startActivityOnDefaultDisplay(intent)
            }
            // loadKeyboard runs only when switchToKeyboard returns false. That is a full reload
            // with the current editor info and caps state.
            functionKey == ToolbarKey.Action.English -> if (!switcher.switchToKeyboard(0)) {
                switcher.loadKeyboard(currentInputEditorInfo, settingsValues, getCurrentAutoCapsState(), getCurrentRecapitalizeState())
            }

            functionKey == ToolbarKey.Action.Q9 -> if (!switcher.switchToKeyboard(27)) {
                switcher.loadKeyboard(currentInputEditorInfo, settingsValues, getCurrentAutoCapsState(), getCurrentRecapitalizeState())
            }

            // Resets geometry, switcher state and layout state in this order, then reloads so the
            // new layout takes effect.
            functionKey == ToolbarKey.Action.ADJUST_KBD_SINGLE_HAND -> {
                onUpdateSelection2(-32, -2, -2, false)
                switcher.keyboardGeometry.reset()
                switcher.refreshKeyboardState()
                switcher.inputViewBinding.layoutState.reset()
                loadKeyboard()
            }

            functionKey == ToolbarKey.Action.ADJUST_KBD_SPLIT -> {
                switcher.keyboardGeometry.setLayoutMode(KeyboardLayoutMode.Mode.SPLIT)
                switcher.refreshKeyboardState()
                switcher.inputViewBinding.layoutState.reset()
                loadKeyboard()
            }

            functionKey == ToolbarKey.Action.ADJUST_KBD_NORMAL -> {
                switcher.keyboardGeometry.setLayoutMode(KeyboardLayoutMode.Mode.NORMAL)
                switcher.refreshKeyboardState()
                switcher.inputViewBinding.layoutState.reset()
                loadKeyboard()
            }

            functionKey == ToolbarKey.Action.ADJUST_KBD_SIZE -> switcher.inputView.cycleSize()

            functionKey == ToolbarKey.Action.ADJUST_KBD_FLOATING -> {
                Log.i("XZZXZBM","setFloatingKeyboard")
                val geometry = switcher.keyboardGeometry
                // When leaving floating mode, the mode stored under key 16 is restored, or NORMAL
                // if there is none. When entering, the mode under key 32 is used, or FLOATING if
                // there is none. The stored value must be a KeyboardLayoutMode.Mode, or the cast
                // throws.
                if (geometry.currentState().isFloating()) {
                    if (geometry.overrides.containsKey(16)) {
                        geometry.setLayoutMode(geometry.overrides.get(16) as KeyboardLayoutMode.Mode)
                    } else {
                        geometry.setLayoutMode(KeyboardLayoutMode.Mode.NORMAL)
                    }
                } else {
                    if (geometry.overrides.containsKey(32)) {
                        geometry.setLayoutMode(geometry.overrides.get(32) as KeyboardLayoutMode.Mode)
                    }
                    else {
                        geometry.setLayoutMode(KeyboardLayoutMode.Mode.FLOATING)
                    }
                }
                // The keyboard is reloaded after the mode change.
                switcher.refreshKeyboardState()
                loadKeyboard()
            }

        }
    }


    /**
     * The -15 key event is sent on every call, even when the key is not consumed.
     */
    final override fun shouldBlockKey(keyCode: Int): Boolean {
        sendKeyCodeEvent(-15, 0)
        val switcher = keyboardSwitcher
        // The key is consumed only when all three hold: the Q9 keyboard is active, the emoji
        // keyboard is hidden, and at least one candidate is listed. Otherwise false lets the key
        // pass on.
        val q9VisibleNoEmoji = switcher.isQ9Keyboard()
                && !switcher.isEmojiKeyboardShown()
                && candidateView.candidates.isNotEmpty()

        if (q9VisibleNoEmoji) {
            // This reads the shared SettingsValues instance, not the settingsValues field.
            val settingsValues = SettingsValues.getInstance()
            val batch = inputLogic.batchComposer
            val txn = batch.handleKeyCode(settingsValues, switcher, keyCode)
            applyInputTransaction(txn)
            return true
        }

        return false
    }

    fun showUpdateNotice(
        isAutoUpdate: Boolean,
        url: String?,
        externalBrowser: Boolean,
        refreshAccount: Boolean
    ) {
        // getPackageInfo throws NameNotFoundException when the Play Store package is not
        // installed. In that case the sideload handler is used.
        val updateHandler: UpdateHandler = try {
            packageManager.getPackageInfo("com.android.vending", 0)
            UpdateHandler(this, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            SideloadUpdateHandler(this)
        }

        val alertDialog: MaterialAlertDialogBuilder =
            MaterialAlertDialogBuilder(ThemeUtils.themedContext(this))
        val message = getString(
            DialogStringIds.update_notice_for_no_google_play,
            getString(StringResourceIds.ime_q9)
        )
        alertDialog.setMessage(message)
        alertDialog.setTitle(DialogStringIds.update_msg_tilte)
        alertDialog.setPositiveButton(updateHandler.getLabel(), object :DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // For an auto-update the handler is launched whether or not it reports available.
                // Otherwise, if it is not available, the url opens in a browser when
                // externalBrowser is true, or in DownloadActivity when it is false.
                if (isAutoUpdate) {
                    if (updateHandler.isAvailable()) {
                        updateHandler.launch()
                    } else {
                        updateHandler.launch()
                    }
                } else {
                    if (updateHandler.isAvailable()) {
                        updateHandler.launch()
                    } else {
                        if (externalBrowser) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivityOnDefaultDisplay(intent)
                        } else {
                            val intent = Intent()
                            intent.putExtra("link", url)
                            intent.setClass(this@LatinIME, DownloadActivity::class.java)
                            intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            )
                            startActivityOnDefaultDisplay(intent)
                        }
                    }
                }

            }
        })
        alertDialog.setNegativeButton(getString(DialogStringIds.i_see), object :DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The account sync is started before the dialog is dismissed, and only when
                // refreshAccount is true.
                if (refreshAccount) {
                    val accountInfo: AccountInfo = accountSession.getAccountInfo()
                    val task = AccountSyncTask(accountInfo, null)
                    AppScope.launchIn(task)
                }
                dialog?.dismiss()
            }
        })
        // Only the buttons close the update dialog.
        alertDialog.setCancelable(false)
        val dialog = alertDialog.create()
        showAlertDialog(dialog)
    }

    fun translateTouchPoints(codes: IntArray): IntArray {
        // With no keyboard loaded the result still has two slots per code, all -1. For example, 3
        // codes give an array of 6 entries, each -1.
        val keyboard = keyboardSwitcher.getKeyboard() ?: return IntArray(codes.size * 2) { -1 }
        return keyboard.translateTouchPoints(codes)
    }

    /**
     * Checks run in priority order: a pending keyboard refresh first, then the all-false case,
     * then emoji before suggestion. The toolbar is only ever hidden here, and only when composer
     * is false. When composer is true it keeps its current visibility.
     */
    fun updateInputViewVisibility(composer: Boolean, emoji: Boolean, suggestion: Boolean) {
        val switcher = keyboardSwitcher
        when {
            switcher.needsKeyboardRefresh -> {
                textEditor.setComposingVisible(false)
                if (!composer) toolbarView.visibility = View.GONE
                candidateView.setSuggestionsVisible(false)
            }

            !composer && !suggestion && !emoji -> {
                candidateView.setSuggestionsVisible(false)
                textEditor.setComposingVisible(false)
                candidateView.setSuggestionsVisible(false)
            }

            suggestion || emoji -> when {
                emoji -> {
                    textEditor.setComposingVisible(false)
                    candidateView.setSuggestionsVisible(false)
                    if (!composer) if (emoji) toolbarView.visibility = View.GONE else toolbarView.visibility = View.VISIBLE
                }

                suggestion -> {
                    textEditor.setComposingVisible(false)
                    candidateView.setSuggestionsVisible(true)
                    if (!composer) toolbarView.visibility = View.GONE
                }

                else -> {
                    candidateView.setSuggestionsVisible(false)
                    textEditor.setComposingVisible(true)
                    if (!composer) toolbarView.visibility = View.GONE
                }
            }

            else -> {
                // Here the composing view follows composer directly.
                textEditor.setComposingVisible(composer)
                candidateView.setSuggestionsVisible(false)
                if (!composer) toolbarView.visibility = View.GONE
            }
        }
    }


}
