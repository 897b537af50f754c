/*
 * Read-only accessors for a value's type and name, each offered both as a String and as a
 * ByteString.
 */
package app.model;

public interface TypedValueOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {
    public abstract java.lang.String getType();

    public abstract com.google.protobuf.ByteString
    getTypeBytes();

    public abstract java.lang.String getName();

    public abstract com.google.protobuf.ByteString
    getNameBytes();

}
