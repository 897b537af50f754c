/*
 * Checks two protobuf-lite pieces of the model package. A Description message must write its text
 * as one length-delimited field and read it back equal. Only SectionOuterClass may register the
 * section extension on MethodOptions, and parsing must keep that extension only when the registry
 * holds it.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.DescriptorProtos.MethodOptions;
import com.google.protobuf.ExtensionRegistryLite;

import org.junit.Test;

public class ModelMessagesTest {

    @Test
    public void descriptionSerialisesAsFieldTwoAndParsesBack() throws Exception {
        Description d = Description.newBuilder().setDescription("héllo").build();
        byte[] bytes = d.toByteArray();
        byte[] utf8 = "héllo".getBytes("UTF-8");
        assertEquals(0x12, bytes[0]); // field 2, length-delimited
        // The length prefix counts UTF-8 bytes, not chars: é takes two bytes, so "héllo" gives 6
        // rather than 5.
        assertEquals(utf8.length, bytes[1]);
        assertEquals("héllo", Description.parseFromArray(bytes).getDescription());
        assertEquals(d, Description.parser().parseFrom(bytes));
        // An empty buffer is a valid message; parsing it yields the default instance with an empty
        // string field.
        assertEquals("", Description.parseFromArray(new byte[0]).getDescription());
    }

    @Test
    public void sectionRegistersItsExtensionAndTheOtherRegistrarsNothing() throws Exception {
        ExtensionRegistryLite none = ExtensionRegistryLite.newInstance();
        ExtensionRegistrarA.registerAllExtensions(none);
        ExtensionRegistrarB.registerAllExtensions(none);
        // Even after both other registrars have run, a lookup for the section field number on
        // MethodOptions finds nothing.
        assertNull(none.findLiteExtensionByNumber(MethodOptions.getDefaultInstance(), SectionOuterClass.SECTION_EXTENSION_FIELD_NUMBER));

        ExtensionRegistryLite registry = ExtensionRegistryLite.newInstance();
        SectionOuterClass.registerAllExtensions(registry);
        assertSame(SectionOuterClass.sectionExtension,
                registry.findLiteExtensionByNumber(MethodOptions.getDefaultInstance(), SectionOuterClass.SECTION_EXTENSION_FIELD_NUMBER));

        byte[] bytes = MethodOptions.newBuilder()
                .setExtension(SectionOuterClass.sectionExtension, Option.getDefaultInstance()).build().toByteArray();
        assertTrue(MethodOptions.parseFrom(bytes, registry).hasExtension(SectionOuterClass.sectionExtension));
        // Parsing the same bytes without the extension registered leaves hasExtension false.
        assertFalse(MethodOptions.parseFrom(bytes, none).hasExtension(SectionOuterClass.sectionExtension));
        // Parsing with the registry and serialising again reproduces the original bytes exactly.
        assertArrayEquals(bytes, MethodOptions.parseFrom(bytes, registry).toByteArray());
    }
}
