/*
 * Builds the settings screens as composable functions. SettingsRoot supplies a navigation
 * controller and calls SettingsScaffold, which derives a title from the current route, observes
 * AppState's loading flag and snackbar message, and lays out a top bar, a snackbar host and a
 * content slot. SettingsNavHost looks up a NavViewModel, remembers a NavGraphSetup and passes
 * navController, "setting_Graph" and that setup to BKKQFPN.UNZSMEU. SettingsTitle draws the top
 * bar from a SettingsTitleValue and a back action. All four functions encode per-argument change
 * bits in $dirty, skip their body when every slot reports no change, and end by registering a
 * recompose object that holds their own arguments.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigator;

import CTRPPLZ.ADJYJDV;
import CTRPPLZ.AQGTAHV;
import CTRPPLZ.AUKNBXL;
import CTRPPLZ.BGUQNQV;
import CTRPPLZ.BKKQFPN;
import CTRPPLZ.CMQRJNE;
import CTRPPLZ.CSUNSXH;
import CTRPPLZ.CTEDBQM;
import CTRPPLZ.DMKPQHA;
import CTRPPLZ.DPBPXPW;
import CTRPPLZ.DPCBGRN;
import CTRPPLZ.ECLAKCC;
import CTRPPLZ.EUQRJDK;
import CTRPPLZ.FDFHYMC;
import CTRPPLZ.FDFHYMC$UNZSMEU$UNZSMEU;
import CTRPPLZ.FEVURFV;
import CTRPPLZ.KZBNKTM;
import CTRPPLZ.NJXFXVJ;
import CTRPPLZ.NTTKATQ;
import CTRPPLZ.QFCWYEY;
import CTRPPLZ.QHLLUKP;
import CTRPPLZ.VDDMVWS;
import CTRPPLZ.VNXUYFR;
import CTRPPLZ.VZHLWWJ;
import CTRPPLZ.XBAGFXB;
import CTRPPLZ.XPPBKSW;
import CTRPPLZ.dh;
import CTRPPLZ.f80;
import CTRPPLZ.fq0;
import CTRPPLZ.g80;
import CTRPPLZ.hq0;
import CTRPPLZ.mn;
import CTRPPLZ.oq0;

public final class SettingsNavigation {
    public static final void SettingsNavHost(final CTEDBQM rootNavHostController, final CTEDBQM navController, final AppState appState, FDFHYMC composer, final int $changed) {
        
        int $dirty;
        QFCWYEY $composer;
        
        AUKNBXL.SBFVMMS(rootNavHostController, "rootNavHostController");
        AUKNBXL.SBFVMMS(navController, "navController");
        $composer = composer.TJWPTXK(-1903869745);
        
        // Each argument takes a two-bit slot: 4 or 2 for rootNavHostController, 32 or 16 for
        // navController and 256 or 128 for appState, with the higher value used when LYNLMAK
        // returns true. The caller's $changed is merged into the result.
        $dirty = ($composer.LYNLMAK(rootNavHostController) ? 4 : 2) | $changed | ($composer.LYNLMAK(navController) ? 32 : 16)
                | ($composer.LYNLMAK(appState) ? 256 : 128);
        // Mask 147 keeps the lowest bit (1) and the low bit of each slot. The result is 146
        // (2|16|128) only when every slot holds its low value and the lowest bit is clear. For
        // example, $dirty 146 skips the body when QCXVSQY is also true, while 148
        // (rootNavHostController at 4) gives 144 and runs the body.
        if (($dirty & 147) == 146 && $composer.QCXVSQY()) {
            $composer.MEXRNGE();
        } else {
            oq0 viewModelStoreOwner = CMQRJNE.UNZSMEU($composer);
            // The NavViewModel lookup below needs an owner, so a missing one stops composition
            // with this exception.
            if (viewModelStoreOwner == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            }
            $composer.ZECXNNB(1729797275);
            // Creation extras come from the owner when it implements BGUQNQV, otherwise from the
            // fixed ADJYJDV.UNZSMEU.BMLKVLJ value.
            ADJYJDV creationExtras = viewModelStoreOwner instanceof BGUQNQV ? ((BGUQNQV) viewModelStoreOwner).getDefaultViewModelCreationExtras() : ADJYJDV.UNZSMEU.BMLKVLJ;
            fq0 navViewModelV = hq0.UNZSMEU(ECLAKCC.UNZSMEU.BMLKVLJ(NavViewModel.class), viewModelStoreOwner, creationExtras, $composer);
            $composer.DLZYPPP(false);
            NavViewModel sharedViewModel = (NavViewModel) navViewModelV;
            
            $composer.FJGDZEJ(-756775314);
            boolean iChanged = $composer.LYNLMAK(rootNavHostController) | $composer.LYNLMAK(navController) | $composer.LYNLMAK(appState) | $composer.LYNLMAK(viewModelStoreOwner);
            Object objRememberedValue = $composer.SBFVMMS();
            // The graph setup is rebuilt when any of the three arguments or the owner changes, or
            // while the slot still holds the FDFHYMC.UNZSMEU.UNZSMEU marker. Otherwise the stored
            // instance is reused.
            if (iChanged || objRememberedValue == FDFHYMC.UNZSMEU.UNZSMEU) {
                objRememberedValue = new NavGraphSetup(navController, viewModelStoreOwner, rootNavHostController, appState);
                $composer.YLTZLTC(objRememberedValue);
            }
            EUQRJDK graphBuilder = (EUQRJDK) objRememberedValue;
            $composer.DLZYPPP(false);
            
            // (($dirty >> 3) & 14) shifts navController's 32/16 bits down to 4/2, the
            // first-argument slot of this call, because navController is passed first. For
            // example, 32 >> 3 = 4.
            BKKQFPN.UNZSMEU(navController, null, null, "setting_Graph", null, null, null, null, graphBuilder, $composer, (($dirty >> 3) & 14) | 24624);
        }
        // When XWLRECK returns a scope, its RLBMSWX gets an object that captures all three
        // arguments together with the incoming $changed rather than $dirty.
        VDDMVWS recomposeScopeEndRestartGroup = $composer.XWLRECK();
        if (recomposeScopeEndRestartGroup != null) {
            recomposeScopeEndRestartGroup.RLBMSWX = new SettingsNavHostRecompose(rootNavHostController, navController, appState, $changed);
        }
    }
    
    /**
     * Only rootNavHostController goes through the AUKNBXL.SBFVMMS check here; navController and
     * appState are used without it.
     */
    public static final void SettingsScaffold(final CTEDBQM rootNavHostController, final CTEDBQM navController, final AppState appState, FDFHYMC composer, final int $changed) {
        
        int $dirty;
        QFCWYEY $composer;
        
        AUKNBXL.SBFVMMS(rootNavHostController, "rootNavHostController");
        $composer = composer.TJWPTXK(1467481616);
        // A slot is queried only when the caller left it at 0. If $changed already has bits under
        // mask 6, they are kept unchanged, and the same rule applies to mask 48 (navController)
        // and mask 384 (appState).
        if (($changed & 6) == 0) {
            $dirty = (($composer.LYNLMAK(rootNavHostController) ? 4 : 2) | $changed);
        } else {
            $dirty = $changed;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer.LYNLMAK(navController) ? 32 : 16;
        }
        // The appState bits are merged only inside this test. The result is compared with 146
        // under mask 147, the same way as in SettingsNavHost.
        if (((($changed & 384) == 0 ? $dirty | ($composer.LYNLMAK(appState) ? 256 : 128) : $dirty) & 147) == 146 && $composer.QCXVSQY()) {
            $composer.MEXRNGE();
        } else {
            $composer.QVMKJEN();
            // If the lowest bit of $changed is set and JCZSFHC returns false, MEXRNGE runs before
            // AJJAXFK, and the body then continues either way.
            if (($changed & 1) != 0 && !$composer.JCZSFHC()) {
                $composer.MEXRNGE();
            }
            $composer.AJJAXFK();
            Object[] saveableInputs = new Object[0];
            $composer.FJGDZEJ(-517120399);
            Object objRememberedValue = $composer.SBFVMMS();
            FDFHYMC$UNZSMEU$UNZSMEU empty = FDFHYMC.UNZSMEU.UNZSMEU;
            // Neither SaveableInitializer nor the snackbar state dh has a change key. Each is
            // created only while its slot holds the empty marker, and later compositions reuse the
            // stored instance.
            if (objRememberedValue == empty) {
                objRememberedValue = new SaveableInitializer(1);
                $composer.YLTZLTC(objRememberedValue);
            }
            FEVURFV saveableInitializer = (FEVURFV) objRememberedValue;
            $composer.DLZYPPP(false);
            KZBNKTM savedState = (KZBNKTM) AQGTAHV.QCXVSQY(saveableInputs, null, saveableInitializer, $composer, 3072, 6);
            $composer.FJGDZEJ(-517114153);
            Object snackbarRememberedValue = $composer.SBFVMMS();
            if (snackbarRememberedValue == empty) {
                snackbarRememberedValue = new dh();
                $composer.YLTZLTC(snackbarRememberedValue);
            }
            dh snackbarState = (dh) snackbarRememberedValue;
            $composer.DLZYPPP(false);
            
            mn localContext = AndroidCompositionLocals_androidKt.LocalContext;
            final Object context = $composer.BUXEBLT(localContext);
            // activity is null when LocalContext yields something other than an Activity, and
            // NavigationAction receives that null unchanged.
            final Activity activity = context instanceof Activity ? (Activity) context : null;
            NavBackStackEntry navBackStackEntry = (NavBackStackEntry) NJXFXVJ.RJVERMA(navController.NGQZMNC, null, null, $composer, 48, 2).getValue();
            
            NavDestination destination;
            // The current back stack entry comes from navController.NGQZMNC. route is null when
            // there is no entry or when the entry's destination is null.
            String route = navBackStackEntry != null && (destination = navBackStackEntry.getDestination()) != null ? destination.getRoute() : null;
            
            Context applicationContext = ((Context) $composer.BUXEBLT(localContext)).getApplicationContext();
            AUKNBXL.ZECXNNB(applicationContext, "getApplicationContext(...)");
            
            // The title is taken from the first group of routes that matches, else the general settings title is shown
            String chineseTitle;
            if (AUKNBXL.BMLKVLJ(route, "chinese_graph")) {
                chineseTitle = applicationContext.getString(StringResourceIds.chinese_setting);
            } else if (AUKNBXL.BMLKVLJ(route, "chinese/main")) {
                chineseTitle = applicationContext.getString(StringResourceIds.chinese_setting);
            } else {
                chineseTitle = "";
            }
            // An empty string marks a group with no match: it yields a null title there, so the
            // next group is tried. Every matched title is wrapped with true as its flag.
            SettingsTitleValue title = chineseTitle.length() == 0 ? null : new SettingsTitleValue(chineseTitle, true);
            
            if (title == null) {
                String englishTitle;
                if (AUKNBXL.BMLKVLJ(route, "english_graph")) {
                    englishTitle = applicationContext.getString(StringResourceIds.english_setting);
                } else if (AUKNBXL.BMLKVLJ(route, "english/main")) {
                    englishTitle = applicationContext.getString(StringResourceIds.english_setting);
                } else {
                    englishTitle = "";
                }
                title = englishTitle.length() == 0 ? null : new SettingsTitleValue(englishTitle, true);
                
                if (title == null) {
                    String appearanceTitle;
                    // Both "appearance" and "appearance_graph" map to the appearance title, while
                    // "appearance/symbol_layout" gets pref_symbol_layout.
                    if (AUKNBXL.BMLKVLJ(route, "appearance") || AUKNBXL.BMLKVLJ(route, "appearance_graph")) {
                        appearanceTitle = applicationContext.getString(StringResourceIds.appearance);
                        AUKNBXL.RLBMSWX(appearanceTitle);
                    } else if (AUKNBXL.BMLKVLJ(route, "appearance/symbol_layout")) {
                        appearanceTitle = applicationContext.getString(StringResourceIds.pref_symbol_layout);
                        AUKNBXL.RLBMSWX(appearanceTitle);
                    } else {
                        appearanceTitle = "";
                    }
                    title = appearanceTitle.length() == 0 ? null : new SettingsTitleValue(appearanceTitle, true);
                    
                    if (title == null) {
                        String aboutTitle;
                        // Example: "about/log" resolves to the changelog string here.
                        // "about/download" gets an empty string, passes through the contact,
                        // advanced and tool groups, and ends at option_str_setting.
                        if (AUKNBXL.BMLKVLJ(route, "about/log")) {
                            aboutTitle = applicationContext.getString(ResourceStrings.q9_changelog);
                        } else if (AUKNBXL.BMLKVLJ(route, "about/comment")
                                || AUKNBXL.BMLKVLJ(route, "about/main")
                                || AUKNBXL.BMLKVLJ(route, "about_graph")) {
                            aboutTitle = applicationContext.getString(ResourceStrings.about);
                        } else {
                            // "about/download" has no title of its own
                            aboutTitle = "";
                        }
                        title = aboutTitle.length() == 0 ? null : new SettingsTitleValue(aboutTitle, true);
                        
                        if (title == null) {
                            String contactTitle;
                            // Three contact routes, including "contact/main_arg", share
                            // contact_us_title.
                            if (AUKNBXL.BMLKVLJ(route, "contact/main_arg")
                                    || AUKNBXL.BMLKVLJ(route, "contact_graph")
                                    || AUKNBXL.BMLKVLJ(route, "contact/main")) {
                                contactTitle = applicationContext.getString(ResourceStrings.contact_us_title);
                            } else {
                                contactTitle = "";
                            }
                            title = contactTitle.length() == 0 ? null : new SettingsTitleValue(contactTitle, true);
                            
                            if (title == null) {
                                String advancedTitle;
                                if (AUKNBXL.BMLKVLJ(route, "Advance_graph")) {
                                    advancedTitle = applicationContext.getString(StringResourceIds.settings_screen_advanced);
                                } else if (AUKNBXL.BMLKVLJ(route, "Advance/main")) {
                                    advancedTitle = applicationContext.getString(StringResourceIds.settings_screen_advanced);
                                } else {
                                    advancedTitle = "";
                                }
                                title = advancedTitle.length() == 0 ? null : new SettingsTitleValue(advancedTitle, true);
                                
                                if (title == null) {
                                    String toolTitle = "";
                                    if (AUKNBXL.BMLKVLJ(route, "tool_graph")) {
                                        toolTitle = applicationContext.getString(StringResourceIds.q9_tool_title);
                                    } else if (AUKNBXL.BMLKVLJ(route, "tool/main")) {
                                        toolTitle = applicationContext.getString(StringResourceIds.q9_tool_title);
                                    }
                                    // The tool group is the last one checked, so a route that
                                    // matches no group ends at option_str_setting, and title is
                                    // non-null on every path after this block.
                                    if (toolTitle.length() != 0) {
                                        title = new SettingsTitleValue(toolTitle, true);
                                    } else {
                                        String settingsTitle = applicationContext.getString(StringResourceIds.option_str_setting);
                                        AUKNBXL.ZECXNNB(settingsTitle, "getString(...)");
                                        title = new SettingsTitleValue(settingsTitle, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // loading and, further down, snackbarMessage are both observed from AppState through
            // NJXFXVJ.LYNLMAK and read with getValue. loading feeds the top bar and
            // snackbarMessage feeds the snackbar effect.
            boolean loading = (Boolean) NJXFXVJ.LYNLMAK(appState.loading, $composer).getValue();
            
            $composer.FJGDZEJ(-517100150);
            boolean backChanged = $composer.LYNLMAK(navController) | $composer.LYNLMAK(activity);
            Object backRememberedValue = $composer.SBFVMMS();
            // The back action is rebuilt whenever navController or activity changes, so the stored
            // NavigationAction holds the current controller and activity.
            if (backChanged || backRememberedValue == empty) {
                backRememberedValue = new NavigationAction(3, navController, activity);
                $composer.YLTZLTC(backRememberedValue);
            }
            final FEVURFV onBackAction = (FEVURFV) backRememberedValue;
            $composer.DLZYPPP(false);
            
            SnackbarMessage snackbarMessage = (SnackbarMessage) NJXFXVJ.LYNLMAK(appState.snackbarMessage, $composer).getValue();
            
            // message is the platform's android.R.string.ok text, passed to SnackbarEffect as the
            // label alongside the SnackbarMessage.
            String message = XPPBKSW.FGUKNNA($composer, android.R.string.ok);
            
            $composer.FJGDZEJ(-517071634);
            // KLRDBXJ checks the two message values and LYNLMAK checks appState. A new
            // SnackbarMessage, a changed OK string or a different AppState each create a new
            // SnackbarEffect.
            boolean snackbarChanged = $composer.KLRDBXJ(snackbarMessage) | $composer.KLRDBXJ(message) | $composer.LYNLMAK(appState);
            Object effectRememberedValue = $composer.SBFVMMS();
            if (snackbarChanged || effectRememberedValue == empty) {
                SnackbarEffect snackbarEffect = new SnackbarEffect(snackbarMessage, snackbarState, message, appState, null);
                $composer.YLTZLTC(snackbarEffect);
                effectRememberedValue = snackbarEffect;
            }
            VZHLWWJ effectBlock = (VZHLWWJ) effectRememberedValue;
            $composer.DLZYPPP(false);
            // The remembered effect block is handed to QHLLUKP.RLBMSWX together with
            // snackbarMessage.
            QHLLUKP.RLBMSWX($composer, effectBlock, snackbarMessage);
            
            // The three slot lambdas are wrapped by DPCBGRN.BMLKVLJ with fixed integer keys. The
            // top bar captures loading, route, the back action and the resolved title; the
            // snackbar host captures only snackbarState; the content captures both controllers and
            // appState.
            XBAGFXB.UNZSMEU(
                    null,
                    DPCBGRN.BMLKVLJ(1760001996, new SettingsTopBar(loading, route, onBackAction, title), $composer),
                    NTTKATQ.UNZSMEU_4,
                    DPCBGRN.BMLKVLJ(1219572490, new SettingsSnackbarHost(snackbarState), $composer),
                    null,
                    0,
                    0L,
                    0L,
                    null,
                    DPCBGRN.BMLKVLJ(622791905, new SettingsContent(rootNavHostController, navController, appState), $composer),
                    $composer,
                    805309872,
                    497);
        }
        VDDMVWS recomposeScopeEndRestartGroup = $composer.XWLRECK();
        if (recomposeScopeEndRestartGroup != null) {
            recomposeScopeEndRestartGroup.RLBMSWX = new SettingsScaffoldRecompose(rootNavHostController, navController, appState, $changed);
        }
    }
    
    public static final void SettingsTitle(final SettingsTitleValue title, final FEVURFV onBack, FDFHYMC composer, final int $changed) {
        
        int $dirty;
        QFCWYEY $composer;
        
        $composer = composer.TJWPTXK(957871370);
        
        // title is checked with KLRDBXJ and onBack with LYNLMAK, giving only the 4/2 and 32/16
        // slots. The skip mask is therefore 19 (16|2|1) and the target is 18. For example, 18
        // skips when QCXVSQY is true, while 20 (title at 4) gives 16 and runs the body.
        $dirty = ($composer.KLRDBXJ(title) ? 4 : 2) | $changed | ($composer.LYNLMAK(onBack) ? 32 : 16);
        if (($dirty & 19) == 18 && $composer.QCXVSQY()) {
            $composer.MEXRNGE();
        } else {
            $composer.QVMKJEN();
            if (($changed & 1) != 0 && !$composer.JCZSFHC()) {
                $composer.MEXRNGE();
            }
            $composer.AJJAXFK();
            
            float defaultSize = g80.UNZSMEU;
            long defaultContentColor = DMKPQHA.ZECXNNB;
            // The bar colours come from g80.UNZSMEU: the first is the UNZSMEU value of the
            // CSUNSXH.UNZSMEU_4 local, and the next two are both DMKPQHA.ZECXNNB.
            f80 topAppBarColors = g80.UNZSMEU(((VNXUYFR) $composer.BUXEBLT(CSUNSXH.UNZSMEU_4)).UNZSMEU, defaultContentColor, defaultContentColor, $composer);
            
            // The title text and the navigation icon are separate slot lambdas built from the same
            // title, and only the navigation one receives onBack.
            DPBPXPW.UNZSMEU(DPCBGRN.BMLKVLJ(362496389, new SettingsTitleText(title), $composer),
                    null,
                    DPCBGRN.BMLKVLJ(1309534275, new SettingsTitleNavigation(title, onBack), $composer),
                    NTTKATQ.EGHVABX_3,
                    0.0f,
                    null,
                    topAppBarColors,
                    $composer,
                    3462
            );
        }
        
        VDDMVWS recomposeScopeEndRestartGroup = $composer.XWLRECK();
        if (recomposeScopeEndRestartGroup != null) {
            // SettingsTitleRecompose takes $changed and the constant 1 before title and onBack.
            // The other recompose objects here take their arguments first and $changed last.
            recomposeScopeEndRestartGroup.RLBMSWX = new SettingsTitleRecompose(
                    $changed,
                    1,
                    title,
                    onBack
            );
        }
    }
    
    /**
     * The navController argument is replaced at the start unless the restart check below takes the
     * MEXRNGE path.
     */
    public static final void SettingsRoot(final CTEDBQM rootNavHostController, CTEDBQM navController, final AppState appState, FDFHYMC composer, final int $changed) {
        
        QFCWYEY $composer;
        int $dirty;
        
        $composer = composer.TJWPTXK(1045116133);
        
        // navController is always treated as changed, since it is created here by default
        $dirty = ($composer.LYNLMAK(rootNavHostController) ? 4 : 2) | $changed | 16 | ($composer.LYNLMAK(appState) ? 256 : 128);
        if (($dirty & 147) == 146 && $composer.QCXVSQY()) {
            $composer.MEXRNGE();
        } else {
            $composer.QVMKJEN();
            // If the lowest bit of $changed is set and JCZSFHC returns false, the caller's
            // navController is kept. In every other case AQGTAHV.URBCAKQ builds a new one from an
            // empty navigator array, and the argument is discarded.
            if (($changed & 1) != 0 && !$composer.JCZSFHC()) {
                $composer.MEXRNGE();
            } else {
                navController = AQGTAHV.URBCAKQ(new Navigator[0], $composer);
            }
            // ~112 clears bits 16, 32 and 64, the navController slot, because the value passed on
            // may differ from the caller's. The later & 1022 drops the lowest bit. For example,
            // $dirty 146 becomes 130 and is passed to SettingsScaffold as 130.
            int $dirty2 = $dirty & ~112;
            $composer.AJJAXFK();
            SettingsScaffold(rootNavHostController, navController, appState, $composer, $dirty2 & 1022);
        }
        VDDMVWS recomposeScopeEndRestartGroup = $composer.XWLRECK();
        // The recompose object captures the navController in use after this call, which may be the
        // one created above rather than the caller's argument.
        if (recomposeScopeEndRestartGroup != null) {
            recomposeScopeEndRestartGroup.RLBMSWX = new SettingsRootRecompose(
                    rootNavHostController,
                    navController,
                    appState,
                    $changed
            );
        }
    }
}
