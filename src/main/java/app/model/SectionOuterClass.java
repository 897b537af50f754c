/*
 * Defines a singular message extension on method options that holds an Option under a fixed field
 * number, and adds it to a lite extension registry so parsers can recognize it.
 */
package app.model;

import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

public final class SectionOuterClass {
    public static final int SECTION_EXTENSION_FIELD_NUMBER = 72295728;

    /**
     * Call this on a registry before parsing method options, so that this field is decoded into an
     * Option.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(sectionExtension);
    }

    public static final GeneratedMessageLite.GeneratedExtension<DescriptorProtos.MethodOptions, Option> sectionExtension = GeneratedMessageLite.newSingularGeneratedExtension(DescriptorProtos.MethodOptions.getDefaultInstance(),
            Option.getDefaultInstance(), Option.getDefaultInstance(), null, SECTION_EXTENSION_FIELD_NUMBER, WireFormat.FieldType.MESSAGE, Option.class);
}
