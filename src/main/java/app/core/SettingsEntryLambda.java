/*
 * Destination body that forwards the entry's arguments to SettingsEntryBinder.bind, using the
 * AppState captured at construction instead of looking one up on each call. Unlike
 * SettingsEntryContent, it passes rootNavHostController before navController and uses false, 0 and
 * 16 as its trailing arguments.
 */
package app.core;

import android.os.Bundle;

import androidx.navigation.NavBackStackEntry;

import CTRPPLZ.AUKNBXL;
import CTRPPLZ.CTEDBQM;
import CTRPPLZ.FDFHYMC;
import CTRPPLZ.KWTBJXR;
import CTRPPLZ.RACBWDN;
import CTRPPLZ.wh0;

public final class SettingsEntryLambda implements KWTBJXR {
    public final CTEDBQM rootNavHostController;
    public final CTEDBQM navController;
    public final AppState viewModel;

    public SettingsEntryLambda(CTEDBQM rootNavHostController, CTEDBQM navController, AppState viewModel) {
        this.rootNavHostController = rootNavHostController;
        this.navController = navController;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        RACBWDN $this$composable = (RACBWDN) scopeArg;
        NavBackStackEntry it = (NavBackStackEntry) entryArg;
        FDFHYMC $composer = (FDFHYMC) composerArg;
        ((Number) changedArg).intValue();
        AUKNBXL.SBFVMMS($this$composable, "$this$composable");
        AUKNBXL.SBFVMMS(it, "it");
        
        
        Bundle bundle = it.getArguments();
        
        SettingsEntryBinder.bind(rootNavHostController, navController, bundle, viewModel, false, $composer, 0, 16);
        
        return wh0.UNZSMEU;
    }
}
