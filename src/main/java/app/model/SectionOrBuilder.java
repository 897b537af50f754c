package app.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.a4_2;
import com.google.protobuf.d4_2;
import com.google.protobuf.i_2;
import com.google.protobuf.k0_2;

import java.util.List;

public interface SectionOrBuilder extends MessageLiteOrBuilder {
    ByteString getNameBytes();

    boolean hasContext();

    a4_2 getModuleOrBuilder(int i);

    k0_2 getPagesOrBuilder(int i);

    Settings getSettings();

    boolean hasSettings();

    Options getOptions();

    int getPagesCount();

    int getModulesCount();

    boolean hasOptions();

    Layout getLayout();

    Status getStatus();

    Metadata getMetadata();

    List<k0_2> getPagesList();

    List<i_2> getAttachmentsList();

    boolean hasMetadata();

    i_2 getAttachments(int i);

    List<Module> getModulesList();

    int getModulesIndex();

    StatusOrBuilder getStatusOrBuilder();

    d4_2 getExtensions();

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

    List<a4_2> getAuthorsList();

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
