package app.model;

/** An OrBuilder view that SectionOrBuilder names as a type only; no member of it is used. */
public interface ExtensionsOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
