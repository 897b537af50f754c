/*
 * Registers nothing: the empty method leaves any registry it is given unchanged.
 */
package app.model;

public final class ExtensionRegistrarB {
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
}
