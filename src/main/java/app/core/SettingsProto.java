/*
 * Message type holding an options message plus title and description strings that start empty. A
 * single default instance is built and registered when the class loads. dispatchMethod maps a
 * selector through MethodTable.INDEX to return a new instance, a builder, schema info, that
 * default instance, a shared parser or a byte.
 */
package app.core;

public final class SettingsProto extends ProtoMessage<SettingsProto, SettingsProto.Builder> implements MessageView {
    private static final SettingsProto DEFAULT_INSTANCE;
    private int bitField0_;
    private OptionsMessage options_;
    private static volatile MessageParser<SettingsProto> PARSER = null;
    private String title_ = "";
    private String description_ = "";

    static {
        SettingsProto settingsProto = new SettingsProto();
        DEFAULT_INSTANCE = settingsProto;
        ProtoMessage.registerDefault(SettingsProto.class, settingsProto);
    }

    @Override
    public final Object dispatchMethod(int i) {
        // The selector i is 1-based, since INDEX is read at i - 1. Any INDEX result outside 1 to 6
        // reaches throw null, which raises a NullPointerException.
        switch (MethodTable.INDEX[i - 1]) {
            case 1:
                return new SettingsProto();
            case 2:
                return new Builder(DEFAULT_INSTANCE);
            case 3:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the volatile field is read once, then checked again
                // under the class lock, so only one parser is created and published.
                MessageParser<SettingsProto> parser = PARSER;
                if (parser == null) {
                    synchronized (SettingsProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoMessage.InstanceParser<>(26);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            default:
                throw null;
        }
    }

    public static final class Builder extends ProtoMessage.Builder<SettingsProto, Builder> implements MessageView {
        public Builder(ProtoMessage message) {
            super(message);
        }
    }
}
