/*
 * Payload for a purchase result that writes six order fields as JSON. Unlike the base class, its
 * toJsonString leaves out ret, error and data.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePayload extends JsonPayload {
    public String cpOrderId;
    public String cpGoodsId;
    public String cpExtras;
    public String orderId;
    public String extras;
    public int amount;

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        json.put("cpOrderId", cpOrderId);
        json.put("cpGoodsId", cpGoodsId);
        json.put("cpExtras", cpExtras);
        json.put("orderId", orderId);
        json.put("extras", extras);
        json.put("amount", amount);
    }

    /**
     * This override replaces the base version, so code, error and data are never written for a
     * purchase.
     */
    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("cpOrderId", cpOrderId);
            json.put("cpGoodsId", cpGoodsId);
            json.put("cpExtras", cpExtras);
            json.put("orderId", orderId);
            json.put("extras", extras);
            json.put("amount", amount);
            // fillJson puts the same six keys again, so each is overwritten with an identical
            // value.
            fillJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
