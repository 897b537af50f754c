/*
 * Immutable: the placement id is set once in the constructor, null included, and is only read
 * afterwards.
 */
package app.lorveno;

/**
 * The placement an ad listener's callback is about.
 */
public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
