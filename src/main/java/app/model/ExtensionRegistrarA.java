/*
 * Registers nothing: the empty method leaves any registry it is given unchanged.
 */
package app.model;

public final class ExtensionRegistrarA {
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
}
