/*
 * Read-only accessors for a field entry: its kind, nested child fields, and several text
 * properties.
 */
package app.model;

public interface FieldOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * Raw numeric kind, offered alongside the typed Kind from getKind.
     */
    public abstract int getKindValue();

    public abstract Kind getKind();
    /**
     * Child fields, readable as one list or by index together with getFieldCount.
     */
    public abstract java.util.List<Field>
    getFieldList();
    public abstract Field getField(int index);
    public abstract int getFieldCount();

    public abstract java.lang.String getType();

    /**
     * Each text property has a String getter paired with a ByteString getter.
     */
    public abstract com.google.protobuf.ByteString
    getTypeBytes();
    public abstract java.lang.String getName();
    public abstract com.google.protobuf.ByteString
    getNameBytes();
    public abstract java.lang.String getDescription();
    public abstract com.google.protobuf.ByteString
    getDescriptionBytes();
    public abstract java.lang.String getDisplayName();
    public abstract com.google.protobuf.ByteString
    getDisplayNameBytes();
}
