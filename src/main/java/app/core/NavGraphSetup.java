package app.core;

import androidx.navigation.NavDeepLink;
import androidx.navigation.NavDeepLinkDslBuilder;
import androidx.navigation.NavGraph;
import androidx.navigation.NavigatorProvider;
import java.util.List;

/**
 * Each call of invoke appends a new set of nodes to the builder it is given. Nothing here checks
 * whether that builder already holds them, so the instance itself keeps no record of what it has
 * added.
 */
public final class NavGraphSetup implements NavGraphInitializer {
    /**
     * Read only once, to build the SettingsEntryLambda for the settings entry destination; no
     * section graph receives it.
     */
    public final AppState appState;
    /**
     * Passed only to SettingsEntryLambda and SettingsGraphBuilder. Every later section builder is
     * handed navController instead.
     */
    public final AppNavController mainController;
    /**
     * Passed to the settings entry lambda, to SettingsGraphBuilder and, through a local copy
     * inside invoke, to every section and purchase-step builder.
     */
    public final AppNavController navController;
    /**
     * Given to SettingsGraphBuilder and to each of the five purchase-step builders; no other
     * destination receives it.
     */
    public final SettingsRepository settingsStore;

    /**
     * The parameter order differs from the field order. The first and third parameters are both
     * AppNavController, so swapping them at a call site still compiles. It would send every
     * section graph through mainController and the settings pieces through the other controller.
     */
    public NavGraphSetup(AppNavController navController, SettingsRepository settingsRepository, AppNavController mainController, AppState appState) {
        this.navController = navController;
        this.settingsStore = settingsRepository;
        this.mainController = mainController;
        this.appState = appState;
    }

