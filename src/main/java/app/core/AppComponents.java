/*
 * Holds the application, its component owner and settings, all fixed at construction, plus a
 * navigator that can be assigned later.
 */
package app.core;

import android.app.Application;

public final class AppComponents {
  public final Application application;
  public final ComponentOwner owner;
  public final AppSettings settings;
  public AppNavigator navigator;

  public AppComponents(ComponentOwner owner, Application application, AppSettings settings) {
    this.owner = owner;
    this.application = application;
    this.settings = settings;
  }
}
