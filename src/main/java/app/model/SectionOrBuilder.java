/*
 * Declares read-only accessors shared by a protobuf-lite section message and its builder, so
 * callers can read either one without knowing which they hold. Singular message fields come with
 * has methods that report presence. Repeated fields come with count, list and indexed getters.
 * Text fields come with both String and ByteString getters.
 */
package app.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Api;
import com.google.protobuf.Enum;
import com.google.protobuf.Type;
import com.google.protobuf.UInt32Value;

import java.util.List;

public interface SectionOrBuilder extends MessageLiteOrBuilder {
    /**
     * Byte form of the value returned by getName; protobuf lite accessors of this shape give the
     * UTF-8 encoding of the string.
     */
    ByteString getNameBytes();

    boolean hasContext();

    Api getModuleOrBuilder(int i);

    Type getPagesOrBuilder(int i);

    Settings getSettings();

    boolean hasSettings();

    Options getOptions();

    /**
     * Indexes passed to getPagesOrBuilder are meant to run from zero up to one less than this
     * count.
     */
    int getPagesCount();

    int getModulesCount();

    boolean hasOptions();

    Layout getLayout();

    Status getStatus();

    Metadata getMetadata();

    List<Type> getPagesList();

    List<Enum> getAttachmentsList();

    boolean hasMetadata();

    Enum getAttachments(int i);

    List<Module> getModulesList();

    int getModulesIndex();

    StatusOrBuilder getStatusOrBuilder();

    UInt32Value getExtensions();

    /**
     * This count bounds the index passed to getTagsOrBuilder in the same way.
     */
    int getTagsCount();

    boolean hasLayout();

    int getAuthorsCount();

    boolean hasStatus();

    SettingsOrBuilder getSettingsOrBuilder();

    ByteString getIdBytes();

    Module getModules(int i);

    List<Tag> getTagsList();

    LayoutOrBuilder getLayoutOrBuilder();

    OptionsOrBuilder getOptionsOrBuilder();

    ByteString getTitleBytes();

    int getPagesIndex();

    List<Api> getAuthorsList();

    boolean hasContextOrBuilder();

    boolean hasExtensions();

    List<Data> getDataList();

    int getDataCount();

    List<Attachment> getAttachmentsOrBuilderList();

    boolean hasSchema();

    Schema getSchema();

    boolean hasAuthorsOrBuilder();

    Attachment getAttachmentsOrBuilder(int i);

    ExtensionsOrBuilder getExtensionsOrBuilder();

    Tag getTagsOrBuilder(int i);

    Data getDataOrBuilder(int i);

    boolean hasModules();

    boolean hasPages();

    boolean hasTags();

    boolean hasData();

    Page getPages();

    ByteString getDescriptionBytes();

    String getDescription();

    Context getContext();

    String getId();

    String getName();

    String getTitle();
}
