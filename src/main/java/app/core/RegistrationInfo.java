/*
 * Plain holder of the package name and version name, with loaded marking that both are filled.
 */
package app.core;

/**
 * What a registration request tells the server about this install (callers of the receipt also
 * name it ReceiptSettings). RegistrationSetup fills it.
 */
public final class RegistrationInfo {
    public String packageName;
    public String versionName;
    public boolean loaded;
}
