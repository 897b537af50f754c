package app.model;

import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

public final class SectionOuterClass {
    // Field number of sectionExtension.
    public static final int VERSION = 72295728;

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(sectionExtension);
    }

    public static final GeneratedMessageLite.GeneratedExtension<DescriptorProtos.d0_2, Option> sectionExtension = GeneratedMessageLite.newSingularGeneratedExtension(DescriptorProtos.d0_2.getDefaultInstance(),
            Option.getDefaultInstance(), Option.getDefaultInstance(), null, VERSION, WireFormat.FieldType.MESSAGE, Option.class);
}
