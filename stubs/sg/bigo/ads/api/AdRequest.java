// Stand-in part of Bigo Ads shared by the format requests (plain): the slot.
package sg.bigo.ads.api;

public abstract class AdRequest {
    public final String slotId;

    protected AdRequest(String slotId) {
        this.slotId = slotId;
    }
}
