/*
 * Read-only access to Option entries by list, index or count, plus an enabled flag.
 */
package app.model;

public interface OptionListOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    public abstract java.util.List<Option>
    getOptionList();
    public abstract Option getOption(int index);
    public abstract int getOptionCount();
    public abstract boolean getEnabled();
}
