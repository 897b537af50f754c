/*
 * Read-only view of the description text, implemented by both the message and its builder.
 */
package app.model;

public interface DescriptionOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    public abstract com.google.protobuf.ByteString
    getDescriptionBytes();

    public abstract java.lang.String getDescription();
}
