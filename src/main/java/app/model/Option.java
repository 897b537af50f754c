package app.model;

/**
 * The message SectionOuterClass registers as the value of its MethodOptions extension. Nothing reads
 * its fields, so it declares none: whatever it carries stays as unknown fields and round-trips.
 */
public final class Option extends
        com.google.protobuf.GeneratedMessageLite<Option, Option.Builder> {

    private static final Option DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Option();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(Option.class, DEFAULT_INSTANCE);
    }
    private static volatile com.google.protobuf.Parser<Option> PARSER;

    public static Option getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                com.google.protobuf.Parser<Option> parser = PARSER;
                if (parser == null) {
                    synchronized (Option.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            case NEW_MUTABLE_INSTANCE:
                return new Option();
            case NEW_BUILDER:
                return new Builder();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<Option, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
