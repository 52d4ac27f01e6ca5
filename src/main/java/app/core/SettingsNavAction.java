/*
 * A navigation callback chosen by kind: kind 0 only null-checks a collection item, and every other
 * kind configures a navigation builder for the "setting_root" route.
 */
package app.core;

public final class SettingsNavAction implements NavGraphInitializer {
    public final int kind;

    public SettingsNavAction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                NullChecks.checkNotNullParameter((CollectionItem) obj, "it");
                return Unit.INSTANCE;
            default:
                androidx.navigation.URBCAKQ builder = (androidx.navigation.URBCAKQ) obj;
                NullChecks.checkNotNullParameter(builder, "$this$navigate");
                builder.UNZSMEU("setting_root", new SettingsDestinationWriter(1));
                // EGHVABX is cleared after the route is registered with its
                // SettingsDestinationWriter.
                builder.EGHVABX = false;
                return Unit.INSTANCE;
        }
    }
}
