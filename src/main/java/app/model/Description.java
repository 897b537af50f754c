package app.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Description extends
        com.google.protobuf.GeneratedMessageLite<
                Description, Description.Builder> implements
        DescriptionOrBuilder {
    public Description() {
        description_ = "";
    }

    public static final int DESCRIPTION_FIELD_NUMBER = 2;
    private String description_;

    @Override
    public String getDescription() {
        return description_;
    }

    @Override
    public com.google.protobuf.ByteString
    getDescriptionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(description_);
    }
    public final void setDescription(String value) {
        // null check
        value.getClass();
        description_ = value;
    }
    public final void clearDescription() {

        description_ = defaultInstance().getDescription();
    }
    public final void setDescriptionBytes(com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        description_ = value.toStringUtf8();

    }

    public static Description getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setDescriptionFor(Description instance, String value) {
        instance.setDescription(value);
    }
    public static void clearDescriptionFor(Description instance) {
        instance.clearDescription();
    }
    public static void setDescriptionBytesFor(Description instance, com.google.protobuf.ByteString value) {
        instance.setDescriptionBytes(value);
    }

    public static Description defaultInstance() { return DEFAULT_INSTANCE; }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilderFrom(Description prototype) {
        return DEFAULT_INSTANCE
                .createBuilder(prototype);
    }

    public static Description parseFrom(
            InputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Description parseFromWithRegistry(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Description parseFromBytes(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Description parseFromBytesWithRegistry(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Description parseFromCodedInput(com.google.protobuf.CodedInputStream data) throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Description parseFromCodedInputWithRegistry(com.google.protobuf.CodedInputStream data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Description parseDelimitedFrom(InputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Description parseDelimitedFromWithRegistry(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Description parseFromBuffer
            (ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Description parseFromBufferWithRegistry
            (ByteBuffer data,
             com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Description parseFromArray(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Description parseFromArrayWithRegistry(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }


    public static com.google.protobuf.Parser<Description> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object
    dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1
    ) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED: {
                java.lang.Byte result = 1;
                return result;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "description_",
                };
                java.lang.String info =
                        "\u0000\u0001\u0000\u0000\u0002\u0002\u0001\u0000\u0000\u0000\u0002\u0208";
                return com.google.protobuf.GeneratedMessageLite.newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Description> parser = PARSER;
                if (parser == null) {
                    synchronized (Description.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Description>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new Description();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            default: {
                throw new java.lang.UnsupportedOperationException();
            }
        }

    }


    private static final Description DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Description();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                Description.class, DEFAULT_INSTANCE);
    }
    private static volatile com.google.protobuf.Parser<Description> PARSER;

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    Description, Builder> implements
            DescriptionOrBuilder {

        public Builder() {
            super(Description.getDefaultInstance());
        }
        @Override
        public String getDescription() {
            return instance.getDescription();
        }
        @Override
        public com.google.protobuf.ByteString
        getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }
        public Builder setDescription(
                String value) {
            copyOnWrite();
            setDescriptionFor(instance, value);
            return this;
        }
        public Builder clearDescription() {
            copyOnWrite();
            clearDescriptionFor(instance);
            return this;
        }
        public Builder setDescriptionBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            setDescriptionBytesFor(instance, value);
            return this;
        }

    }


}
