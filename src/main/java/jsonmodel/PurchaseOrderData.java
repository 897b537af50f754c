/*
 * Parses an order description from JSON. Each key is optional, so a missing key leaves a null
 * string or a zero number.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderData {
    public String cpOrderId;
    public String cpGoodsId;
    public String cpGoodsName;
    public int price;
    public int amount;
    public String extras;

    public static PurchaseOrderData parse(String data) {
        PurchaseOrderData orderData = new PurchaseOrderData();
        try {
            // Malformed JSON, or a wrong-typed price or amount, throws. The catch logs it, and
            // fields read before the failure keep their values.
            JSONObject json = new JSONObject(data);
            if (json.has("cpOrderId")) {
                orderData.cpOrderId = json.getString("cpOrderId");
            }
            if (json.has("cpGoodsId")) {
                orderData.cpGoodsId = json.getString("cpGoodsId");
            }
            if (json.has("cpGoodsName")) {
                orderData.cpGoodsName = json.getString("cpGoodsName");
            }
            if (json.has("price")) {
                // getInt coerces numbers and numeric strings, so a price of 9.99 becomes 9.
                orderData.price = json.getInt("price");
            }
            if (json.has("amount")) {
                orderData.amount = json.getInt("amount");
            }
            if (json.has("extras")) {
                orderData.extras = json.getString("extras");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderData;
    }
}
