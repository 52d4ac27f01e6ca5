/*
 * A single shared holder of the message setup. Its fields are assigned one at a time, and
 * setChannel then copies them into DialogController.INSTANCE.
 */
package app.core;

import android.content.Context;

/**
 * The keyboard's link to the message server, filled by LatinIME.onCreate: context, app config,
 * the engine that shows the dialogs, the message URL and the channel. Setting the channel (the
 * last step) hands a new message thread and the dialog host to the DialogController.
 */
public final class MessageCenter {
    public static final MessageCenter INSTANCE = new MessageCenter();

    public Context mContext;
    public AppNameProvider appConfig;
    public DialogHost engine;
    public String messageUrl;
    private MessageChannels channel;

    private MessageCenter() {
    }

    public MessageChannels getChannel() {
        return channel;
    }

    /**
     * Must run after mContext, engine, appConfig and messageUrl are set, because the controller
     * receives their values at this moment and later changes do not reach it. Each call gives the
     * controller a new MessageThread that has not been started.
     */
    public void setChannel(MessageChannels channel) {
        this.channel = channel;
        DialogController controller = DialogController.INSTANCE;
        controller.mContext = mContext;
        controller.dialogHost = engine;
        controller.appNameProvider = appConfig;
        controller.messageThread = new MessageThread(mContext, channel, messageUrl);
    }
}
