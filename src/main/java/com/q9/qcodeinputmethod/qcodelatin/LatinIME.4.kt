package com.q9.qcodeinputmethod.qcodelatin

import app.core.ActivityLauncher
import app.core.ComposedData
import app.core.CrashReporter
import app.core.DictionaryFacilitatorProvider
import app.core.DismissClickListener
import app.core.EndOfSupportHandler
import app.core.InputHelper
import app.core.InputListener
import app.core.InputLogic
import app.core.InputMethodPickerHost
import app.core.InputViewFactory
import app.core.KeyboardActionDispatcher
import app.core.KeyboardController
import app.core.KeyboardSettings
import app.core.LastComposedWord
import app.core.ServiceComponents
import app.core.SettingsValues
import app.core.Strings
import app.core.SuggestionOptions
import app.core.ThemeUtils
import app.core.UpdateAction
import app.core.UpdateActionClickListener
import app.core.WebUpdateAction
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View

import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.CWLMMYW
import com.android.inputmethod.latin.Dictionary
import com.android.inputmethod.latin.GUDQHSW
import com.android.inputmethod.latin.NgramContext
import com.android.inputmethod.latin.SBFVMMS
import com.android.inputmethod.latin.TJWPTXK
import com.android.inputmethod.latin.utils.BinaryDictionaryUtils
import com.android.inputmethod.latin.utils.ExecutorUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brirerel.inputmethod.InputViewV2
import com.galtelio.toolbar.ToolbarView
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class LatinIME : QLifecycleInputMethodService(), InputListener, CWLMMYW.UNZSMEU,
    KeyboardActionDispatcher.Listener, InputViewFactory, EndOfSupportHandler, InputMethodPickerHost {
    var appContext: Context? = null
    lateinit var toolbarView: ToolbarView
    lateinit var subtypeSwitcher: KeyboardSettings

    var settingsValues: SettingsValues? = null
    val dictionaryFacilitator: SBFVMMS = DictionaryFacilitatorProvider.instance
    val inputLogic: InputLogic = InputLogic(this, this, this, dictionaryFacilitator)
    val subtypeState = SubtypeState()
    val dictionaryPackInstallReceiver = DictionaryPackInstallBroadcastReceiver(this)
    var inputViewPending = false
    lateinit var keyboardSwitcher: KeyboardController
    var compactLayout = false

    lateinit var inputHelper: InputHelper
    lateinit var activityLauncher: ActivityLauncher
    lateinit var serviceComponents: ServiceComponents

    fun finishInputCleanup() {
        super.onFinishInput()
        val facilitator = dictionaryFacilitator
        // The old task is cancelled before rescheduling, so at most one delayed ZECXNNB task is
        // pending. Each finish restarts the one-minute delay.
        if (facilitator.UTFUTKP != null) {
            facilitator.UTFUTKP!!.cancel(true)
            facilitator.UTFUTKP = null
        }
        val executor = ExecutorUtils.UNZSMEU(
            facilitator.RLBMSWX.RLBMSWX
        )
        facilitator.UTFUTKP = executor.schedule(
            SBFVMMS.ZECXNNB(this, facilitator),
            1L, TimeUnit.MINUTES
        )
        val keyboardView = keyboardSwitcher.keyboardView
        keyboardView?.TJWPTXK()

        val inputLogic = inputLogic
        val inputProcessor = inputLogic.batchComposer
        inputProcessor.state.reset()
        val dialogController = inputProcessor.dialogController
        dialogController.current = null

        val suggestionHandler = inputLogic.suggestionHandler
        suggestionHandler.finishInput()

        val inputViewBinding = keyboardSwitcher.inputViewBinding
        if (inputViewBinding != null) {
            val inputView = inputViewBinding.inputView
            val suggestionBarView = inputView.inputViewBinding
            suggestionBarView.suggestionsContainer.setVisibility(View.GONE)
            suggestionBarView.composingBar.root.setVisibility(View.GONE)
        }
    }

    /**
     * Apart from the batchMode branch, every path invokes the callback exactly once. Without a
     * keyboard it gets GUDQHSW.ZECXNNB.
     */
    fun fetchSuggestions(
        typedWordFlag: Int,
        callback: TJWPTXK.UNZSMEU
    ) {
        val keyboard = keyboardSwitcher.keyboard
        if (keyboard == null) {
            callback.UNZSMEU(GUDQHSW.ZECXNNB)
            return
        }

        val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()
        val keyboardGroup = keyboardSwitcher.getKeyboardGroup()

        val inputLogic = inputLogic
        if (inputLogic.batchMode) {
            TODO("getSuggestedWords")
        }

        val suggestionHandler = inputLogic.suggestionHandler
        val capsMode = suggestionHandler.getActualCapsMode(settingsValues, keyboardGroup)

        val wordComposer = suggestionHandler.wordComposer
        // capsMode is applied only when BMLKVLJ() is false, that is, before composing starts.
        if (!wordComposer.BMLKVLJ()) {
            wordComposer.LYNLMAK = capsMode
        }

        val previousWordCount = if (wordComposer.BMLKVLJ()) 2 else 1

        val charFilter = settingsValues.charFilter
        val ngramContext: NgramContext
        // Languages with spaces read context from the connection. Otherwise the last committed
        // word is used, or NgramContext.AZEVNND if nothing was committed.
        if (charFilter.currentLanguageHasSpaces) {
            ngramContext = suggestionHandler.connection.getNgramContext(charFilter, previousWordCount)
        } else if (LastComposedWord.NOT_A_COMPOSED_WORD == suggestionHandler.lastComposedWord) {
            ngramContext = NgramContext.AZEVNND
        } else {
            val committedWord = suggestionHandler.lastComposedWord.committedWord.toString()
            ngramContext = NgramContext(3, arrayOf(NgramContext.UNZSMEU(committedWord)))
        }

        val sessionOptions = SuggestionOptions(settingsValues.blockPotentiallyOffensive)
        val autoCorrectionEnabled = settingsValues.autoCorrectionEnabled

        val suggest = suggestionHandler.suggest
        val isBatchMode = wordComposer.SBFVMMS
        val dictionaryFacilitator = suggest.UNZSMEU
        if (isBatchMode) {
            val typedWord = wordComposer.CWLMMYW.toString()
            val inputPointers = wordComposer.RLBMSWX
            val composedData = ComposedData(inputPointers, isBatchMode, typedWord)
            val results = dictionaryFacilitator.EGHVABX(
                composedData, ngramContext, keyboard, sessionOptions, typedWordFlag
            )

            val defaultLocale = dictionaryFacilitator.EGHVABX.AZEVNND
            val suggestionList = ArrayList(results)
            val size = suggestionList.size
            val mode = wordComposer.LYNLMAK
            val isAllUpperCase = mode == 5 || mode == 1
            val count = wordComposer.FEECRQM
            val isFirstCharCapitalized = if (count <= 1) mode == 7 || mode == 3 else wordComposer.JBQXVCH == count
            if (isAllUpperCase || isFirstCharCapitalized) {
                for (x in 0 until size) {
                    val oldWord = suggestionList[x]
                    val locale = oldWord.SBFVMMS.LUTJJUG ?: defaultLocale
                    val newWord = TJWPTXK.UNZSMEU(oldWord, locale, isFirstCharCapitalized, isAllUpperCase, 0)
                    suggestionList[x] = newWord
                }
            }

            // Keep the typed word out of the first position
            if (suggestionList.size > 1 && TextUtils.equals(suggestionList[0].UNZSMEU, wordComposer.UTFUTKP)) {
                // This swaps the first two entries, so [typed, a, b] becomes [a, typed, b].
                suggestionList.add(1, suggestionList.removeAt(0))
            }

            GUDQHSW.UNZSMEU.UNZSMEU(null, suggestionList)

            // Drop suggestions with a score below the cut-off
            for (loopIndex in suggestionList.size - 1 downTo 0) {
                if (suggestionList[loopIndex].RLBMSWX < -2000000000) {
                    suggestionList.removeAt(loopIndex)
                }
            }

            // This is null when every suggestion fell below the cut-off.
            val firstSuggest: GUDQHSW.UNZSMEU? = if (suggestionList.isEmpty()) null else suggestionList[0]

            callback.UNZSMEU(GUDQHSW(suggestionList, firstSuggest, true, false, typedWordFlag))
            return
        }

        val typedWord = wordComposer.CWLMMYW.toString()
        var i = typedWord.length - 1

        // Count the apostrophes at the end of the typed word
        while (i >= 0) {
            if ('\'' == typedWord[i]) {
                i--
            } else {
                break
            }
        }
        // For example, "dont''" stops the scan at index 3, so the count is 6 - 1 - 3 = 2 and
        // consideredWord is "dont". An all-apostrophe word gives an empty consideredWord, and an
        // empty typed word gives 0.
        val apostrophcount = typedWord.length - 1 - i

        // Only the trailing apostrophes are stripped here. The dictionary lookup below still
        // receives the full typed word; consideredWord is used only for the length check and the
        // score comparison.
        val consideredWord = if (apostrophcount > 0) {
            typedWord.substring(0, typedWord.length - apostrophcount)
        } else {
            typedWord
        }
        val inputPointers = wordComposer.RLBMSWX
        val results = dictionaryFacilitator.EGHVABX(
            ComposedData(inputPointers, isBatchMode, wordComposer.CWLMMYW.toString()),
            ngramContext, keyboard, sessionOptions, typedWordFlag
        )

        val defaultLocale = dictionaryFacilitator.EGHVABX.AZEVNND

        // Unlike the batch path, capitalization here is also suppressed whenever ZECXNNB is set.
        val isFirstCharCapitalized = run {
            val count = wordComposer.FEECRQM
            if (count <= 1) {
                val mode = wordComposer.LYNLMAK
                if (mode == 7 || mode == 3) !wordComposer.ZECXNNB else false
            } else {
                (wordComposer.JBQXVCH == count) && !wordComposer.ZECXNNB
            }
        }

        // Modes 5 and 1 are not checked here; any nonzero LYNLMAK counts while not composing.
        val isAllUpperCase = if (wordComposer.BMLKVLJ()) wordComposer.CXEVXQS else wordComposer.LYNLMAK != 0
        val suggestionList = ArrayList(results)
        val size = suggestionList.size

        // Trailing apostrophes alone also force the rewrite, with the count passed along. The
        // batch path always passes 0.
        if (isAllUpperCase || isFirstCharCapitalized || apostrophcount != 0) {
            for (y in 0 until size) {
                val oldWord = suggestionList[y]
                val locale = oldWord.SBFVMMS.LUTJJUG ?: defaultLocale
                val newWord = TJWPTXK.UNZSMEU(oldWord, locale, isFirstCharCapitalized, isAllUpperCase, apostrophcount)
                suggestionList[y] = newWord
            }
        }

        // Dictionary that suggested the typed word itself, if any
        var sourceDictionary: Dictionary? = null
        // This match runs on the recased list, so the typed word is found only if it equals a
        // suggestion after the capitalization and apostrophe rewrite.
        for (x in suggestionList) {
            if (typedWord == x.UNZSMEU) {
                sourceDictionary = x.SBFVMMS
                break
            }
        }

        val firstOccurrence = GUDQHSW.UNZSMEU.UNZSMEU(typedWord, suggestionList)

        val whitelistedWord: GUDQHSW.UNZSMEU? =
            if (suggestionList.isEmpty() || (suggestionList[0].AZEVNND and 0xff) != 3) null else suggestionList[0]
        val whitelistedString: String? = whitelistedWord?.UNZSMEU

        val isComposing = wordComposer.BMLKVLJ()
        // Auto-correction is refused when the top entry is not whitelisted and either the stripped
        // word has at most one character or a dictionary already produced it. For example, a lone
        // "a" with no whitelisted top entry is never corrected.
        val allowsToBeAutoCorrected =
            !(whitelistedString == null && (consideredWord.length <= 1 || sourceDictionary != null))

        val hasAutoCorrection: Boolean
        // These gates read the raw results, not the recased suggestionList. A top result whose low
        // byte of AZEVNND is 7 blocks correction outright.
        if (autoCorrectionEnabled && allowsToBeAutoCorrected && isComposing && !results.isEmpty()
            && wordComposer.RJVERMA <= 0 && wordComposer.JBQXVCH <= 1 && !wordComposer.ZECXNNB
            && dictionaryFacilitator.EGHVABX.RLBMSWX
            && (results.first().AZEVNND and 0xff) != 7
        ) {
            val targetWord = results.first()
            // When the top suggestion is confident and the typed word is not at index 0,
            // correction is accepted without the per-word checks below.
            if (!results.firstSuggestionExceedsConfidenceThreshold || firstOccurrence == 0) {
                val threshold = suggest.BMLKVLJ
                if (targetWord == null) {
                    hasAutoCorrection = false
                } else {
                    val kind = targetWord.AZEVNND
                    val isWhitelisted = (kind and 0xff) == 3
                    val targetString = targetWord.UNZSMEU
                    // A non-whitelisted target needs bit 0x10000000 set and a score of at least
                    // suggest.BMLKVLJ, which updateLocale fills from autoCorrectionThreshold.
                    if (!isWhitelisted && ((kind and 0x10000000) == 0
                                || !(BinaryDictionaryUtils.UNZSMEU(targetWord.RLBMSWX, consideredWord, targetString) >= threshold))
                    ) {
                        hasAutoCorrection = false
                    } else {
                        val locale: Locale? = targetWord.SBFVMMS.LUTJJUG
                        if (locale != null) {
                            // The per-language cap blocks only targets that contain a space and
                            // exceed it. A language with no entry has no cap.
                            val maxLength = TJWPTXK.EGHVABX[locale.language]
                            hasAutoCorrection = !(maxLength != null && targetString.length > maxLength
                                    && -1 != targetString.indexOf(' '))
                        } else {
                            hasAutoCorrection = true
                        }
                    }
                }
            } else {
                hasAutoCorrection = true
            }
        } else {
            hasAutoCorrection = false
        }

        val typedWordInfo = GUDQHSW.UNZSMEU(
            typedWord, "", Int.MAX_VALUE, 0, sourceDictionary ?: Dictionary.YLTZLTC, -1, -1
        )

        if (!TextUtils.isEmpty(typedWord)) {
            // The typed word is inserted after firstOccurrence and whitelistedWord are taken, so
            // those refer to positions in the list without it. An empty typed word is not inserted
            // but is still passed as the typed-word info.
            suggestionList.add(0, typedWordInfo)
        }

        val inputStyle = if (!isComposing) {
            // When not composing, the style comes from whether results start a sentence; otherwise
            // the caller's flag is kept.
            if (results.isBeginningOfSentence) 7 else 6
        } else {
            typedWordFlag
        }

        // Later code treats -1 as not found. The word is also valid while composing when
        // auto-correction is not allowed for it.
        val isTypedWordValid = firstOccurrence > -1 || isComposing && !allowsToBeAutoCorrected

        callback.UNZSMEU(
            GUDQHSW(
                suggestionList,
                typedWordInfo,
                isTypedWordValid,
                hasAutoCorrection,
                inputStyle
            )
        )
    }

    override fun showEndOfSupportDialog(): Int {
        val updateAction = try {
            // getPackageInfo throws NameNotFoundException when the store package is absent, which
            // falls back to the web update action.
            packageManager.getPackageInfo("com.android.vending", 0)
            UpdateAction(this, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            WebUpdateAction(this)
        }

        val builder = MaterialAlertDialogBuilder(ThemeUtils.wrapContext(this))
        builder.setMessage(Strings.update_end_support)
        builder.setTitle(Strings.update_title_end_support)
        builder.setPositiveButton(updateAction.getButtonText(), UpdateActionClickListener(updateAction))
        builder.setNegativeButton(getString(Strings.i_see), DismissClickListener())
        // The dialog is not cancelable, so only its two buttons close it.
        builder.setCancelable(false)
        showAlertDialog(builder.create())
        keyboardSwitcher.isHardwareKeyboardDetected = true
        inputViewPending = true
        return 3524186
    }

    fun refreshInputView() {
        reloadKeyboard(
            SettingsValues.SettingsValuesHolder.getInstance().forceKeyboardReload,
            false,
            false
        )
    }

    fun reloadMainDictionary() {
        // This throws if settingsValues has not been set yet.
        val settings = settingsValues!!
        val facilitator = dictionaryFacilitator
        facilitator.ZECXNNB(
            this, facilitator.EGHVABX.AZEVNND,
            settings.useContactsDictionary,
            settings.usePersonalizedDictionaries,
            true, "", "", this
        )
    }

    fun commitTextToInput(preViewBuffer: String?) {
        // This key event is sent even when the text is null or no connection exists.
        sendKeyCodeEvent(-15, 0)
        try {
            if (currentInputConnection != null) {
                preViewBuffer?.let { currentInputConnection.commitText(it, 1) }
            }
        } catch (e: Exception) {
            CrashReporter.log(preViewBuffer)
            CrashReporter.recordException(e)
        }
    }

    override fun createInputView(): InputViewV2 {
        val context = appContext
        val settingsValue = settingsValues
        return keyboardSwitcher.createInputView(context, compactLayout, settingsValue)
    }

    /**
     * 修改当前service 的 dictionaryFacilitator
     **/
    fun updateLocale(locale: Locale) {
        val settings = settingsValues!!
        val useContactsDictionary = settings.useContactsDictionary
        val usePersonalizedDictionaries = settings.usePersonalizedDictionaries
        dictionaryFacilitator.ZECXNNB(
            this, locale, useContactsDictionary,
            usePersonalizedDictionaries,
            false,
            "", "",
            this
        )
        // When auto-correction is off, the previous threshold stays in place.
        if (settings.autoCorrectionEnabled) {
            val suggest = inputLogic.suggestionHandler.suggest
            suggest.BMLKVLJ = settings.autoCorrectionThreshold
        }
    }

    override fun showInputMethodPicker(): Boolean {
        // The picker opens only with no dialog showing and more than one enabled input method. The
        // return value reports whether it was shown.
        if (!isDialogShowing()) {
            if (subtypeSwitcher.hasMultipleEnabledInputMethods(
                    true,
                    subtypeSwitcher.inputMethodManagerHolder.inputMethodManager.enabledInputMethodList
                )
            ) {
                subtypeSwitcher.getInputMethodManager().showInputMethodPicker()
                return true
            }
        }
        return false
    }

    override fun getInputViewFlags(): Int {
        updateKeyboardLayout(
            false, null,
            false, false
        )
        return 3524186
    }
}
