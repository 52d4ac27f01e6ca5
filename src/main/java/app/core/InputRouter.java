/*
 * Builds two input paths over the same main LatinIME, a batch InputProcessor and a
 * SuggestionHandler, and picks between them with batchMode, which no code here writes, so it
 * starts false. handleInput first checks two mode-switch keys that can feed one event to both
 * paths and return early. Otherwise it does special-key cleanup and then dispatches to the active
 * path. finishBatchInput acts only in batch mode, while applySettings and tryFinishInput act only
 * outside it.
 */
package app.core;

import android.view.inputmethod.EditorInfo;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

// Routes input to the batch composer or to the suggestion handler depending on batchMode.
public final class InputRouter {

   public final InputProcessor batchComposer;
   public final SuggestionHandler suggestionHandler;
   public boolean batchMode;
   public final LatinIME ime;

    /**
     * ime backs both the batch composer and the router's own ime, secondaryIme goes only to the
     * composer, and owner only to the suggestion handler. Only facilitator is null-checked.
     */
    public InputRouter(LatinIME ime, LatinIME secondaryIme, LatinIME owner, com.android.inputmethod.latin.DictionaryFacilitator facilitator)
    {
        Intrinsics.checkNotNullParameter(facilitator, "dictionaryFacilitator");
        this.ime = ime;
        this.batchComposer = new InputProcessor(ime, secondaryIme);
        this.suggestionHandler = new SuggestionHandler(ime, owner, facilitator);
    }

    // The names the service also uses for the two halves and the mode.
    public boolean isBatchMode() { return batchMode; }
    public boolean getUseCodeLogic() { return batchMode; }
    public SuggestionHandler getLatinLogic() { return suggestionHandler; }
    public SuggestionHandler getHandlerHolder() { return suggestionHandler; }

    public InputTransaction handleInput(
            SettingsValues settings,
            KeyEventData event,
            int keyboardShiftMode,
            int layoutId,
            LatinIME.LatinImeHandler handler,
            KeyboardController controller,
            EditorInfo info
    ) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(controller, "keyboardSwitcher");
        Intrinsics.checkNotNullParameter(info, "editorInfo");

        // With a keyboard switch pending and batch mode on, both paths see this key. The batch
        // result is marked handled and finished, the suggestion result is marked suppressed, and
        // only the batch result is returned.
        if(event.keyCode == SuggestionHandler.CODE_SWITCH_TO_CODE) {
            if(controller.keyboardSwitchPending && this.batchMode) {
                InputTransaction suggestion = batchComposer.onKeyEvent(settings, event, keyboardShiftMode, layoutId, controller);
                InputTransaction  input = suggestionHandler.processSuggestionInput(settings, event, keyboardShiftMode, layoutId, handler, info);
                suggestion.handled = true;
                suggestion.finished = true;
                input.suppressed = true;
                return suggestion;
            }
        } else if(event.keyCode == -31) {
            // With no pending switch and batch mode off, both paths see key -31. The batch result
            // is flagged restart and suppressed, and startInputView(-31) runs before that result
            // is returned.
            if(!controller.keyboardSwitchPending && !this.batchMode) {
                suggestionHandler.processSuggestionInput(settings, event, keyboardShiftMode, layoutId, handler, info);
                InputTransaction input = batchComposer.onKeyEvent(settings, event, keyboardShiftMode, layoutId, controller);
                input.restart = true;
                input.suppressed = true;
                ime.startInputView(-31);
                return input;
            }
        }

        // This is also reached for -31 or switch-to-code when the early checks fail. The listed
        // codes clear the batch composer's composing state in either mode, and switch-to-code
        // resets the suggestion connection to the editor's initial selection before dispatch.
        if(event.isSpecialKey()) {
            InputProcessor current = batchComposer;
            switch(event.keyCode) {
                case -31:
                case -30:
                case -29:
                case -27:
                case -26:
                case -21:
                case -14:
                case -11:
                case -3:
                    current.resetComposing();
                    break;
                case SuggestionHandler.CODE_SWITCH_TO_CODE:
                    RichInputConnection connection = suggestionHandler.connection;
                    connection.updateSelection(info.initialSelStart, info.initialSelEnd, false);
                    break;
            }
        }

        if(this.batchMode) {
            return this.batchComposer.onKeyEvent(settings, event, keyboardShiftMode, layoutId, controller);
        }
        return this.suggestionHandler.processSuggestionInput(settings, event, keyboardShiftMode, layoutId, handler, info);
    }

    public void finishBatchInput(SettingsValues settingsValues) {
        Intrinsics.checkNotNullParameter(settingsValues, "settingsValues");
        // The settingsValues argument is only null-checked. Theme and keyboard type come from the
        // SettingsValuesHolder instance.
        if(this.batchMode) {
            InputProcessor processor = this.batchComposer;
            ArrayList suggestions = processor.suggestionList;
            LatinIME secondaryIme = processor.secondaryIme;

            SettingsValues current = SettingsValues.SettingsValuesHolder.getInstance();

            // Both branches show the list, even an empty one. Only refreshKeyboard's last argument
            // differs: false when the list is empty, true otherwise.
            if (suggestions.isEmpty()) {
                secondaryIme.getCandidateView().setSuggestions(suggestions, secondaryIme.getCurrentInputEditorInfo(), current.themeSettings);
                secondaryIme.refreshKeyboard(current.keyboardType, false, false);
                return;
            }
            secondaryIme.getCandidateView().setSuggestions(suggestions, secondaryIme.getCurrentInputEditorInfo(), current.themeSettings);
            secondaryIme.refreshKeyboard(current.keyboardType, false, true);
        }
    }

    public boolean tryFinishInput(boolean finishing, int retryCount, LatinIME.LatinImeHandler handler)
    {
        if(!this.batchMode) {
            RichInputConnection connection = suggestionHandler.connection;
            // Forces a refresh when text is selected or the expected start equals -1.
            boolean refresh = connection.hasSelection() || -1 == connection.expectedSelStart;
            // On a failed update with retries left, any queued message 7 is replaced by one
            // carrying finishing as 1 or 0 and one fewer retry, and false is returned. For
            // example, retryCount 2 queues 1. At 0, a failed update still goes on to finish
            // composing.
            if(!connection.updateSelection(connection.expectedSelStart, connection.expectedSelEnd, refresh) && retryCount > 0) {
                handler.removeMessages(7);
                handler.sendMessage(handler.obtainMessage(7, finishing ? 1 : 0, retryCount - 1, null));
                return false;
            }
            connection.finishComposingText();
            if(finishing) {
                handler.postRefreshKeyboard(true, false);
            }
        }
        return true;
    }

    public void applySettings(SettingsValues values)
    {
        Intrinsics.checkNotNullParameter(values, "settingsValues");
        // Settings reach only the suggestion path, and the call is ignored in batch mode.
        if(this.batchMode) {
            return;
        }
        this.suggestionHandler.applySettings(values);
    }
}