    /**
     * Builds every graph in a fixed order and adds each to the argument's nodes list right after
     * its build call. A failure partway therefore leaves the earlier graphs in the parent and the
     * later ones absent. The argument must be a NavGraphBuilder; anything else fails the cast with
     * ClassCastException before any node is added.
     */
    @Override
    public final Object invoke(Object obj) {
        NavGraphBuilder navGraphBuilder = (NavGraphBuilder) obj;

        // hostBuilder is the same object as navGraphBuilder. The entry destination is added
        // through this alias while later steps use the original name, so both write into one
        // graph.
        NavGraphBuilder hostBuilder = navGraphBuilder;
        // The field values are copied into locals just before the entry lambda is built, so the
        // lambda receives the references the fields hold at this moment.
        AppState state = this.appState;
        AppNavController main = this.mainController;
        AppNavController nav = this.navController;
        // Adds the entry destination directly to the parent rather than into a nested graph.
        // Throughout this method, the trailing 254 goes with a null deep-link argument and 250
        // with a supplied list; the two differ only in the bit worth 4. The integer given to
        // ComposableContent is different for each destination and is passed through as is.
        NavComposables.composable$default(hostBuilder, "setting_main", null, null, new ComposableContent(-1812010036, true, new SettingsEntryLambda(main, nav, state)), 254);
        SettingsRepository settings = this.settingsStore;
        // Unlike the section builders, which get navController alone or together with the
        // repository, this builder gets the repository and both controllers.
        SettingsGraphBuilder settingsGraphBuilder = new SettingsGraphBuilder(settings, this.mainController, this.navController);
        // Every nested builder below is built with this same provider, read from the parent, so no
        // graph brings a provider of its own.
        NavigatorProvider provider = navGraphBuilder.provider;
        // The route carries three placeholders, {action}, {SN_REG} and {EMAIL_REG}, bound to the
        // query keys act, sn and e. In each later graph, the first constructor argument is the
        // same string as a destination route added to that builder, such as english/main.
        String purchaseRoute = "settings/purchase?act={action}&sn={SN_REG}&e={EMAIL_REG}";
        // The second argument, AAA, sits where the later graphs pass a section name such as
        // english_graph.
        NavGraphBuilder purchaseSettingsBuilder = new NavGraphBuilder(provider, purchaseRoute, "AAA");
        // SettingsGraphBuilder fills purchaseSettingsBuilder first, and the graph is built from it
        // only afterwards, so the built graph reflects what that call added.
        settingsGraphBuilder.invoke(purchaseSettingsBuilder);
        NavGraph purchaseSettingsGraph = purchaseSettingsBuilder.build();
        boolean isComposeGraph = purchaseSettingsGraph instanceof GraphNavigator.Graph;
        // Appended right after the entry destination. The parent's nodes so far are the entry
        // destination and then this purchase-settings graph, with the section graphs following.
        navGraphBuilder.nodes.add(purchaseSettingsGraph);

        // This local shadows the field of the same name. Every section builder and purchase step
        // below receives the value captured here, which is the same object as the field.
        AppNavController navController = this.navController;

        // Each deep link needs a pattern before it is turned into a NavDeepLink.
        NavGraphBuilder graphBuilder = new NavGraphBuilder(navGraphBuilder.provider, "english/main", "english_graph");
        // The english section is the first of eight built the same way. Set the app-scheme
        // pattern, null-check it, copy it into the inner NavDeepLink.Builder and construct the
        // link. Then repeat for the https pattern and collect both links into a list with the app
        // link first.
        String englishAppUri = "qime://qcode/english";
        // A fresh NavDeepLinkDslBuilder is created for every single pattern, so no builder's
        // pattern carries over from one link to the next.
        NavDeepLinkDslBuilder englishAppBuilder = new NavDeepLinkDslBuilder();
        Unit englishAppUnit = Unit.INSTANCE;
        // The pattern is written and then read straight back. The value that is read, not the
        // literal, is what gets null-checked and copied onward.
        englishAppBuilder.uriPattern = englishAppUri;
        String englishAppPattern = englishAppBuilder.uriPattern;
        // The else path for this check is the outermost throw at the end of the method. Each later
        // check pairs with the next throw inward, so the innermost throw answers the last contact
        // check.
        if (englishAppPattern != null) {
            NavDeepLink.Builder englishAppLinkBuilder = englishAppBuilder.builder;
            englishAppLinkBuilder.uriPattern = englishAppPattern;
            NavDeepLink englishAppLink = new NavDeepLink(englishAppLinkBuilder.uriPattern);
            String englishWebUri = "https://links.example/qcodelink/s/english";
            NavDeepLinkDslBuilder englishWebBuilder = new NavDeepLinkDslBuilder();
            Unit englishWebUnit = Unit.INSTANCE;
            englishWebBuilder.uriPattern = englishWebUri;
            String englishWebPattern = englishWebBuilder.uriPattern;
            if (englishWebPattern != null) {
                // The array holds exactly the two links. Index 0 holds the app-scheme link built
                // earlier and index 1 the https link built next, and listOf keeps that order.
                NavDeepLink[] englishLinks = new NavDeepLink[2];
                englishLinks[0] = englishAppLink;
                NavDeepLink.Builder englishWebLinkBuilder = englishWebBuilder.builder;
                englishWebLinkBuilder.uriPattern = englishWebPattern;
                englishLinks[1] = new NavDeepLink(englishWebLinkBuilder.uriPattern);
                List englishDeepLinks = ListUtils.listOf(englishLinks);
                // english/main is the only destination in this graph and matches the builder's
                // first argument. In the content position it passes
                // EnterTransitionProvider.DEFAULT where other sections pass a newly built
                // ComposableContent, and no controller is handed to it.
                NavComposables.composable$default(graphBuilder, "english/main", null, englishDeepLinks, EnterTransitionProvider.DEFAULT, 250);
                // build is called only after all of this section's destinations are added. The
                // built graph is appended to the parent, never to the next section's builder.
                navGraphBuilder.nodes.add(graphBuilder.build());
                // graphBuilder now points to a fresh builder, so any destination added through it
                // from here on lands in the Advance graph. Adding an english destination after
                // this reassignment would put it in the wrong section.
                graphBuilder = new NavGraphBuilder(navGraphBuilder.provider, "Advance/main", "Advance_graph");

                NavDeepLinkDslBuilder advanceAppBuilder = new NavDeepLinkDslBuilder();
                String advanceAppUri = "qime://qcode/advance";
                Unit advanceAppUnit = Unit.INSTANCE;
                advanceAppBuilder.uriPattern = advanceAppUri;
                String advanceAppPattern = advanceAppBuilder.uriPattern;
                // Same check as for the english links. If it fails, english is already in the
                // parent while Advance and every later section are missing.
                if (advanceAppPattern != null) {
                    NavDeepLink.Builder advanceAppLinkBuilder = advanceAppBuilder.builder;
                    advanceAppLinkBuilder.uriPattern = advanceAppPattern;
                    NavDeepLink advanceAppLink = new NavDeepLink(advanceAppLinkBuilder.uriPattern);
                    NavDeepLinkDslBuilder advanceWebBuilder = new NavDeepLinkDslBuilder();
                    String advanceWebUri = "https://links.example/qcodelink/s/advance";
                    Unit advanceWebUnit = Unit.INSTANCE;
                    advanceWebBuilder.uriPattern = advanceWebUri;
                    String advanceWebPattern = advanceWebBuilder.uriPattern;
                    if (advanceWebPattern != null) {
                        NavDeepLink[] advanceLinks = new NavDeepLink[2];
                        advanceLinks[0] = advanceAppLink;
                        NavDeepLink.Builder advanceWebLinkBuilder = advanceWebBuilder.builder;
                        advanceWebLinkBuilder.uriPattern = advanceWebPattern;
                        advanceLinks[1] = new NavDeepLink(advanceWebLinkBuilder.uriPattern);
                        List advanceDeepLinks = ListUtils.listOf(advanceLinks);
                        // AdvanceGraphBuilder receives the navController local; this section's
                        // only destination uses it as its content.
                        AdvanceGraphBuilder advanceGraphBuilder = new AdvanceGraphBuilder(navController);
                        // The route is the same string as this builder's first argument,
                        // Advance/main, including the capital A that the other section routes
                        // lack.
                        NavComposables.composable$default(graphBuilder, "Advance/main", null, advanceDeepLinks, new ComposableContent(1941124302, true, advanceGraphBuilder), 250);
                        navGraphBuilder.nodes.add(graphBuilder.build());

                        // The third section is built and linked the same way, with chinese in the
                        // route, the graph name and both link paths.
                        graphBuilder = new NavGraphBuilder(navGraphBuilder.provider, "chinese/main", "chinese_graph");
                        NavDeepLinkDslBuilder chineseAppBuilder = new NavDeepLinkDslBuilder();
                        String chineseAppUri = "qime://qcode/chinese";
                        Unit chineseAppUnit = Unit.INSTANCE;
                        chineseAppBuilder.uriPattern = chineseAppUri;
                        String chineseAppPattern = chineseAppBuilder.uriPattern;
                        if (chineseAppPattern != null) {
                            NavDeepLink.Builder chineseAppLinkBuilder = chineseAppBuilder.builder;
                            chineseAppLinkBuilder.uriPattern = chineseAppPattern;
                            NavDeepLink chineseAppLink = new NavDeepLink(chineseAppLinkBuilder.uriPattern);
                            NavDeepLinkDslBuilder chineseWebBuilder = new NavDeepLinkDslBuilder();
                            String chineseWebUri = "https://links.example/qcodelink/s/chinese";
                            Unit chineseWebUnit = Unit.INSTANCE;
                            chineseWebBuilder.uriPattern = chineseWebUri;
                            String chineseWebPattern = chineseWebBuilder.uriPattern;
                            if (chineseWebPattern != null) {
                                NavDeepLink[] chineseLinks = new NavDeepLink[2];
                                chineseLinks[0] = chineseAppLink;
                                NavDeepLink.Builder chineseWebLinkBuilder = chineseWebBuilder.builder;
                                chineseWebLinkBuilder.uriPattern = chineseWebPattern;
                                chineseLinks[1] = new NavDeepLink(chineseWebLinkBuilder.uriPattern);
                                List chineseDeepLinks = ListUtils.listOf(chineseLinks);
                                // ChineseGraphBuilder gets only navController, like the Advance
                                // and about builders.
                                ChineseGraphBuilder chineseGraphBuilder = new ChineseGraphBuilder(navController);
                                NavComposables.composable$default(graphBuilder, "chinese/main", null, chineseDeepLinks, new ComposableContent(-609452925, true, chineseGraphBuilder), 250);
                                navGraphBuilder.nodes.add(graphBuilder.build());
                                // Unlike the earlier graphs, this one holds two destinations,
                                // about/main and about/log, each with its own link pair. Both are
                                // added before the single build call.
                                graphBuilder = new NavGraphBuilder(navGraphBuilder.provider, "about/main", "about_graph");
                                NavDeepLinkDslBuilder aboutAppBuilder = new NavDeepLinkDslBuilder();
                                String aboutAppUri = "qime://qcode/about";
                                Unit aboutAppUnit = Unit.INSTANCE;
                                aboutAppBuilder.uriPattern = aboutAppUri;
                                String aboutAppPattern = aboutAppBuilder.uriPattern;
                                if (aboutAppPattern != null) {
                                    NavDeepLink.Builder aboutAppLinkBuilder = aboutAppBuilder.builder;
                                    aboutAppLinkBuilder.uriPattern = aboutAppPattern;
                                    NavDeepLink aboutAppLink = new NavDeepLink(aboutAppLinkBuilder.uriPattern);
                                    NavDeepLinkDslBuilder aboutWebBuilder = new NavDeepLinkDslBuilder();
                                    String aboutWebUri = "https://links.example/qcodelink/s/about";
                                    Unit aboutWebUnit = Unit.INSTANCE;
                                    aboutWebBuilder.uriPattern = aboutWebUri;
                                    String aboutWebPattern = aboutWebBuilder.uriPattern;
                                    if (aboutWebPattern != null) {
                                        NavDeepLink[] aboutLinks = new NavDeepLink[2];
                                        aboutLinks[0] = aboutAppLink;
                                        NavDeepLink.Builder aboutWebLinkBuilder = aboutWebBuilder.builder;
                                        aboutWebLinkBuilder.uriPattern = aboutWebPattern;
                                        aboutLinks[1] = new NavDeepLink(aboutWebLinkBuilder.uriPattern);
                                        List aboutDeepLinks = ListUtils.listOf(aboutLinks);
                                        // Content for about/main is built from navController
                                        // alone; about/log, added next, does not use this builder.
                                        AboutGraphBuilder aboutGraphBuilder = new AboutGraphBuilder(navController);
                                        // Added first, matching the builder's first argument;
                                        // about/log goes into the same builder afterwards.
                                        NavComposables.composable$default(graphBuilder, "about/main", null, aboutDeepLinks, new ComposableContent(-1751669757, true, aboutGraphBuilder), 250);
                                        String aboutLogAppUri = "qime://qcode/about/log";
                                        NavDeepLinkDslBuilder aboutLogAppBuilder = new NavDeepLinkDslBuilder();
                                        Unit aboutLogAppUnit = Unit.INSTANCE;
                                        aboutLogAppBuilder.uriPattern = aboutLogAppUri;
                                        String aboutLogAppPattern = aboutLogAppBuilder.uriPattern;
                                        if (aboutLogAppPattern != null) {
                                            NavDeepLink.Builder aboutLogAppLinkBuilder = aboutLogAppBuilder.builder;
                                            aboutLogAppLinkBuilder.uriPattern = aboutLogAppPattern;
                                            NavDeepLink aboutLogAppLink = new NavDeepLink(aboutLogAppLinkBuilder.uriPattern);
                                            String aboutLogWebUri = "https://links.example/qcodelink/s/about/log";
                                            NavDeepLinkDslBuilder aboutLogWebBuilder = new NavDeepLinkDslBuilder();
                                            Unit aboutLogWebUnit = Unit.INSTANCE;
                                            aboutLogWebBuilder.uriPattern = aboutLogWebUri;
                                            String aboutLogWebPattern = aboutLogWebBuilder.uriPattern;
                                            if (aboutLogWebPattern != null) {
                                                NavDeepLink[] aboutLogLinks = new NavDeepLink[2];
                                                aboutLogLinks[0] = aboutLogAppLink;
                                                NavDeepLink.Builder aboutLogWebLinkBuilder = aboutLogWebBuilder.builder;
                                                aboutLogWebLinkBuilder.uriPattern = aboutLogWebPattern;
                                                aboutLogLinks[1] = new NavDeepLink(aboutLogWebLinkBuilder.uriPattern);
                                                List aboutLogDeepLinks = ListUtils.listOf(aboutLogLinks);
                                                // about/log passes AboutTransitionProvider.DEFAULT
                                                // in the content position instead of a
                                                // ComposableContent.
                                                NavComposables.composable$default(graphBuilder, "about/log", null, aboutLogDeepLinks, AboutTransitionProvider.DEFAULT, 250);
                                                // Built only after both about destinations are in
                                                // place, then graphBuilder is pointed at a new
                                                // appearance builder.
                                                navGraphBuilder.nodes.add(graphBuilder.build());
                                                // This graph's first argument, appearance, equals
                                                // its first destination's route, which has no /main
                                                // suffix, unlike the english, Advance, chinese,
                                                // about, tool and contact graphs.
                                                graphBuilder = new NavGraphBuilder(navGraphBuilder.provider, "appearance", "appearance_graph");
                                                NavDeepLinkDslBuilder appearanceAppBuilder = new NavDeepLinkDslBuilder();
                                                String appearanceAppUri = "qime://qcode/appearance";
                                                Unit appearanceAppUnit = Unit.INSTANCE;
                                                appearanceAppBuilder.uriPattern = appearanceAppUri;
                                                String appearanceAppPattern = appearanceAppBuilder.uriPattern;
                                                if (appearanceAppPattern != null) {
                                                    NavDeepLink.Builder appearanceAppLinkBuilder = appearanceAppBuilder.builder;
                                                    appearanceAppLinkBuilder.uriPattern = appearanceAppPattern;
                                                    NavDeepLink appearanceAppLink = new NavDeepLink(appearanceAppLinkBuilder.uriPattern);
                                                    NavDeepLinkDslBuilder appearanceWebBuilder = new NavDeepLinkDslBuilder();
                                                    String appearanceWebUri = "https://links.example/qcodelink/s/appearance";
                                                    Unit appearanceWebUnit = Unit.INSTANCE;
                                                    appearanceWebBuilder.uriPattern = appearanceWebUri;
                                                    String appearanceWebPattern = appearanceWebBuilder.uriPattern;
                                                    if (appearanceWebPattern != null) {
                                                        NavDeepLink[] appearanceLinks = new NavDeepLink[2];
                                                        appearanceLinks[0] = appearanceAppLink;
                                                        NavDeepLink.Builder appearanceWebLinkBuilder = appearanceWebBuilder.builder;
                                                        appearanceWebLinkBuilder.uriPattern = appearanceWebPattern;
                                                        appearanceLinks[1] = new NavDeepLink(appearanceWebLinkBuilder.uriPattern);
                                                        List appearanceDeepLinks = ListUtils.listOf(appearanceLinks);
                                                        // AppearanceGraphBuilder gets only navController and
                                                        // backs just the appearance route; the two sub-pages
                                                        // added below use constants instead.
                                                        AppearanceGraphBuilder appearanceGraphBuilder = new AppearanceGraphBuilder(navController);
                                                        // Three destinations share this builder: appearance,
                                                        // appearance/symbol_layout and appearance/theme.
                                                        // Each has a link pair whose paths follow the route
                                                        // text.
                                                        NavComposables.composable$default(graphBuilder, "appearance", null, appearanceDeepLinks, new ComposableContent(897512802, true, appearanceGraphBuilder), 250);
                                                        String symbolLayoutAppUri = "qime://qcode/appearance/symbol_layout";
                                                        NavDeepLinkDslBuilder symbolLayoutAppBuilder = new NavDeepLinkDslBuilder();
                                                        Unit symbolLayoutAppUnit = Unit.INSTANCE;
                                                        symbolLayoutAppBuilder.uriPattern = symbolLayoutAppUri;
                                                        String symbolLayoutAppPattern = symbolLayoutAppBuilder.uriPattern;
                                                        if (symbolLayoutAppPattern != null) {
                                                            NavDeepLink.Builder symbolLayoutAppLinkBuilder = symbolLayoutAppBuilder.builder;
                                                            symbolLayoutAppLinkBuilder.uriPattern = symbolLayoutAppPattern;
                                                            NavDeepLink symbolLayoutAppLink = new NavDeepLink(symbolLayoutAppLinkBuilder.uriPattern);
                                                            String symbolLayoutWebUri = "https://links.example/qcodelink/s/appearance/symbol_layout";
                                                            NavDeepLinkDslBuilder symbolLayoutWebBuilder = new NavDeepLinkDslBuilder();
                                                            Unit symbolLayoutWebUnit = Unit.INSTANCE;
                                                            symbolLayoutWebBuilder.uriPattern = symbolLayoutWebUri;
                                                            String symbolLayoutWebPattern = symbolLayoutWebBuilder.uriPattern;
                                                            if (symbolLayoutWebPattern != null) {
                                                                NavDeepLink[] symbolLayoutLinks = new NavDeepLink[2];
                                                                symbolLayoutLinks[0] = symbolLayoutAppLink;
                                                                NavDeepLink.Builder symbolLayoutWebLinkBuilder = symbolLayoutWebBuilder.builder;
                                                                symbolLayoutWebLinkBuilder.uriPattern = symbolLayoutWebPattern;
                                                                symbolLayoutLinks[1] = new NavDeepLink(symbolLayoutWebLinkBuilder.uriPattern);
                                                                List symbolLayoutDeepLinks = ListUtils.listOf(symbolLayoutLinks);
                                                                // symbol_layout and theme each pass a different
                                                                // AppearanceTransitionProvider constant in the
                                                                // content position.
                                                                NavComposables.composable$default(graphBuilder, "appearance/symbol_layout", null, symbolLayoutDeepLinks, AppearanceTransitionProvider.SYMBOL_LAYOUT, 250);
                                                                String themeAppUri = "qime://qcode/appearance/theme";
                                                                NavDeepLinkDslBuilder themeAppBuilder = new NavDeepLinkDslBuilder();
                                                                Unit themeAppUnit = Unit.INSTANCE;
                                                                themeAppBuilder.uriPattern = themeAppUri;
                                                                String themeAppPattern = themeAppBuilder.uriPattern;
                                                                if (themeAppPattern != null) {
                                                                    NavDeepLink.Builder themeAppLinkBuilder = themeAppBuilder.builder;
                                                                    themeAppLinkBuilder.uriPattern = themeAppPattern;
                                                                    NavDeepLink themeAppLink = new NavDeepLink(themeAppLinkBuilder.uriPattern);
                                                                    String themeWebUri = "https://links.example/qcodelink/s/appearance/theme";
                                                                    NavDeepLinkDslBuilder themeWebBuilder = new NavDeepLinkDslBuilder();
                                                                    Unit themeWebUnit = Unit.INSTANCE;
                                                                    themeWebBuilder.uriPattern = themeWebUri;
                                                                    String themeWebPattern = themeWebBuilder.uriPattern;
                                                                    if (themeWebPattern != null) {
                                                                        NavDeepLink[] themeLinks = new NavDeepLink[2];
                                                                        themeLinks[0] = themeAppLink;
                                                                        NavDeepLink.Builder themeWebLinkBuilder = themeWebBuilder.builder;
                                                                        themeWebLinkBuilder.uriPattern = themeWebPattern;
                                                                        themeLinks[1] = new NavDeepLink(themeWebLinkBuilder.uriPattern);
                                                                        List themeDeepLinks = ListUtils.listOf(themeLinks);
                                                                        NavComposables.composable$default(graphBuilder, "appearance/theme", null, themeDeepLinks, AppearanceTransitionProvider.THEME, 250);
                                                                        // A single build covers all three appearance
                                                                        // destinations. The purchase section then uses its
                                                                        // own builder variable instead of reusing
                                                                        // graphBuilder.
                                                                        navGraphBuilder.nodes.add(graphBuilder.build());
                                                                        // The first argument, purchase/product, is the only
                                                                        // purchase destination given deep links.
                                                                        NavGraphBuilder purchaseBuilder = new NavGraphBuilder(navGraphBuilder.provider, "purchase/product", "purchase_graph");
                                                                        NavDeepLinkDslBuilder buyAppBuilder = new NavDeepLinkDslBuilder();
                                                                        // Both links for this graph use the path buy, not
                                                                        // the route text purchase/product.
                                                                        String buyAppUri = "qime://qcode/buy";
                                                                        Unit buyAppUnit = Unit.INSTANCE;
                                                                        buyAppBuilder.uriPattern = buyAppUri;
                                                                        String buyAppPattern = buyAppBuilder.uriPattern;
                                                                        if (buyAppPattern != null) {
                                                                            NavDeepLink.Builder buyAppLinkBuilder = buyAppBuilder.builder;
                                                                            buyAppLinkBuilder.uriPattern = buyAppPattern;
                                                                            NavDeepLink buyAppLink = new NavDeepLink(buyAppLinkBuilder.uriPattern);
                                                                            NavDeepLinkDslBuilder buyWebBuilder = new NavDeepLinkDslBuilder();
                                                                            String buyWebUri = "https://links.example/qcodelink/s/buy";
                                                                            Unit buyWebUnit = Unit.INSTANCE;
                                                                            buyWebBuilder.uriPattern = buyWebUri;
                                                                            String buyWebPattern = buyWebBuilder.uriPattern;
                                                                            if (buyWebPattern != null) {
                                                                                NavDeepLink[] buyLinks = new NavDeepLink[2];
                                                                                buyLinks[0] = buyAppLink;
                                                                                NavDeepLink.Builder buyWebLinkBuilder = buyWebBuilder.builder;
                                                                                buyWebLinkBuilder.uriPattern = buyWebPattern;
                                                                                buyLinks[1] = new NavDeepLink(buyWebLinkBuilder.uriPattern);
                                                                                List buyDeepLinks = ListUtils.listOf(buyLinks);
                                                                                // Each of the five purchase destinations gets its
                                                                                // own builder made with settingsStore and
                                                                                // navController, so all five get the same repository
                                                                                // reference.
                                                                                ProductGraphBuilder productGraphBuilder = new ProductGraphBuilder(this.settingsStore, navController);
                                                                                NavComposables.composable$default(purchaseBuilder, "purchase/product", null, buyDeepLinks, new ComposableContent(-884747628, true, productGraphBuilder), 250);
                                                                                CartGraphBuilder cartGraphBuilder = new CartGraphBuilder(this.settingsStore, navController);
                                                                                // cart, buyer, receipt and record pass null deep
                                                                                // links with 254, so no qime or https pattern is
                                                                                // attached to them here.
                                                                                NavComposables.composable$default(purchaseBuilder, "purchase/cart", null, null, new ComposableContent(-728546179, true, cartGraphBuilder), 254);
                                                                                BuyerGraphBuilder buyerGraphBuilder = new BuyerGraphBuilder(this.settingsStore, navController);
                                                                                NavComposables.composable$default(purchaseBuilder, "purchase/buyer", null, null, new ComposableContent(-965164004, true, buyerGraphBuilder), 254);
                                                                                ReceiptGraphBuilder receiptGraphBuilder = new ReceiptGraphBuilder(this.settingsStore, navController);
                                                                                NavComposables.composable$default(purchaseBuilder, "purchase/receipt", null, null, new ComposableContent(-1201781829, true, receiptGraphBuilder), 254);
                                                                                RecordGraphBuilder recordGraphBuilder = new RecordGraphBuilder(this.settingsStore, navController);
                                                                                NavComposables.composable$default(purchaseBuilder, "purchase/record", null, null, new ComposableContent(-1438399654, true, recordGraphBuilder), 254);
                                                                                // Built after all five steps are added, in the order
                                                                                // product, cart, buyer, receipt, record.
                                                                                navGraphBuilder.nodes.add(purchaseBuilder.build());
                                                                                // tool_graph has one destination, tool/main, but its
                                                                                // links use the path toolbar rather than tool.
                                                                                NavGraphBuilder toolBuilder = new NavGraphBuilder(navGraphBuilder.provider, "tool/main", "tool_graph");
                                                                                NavDeepLinkDslBuilder toolbarAppBuilder = new NavDeepLinkDslBuilder();
                                                                                String toolbarAppUri = "qime://qcode/toolbar";
                                                                                Unit toolbarAppUnit = Unit.INSTANCE;
                                                                                toolbarAppBuilder.uriPattern = toolbarAppUri;
                                                                                String toolbarAppPattern = toolbarAppBuilder.uriPattern;
                                                                                if (toolbarAppPattern != null) {
                                                                                    NavDeepLink.Builder toolbarAppLinkBuilder = toolbarAppBuilder.builder;
                                                                                    toolbarAppLinkBuilder.uriPattern = toolbarAppPattern;
                                                                                    NavDeepLink toolbarAppLink = new NavDeepLink(toolbarAppLinkBuilder.uriPattern);
                                                                                    NavDeepLinkDslBuilder toolbarWebBuilder = new NavDeepLinkDslBuilder();
                                                                                    String toolbarWebUri = "https://links.example/qcodelink/s/toolbar";
                                                                                    Unit toolbarWebUnit = Unit.INSTANCE;
                                                                                    toolbarWebBuilder.uriPattern = toolbarWebUri;
                                                                                    String toolbarWebPattern = toolbarWebBuilder.uriPattern;
                                                                                    if (toolbarWebPattern != null) {
                                                                                        NavDeepLink[] toolbarLinks = new NavDeepLink[2];
                                                                                        toolbarLinks[0] = toolbarAppLink;
                                                                                        NavDeepLink.Builder toolbarWebLinkBuilder = toolbarWebBuilder.builder;
                                                                                        toolbarWebLinkBuilder.uriPattern = toolbarWebPattern;
                                                                                        toolbarLinks[1] = new NavDeepLink(toolbarWebLinkBuilder.uriPattern);
                                                                                        List toolbarDeepLinks = ListUtils.listOf(toolbarLinks);
                                                                                        // ToolGraphBuilder gets only navController, as the
                                                                                        // other single-destination sections do.
                                                                                        ToolGraphBuilder toolGraphBuilder = new ToolGraphBuilder(navController);
                                                                                        NavComposables.composable$default(toolBuilder, "tool/main", null, toolbarDeepLinks, new ComposableContent(-1534517658, true, toolGraphBuilder), 250);
                                                                                        navGraphBuilder.nodes.add(toolBuilder.build());
                                                                                        // The contact graph attaches four deep links to one
                                                                                        // destination, so four pattern checks must pass
                                                                                        // before its array is filled.
                                                                                        NavGraphBuilder contactBuilder = new NavGraphBuilder(navGraphBuilder.provider, "contact/main", "contact_graph");
                                                                                        NavDeepLinkDslBuilder contactAppBuilder = new NavDeepLinkDslBuilder();
                                                                                        String contactAppUri = "qime://qcode/contact";
                                                                                        Unit contactAppUnit = Unit.INSTANCE;
                                                                                        contactAppBuilder.uriPattern = contactAppUri;
                                                                                        String contactAppPattern = contactAppBuilder.uriPattern;
                                                                                        if (contactAppPattern != null) {
                                                                                            NavDeepLink.Builder contactAppLinkBuilder = contactAppBuilder.builder;
                                                                                            contactAppLinkBuilder.uriPattern = contactAppPattern;
                                                                                            NavDeepLink contactAppLink = new NavDeepLink(contactAppLinkBuilder.uriPattern);
                                                                                            NavDeepLinkDslBuilder contactWebBuilder = new NavDeepLinkDslBuilder();
                                                                                            String contactWebUri = "https://links.example/qcodelink/s/contact";
                                                                                            Unit contactWebUnit = Unit.INSTANCE;
                                                                                            contactWebBuilder.uriPattern = contactWebUri;
                                                                                            String contactWebPattern = contactWebBuilder.uriPattern;
                                                                                            if (contactWebPattern != null) {
                                                                                                NavDeepLink.Builder contactWebLinkBuilder = contactWebBuilder.builder;
                                                                                                contactWebLinkBuilder.uriPattern = contactWebPattern;
                                                                                                // Unlike earlier sections, the plain https link is
                                                                                                // constructed into a local here, because two more
                                                                                                // links are built before the array is allocated.
                                                                                                NavDeepLink contactWebLink = new NavDeepLink(contactWebLinkBuilder.uriPattern);
                                                                                                NavDeepLinkDslBuilder contactArgAppBuilder = new NavDeepLinkDslBuilder();
                                                                                                // {arg} is a placeholder path segment. The app
                                                                                                // pattern uses contacts while the https pattern with
                                                                                                // {arg} uses contact, so the two placeholder
                                                                                                // patterns differ in that segment.
                                                                                                String contactArgAppUri = "qime://qcode/contacts/{arg}";
                                                                                                Unit contactArgAppUnit = Unit.INSTANCE;
                                                                                                contactArgAppBuilder.uriPattern = contactArgAppUri;
                                                                                                String contactArgAppPattern = contactArgAppBuilder.uriPattern;
                                                                                                if (contactArgAppPattern != null) {
                                                                                                    NavDeepLink.Builder contactArgAppLinkBuilder = contactArgAppBuilder.builder;
                                                                                                    contactArgAppLinkBuilder.uriPattern = contactArgAppPattern;
                                                                                                    NavDeepLink contactArgAppLink = new NavDeepLink(contactArgAppLinkBuilder.uriPattern);
                                                                                                    NavDeepLinkDslBuilder contactArgWebBuilder = new NavDeepLinkDslBuilder();
                                                                                                    String contactArgWebUri = "https://links.example/qcodelink/s/contact/{arg}";
                                                                                                    Unit contactArgWebUnit = Unit.INSTANCE;
                                                                                                    contactArgWebBuilder.uriPattern = contactArgWebUri;
                                                                                                    String contactArgWebPattern = contactArgWebBuilder.uriPattern;
                                                                                                    if (contactArgWebPattern != null) {
                                                                                                        // The list order is plain app link, plain web link,
                                                                                                        // app link with {arg}, then web link with {arg}.
                                                                                                        NavDeepLink[] contactLinks = new NavDeepLink[4];
                                                                                                        contactLinks[0] = contactAppLink;
                                                                                                        contactLinks[1] = contactWebLink;
                                                                                                        contactLinks[2] = contactArgAppLink;
                                                                                                        NavDeepLink.Builder contactArgWebLinkBuilder = contactArgWebBuilder.builder;
                                                                                                        contactArgWebLinkBuilder.uriPattern = contactArgWebPattern;
                                                                                                        contactLinks[3] = new NavDeepLink(contactArgWebLinkBuilder.uriPattern);
                                                                                                        List contactDeepLinks = ListUtils.listOf(contactLinks);
                                                                                                        // ContactGraphBuilder gets only navController; it is
                                                                                                        // the last content builder created in this method.
                                                                                                        ContactGraphBuilder contactGraphBuilder = new ContactGraphBuilder(navController);
                                                                                                        NavComposables.composable$default(contactBuilder, "contact/main", null, contactDeepLinks, new ComposableContent(-316289104, true, contactGraphBuilder), 250);
                                                                                                        // contact is appended last, so the parent's nodes
                                                                                                        // end with this graph.
                                                                                                        navGraphBuilder.nodes.add(contactBuilder.build());
                                                                                                        // Unit.INSTANCE is the success result, returned only
                                                                                                        // after every nested graph has been appended.
                                                                                                        return Unit.INSTANCE;
                                                                                                    }
                                                                                                    // Reached if the contact web pattern with {arg} is
                                                                                                    // null; by then every other section is already in
                                                                                                    // the parent and only contact is missing.
                                                                                                    throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                                                }
                                                                                                throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                                            }
                                                                                            throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                                        }
                                                                                        throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                                    }
                                                                                    throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                                }
                                                                                throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                            }
                                                                            throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                        }
                                                                        throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                    }
                                                                    throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                                }
                                                                throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                            }
                                                            throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                        }
                                                        throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                    }
                                                    throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                                }
                                                throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                            }
                                            throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                        }
                                        throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                    }
                                    throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                                }
                                throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                            }
                            throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                        }
                        throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                    }
                    throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
                }
                throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
            }
            throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
        }
        // Reached if the english app pattern is null. At that point the entry destination and the
        // purchase-settings graph are already in the parent, and no section graph has been built.
        throw new IllegalStateException("The NavDeepLink must have an uri, action, and/or mimeType.");
    }
}
