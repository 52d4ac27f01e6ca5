/*
 * Composable destination body that looks up an AppState view model from the owner captured at
 * construction. It then passes the entry's arguments, both controllers and that AppState to
 * SettingsEntryBinder.bind. invoke receives a scope, the back stack entry, a composer and a change
 * mask, in that order, and casts each one to its expected type, so an argument of the wrong type
 * throws ClassCastException.
 */
package app.core;

import android.os.Bundle;

import androidx.navigation.NavBackStackEntry;

import CTRPPLZ.ADJYJDV;
import CTRPPLZ.AUKNBXL;
import CTRPPLZ.BGUQNQV;
import CTRPPLZ.CTEDBQM;
import CTRPPLZ.ECLAKCC;
import CTRPPLZ.FDFHYMC;
import CTRPPLZ.KWTBJXR;
import CTRPPLZ.RACBWDN;
import CTRPPLZ.fq0;
import CTRPPLZ.hq0;
import CTRPPLZ.oq0;
import CTRPPLZ.wh0;

public final class SettingsEntryContent implements KWTBJXR {
    public final oq0 owner;
    public final CTEDBQM navController;
    public final CTEDBQM rootNavHostController;

    public SettingsEntryContent(oq0 owner, CTEDBQM navController, CTEDBQM rootNavHostController) {
        this.owner = owner;
        this.navController = navController;
        this.rootNavHostController = rootNavHostController;
    }

    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        RACBWDN $this$composable = (RACBWDN) scopeArg;
        NavBackStackEntry navbackStackEntry = (NavBackStackEntry) entryArg;
        FDFHYMC $composer = (FDFHYMC) composerArg;
        ((Number) changedArg).intValue();
        AUKNBXL.SBFVMMS($this$composable, "$this$composable");
        AUKNBXL.SBFVMMS(navbackStackEntry, "navbackStackEntry");
        
        
        // getArguments may return null for an entry without arguments, and the bundle is passed on
        // to bind as it is.
        Bundle bundle = navbackStackEntry.getArguments();
        
        $composer.ZECXNNB(1729797275);
        oq0 viewModelStoreOwner = this.owner;
        // Creation extras come from the owner when it implements BGUQNQV, otherwise from the fixed
        // ADJYJDV.UNZSMEU.BMLKVLJ value.
        ADJYJDV creationExtras = viewModelStoreOwner instanceof BGUQNQV ? ((BGUQNQV) viewModelStoreOwner).getDefaultViewModelCreationExtras() : ADJYJDV.UNZSMEU.BMLKVLJ;
        fq0 viewModelV = hq0.UNZSMEU(ECLAKCC.UNZSMEU.BMLKVLJ(AppState.class), viewModelStoreOwner, creationExtras, $composer);
        $composer.AKBZYQR();
        AppState appState = (AppState) viewModelV;
        SettingsEntryBinder.bind(navController, rootNavHostController, bundle, appState, true, $composer, 24576, 0);
        
        return wh0.UNZSMEU;
    }
}
