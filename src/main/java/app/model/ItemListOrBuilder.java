/*
 * Read-only access to Item entries, either as the whole list, by index, or as a count.
 */
package app.model;

public interface ItemListOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    public abstract java.util.List<Item>
    getItemList();
    public abstract Item getItem(int index);
    public abstract int getItemCount();
}
