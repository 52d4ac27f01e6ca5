/*
 * An immutable bundle of four values of any type, set once in the constructor; nothing here checks
 * them for null.
 */
package app.core;

/** What the data host keeps for talking to the message server: app config, device id, model, server config. */
public final class MessageClient {
    public final Object appConfig;
    public final Object deviceId;
    public final Object model;
    public final Object serverConfig;

    public MessageClient(Object appConfig, Object deviceId, Object model, Object serverConfig) {
        this.appConfig = appConfig;
        this.deviceId = deviceId;
        this.model = model;
        this.serverConfig = serverConfig;
    }
}
