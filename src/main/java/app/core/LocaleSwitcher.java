/*
 * Records the chosen locale and package name. When a locale is given, it also rewrites the
 * Resources configuration so that later string lookups use that locale.
 */
package app.core;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Puts the current subtype's locale on the keyboard's resources so labels load in its language. */
public class LocaleSwitcher {
    public Locale locale;
    public String packageName;

    public void setLocale(Locale locale, Resources resources, String packageName) {
        this.locale = locale;
        this.packageName = packageName;
        // A null locale is still stored in the field, but the resources keep their current
        // configuration.
        if (locale == null) return;
        // The configuration is copied so that the live one changes only through
        // updateConfiguration, which also receives the current display metrics.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
