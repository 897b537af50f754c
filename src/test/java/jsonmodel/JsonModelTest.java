/*
 * Checks, under the Robolectric runner, that the JSON model types read their fields from JSON text
 * and that the reply payloads write the expected keys. The parse tests pass literal JSON to each
 * type's static parse and compare its fields, including what absent keys and non-JSON input
 * produce. The payload tests set the shared code, error and data fields, serialize with
 * toJsonString and read the text back with org.json. One test round-trips a KeyValuePayload
 * through KeyValueData.parse, so the names the payload writes must match the names the parser
 * reads.
 */
package jsonmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonModelTest {

    @Test
    public void keyValueDataReadsTypedExtras() {
        // The numbered extras map to typed fields: extra1 to intExtra, extra2 to boolExtra, extra3
        // to floatExtra and extra4 to stringExtra, while extras stays its own string field.
        KeyValueData data = KeyValueData.parse(
                "{\"key\":\"ad_show_rewarded\",\"value\":\"v\",\"extra1\":3,\"extra2\":true,\"extra3\":1.5,\"extra4\":\"x\",\"extras\":\"e\"}");
        assertEquals("ad_show_rewarded", data.key);
        assertEquals("v", data.value);
        assertEquals(3, data.intExtra);
        assertTrue(data.boolExtra);
        // A delta of 0 works because 1.5 is exactly representable as a float.
        assertEquals(1.5f, data.floatExtra, 0f);
        assertEquals("x", data.stringExtra);
        assertEquals("e", data.extras);
    }

    @Test
    public void keyValueDataWithoutKeySkipsTheRest() {
        // Without key the parse still returns an object, but intExtra keeps its default 0 although
        // extra1 is present, so the other fields are only read once key is found.
        KeyValueData data = KeyValueData.parse("{\"extra1\":3}");
        assertNotNull(data);
        assertNull(data.key);
        assertEquals(0, data.intExtra);
    }

    @Test
    public void namedBundleKeepsValuesAsText() {
        NamedBundleData data = NamedBundleData.parse("{\"name\":\"level_end\",\"bundle\":{\"level\":7,\"win\":true}}");
        assertEquals("level_end", data.name);
        // Bundle values come back as strings whatever their JSON type: the number 7 reads as "7"
        // and the boolean as "true".
        assertEquals("7", data.bundle.getString("level"));
        assertEquals("true", data.bundle.getString("win"));
        // A missing bundle gives an empty bundle, but a missing name leaves bundle null even when
        // a bundle object is present.
        assertTrue(NamedBundleData.parse("{\"name\":\"n\"}").bundle.isEmpty());
        assertNull(NamedBundleData.parse("{\"bundle\":{}}").bundle);
    }

    @Test
    public void requestTypesParse() {
        PurchaseOrderData order = PurchaseOrderData.parse(
                "{\"cpOrderId\":\"o1\",\"cpGoodsId\":\"10\",\"cpGoodsName\":\"coins\",\"price\":99,\"amount\":2,\"extras\":\"x\"}");
        assertEquals("o1", order.cpOrderId);
        assertEquals("10", order.cpGoodsId);
        assertEquals("coins", order.cpGoodsName);
        assertEquals(99, order.price);
        assertEquals(2, order.amount);
        assertEquals("x", order.extras);

        RoleData role = RoleData.parse("{\"userId\":\"u\",\"roleLevel\":12,\"roleMaxScore\":4096}");
        assertEquals("u", role.userId);
        // roleLevel and roleMaxScore hold strings, so numeric JSON arrives as its decimal text;
        // the absent roleGold stays null.
        assertEquals("12", role.roleLevel);
        assertEquals("4096", role.roleMaxScore);
        assertNull(role.roleGold);

        ShareData share = ShareData.parse("{\"title\":\"t\",\"summary\":\"s\",\"targetUrl\":\"http://x\",\"imagePath\":\"/p\"}");
        assertEquals("t", share.title);
        assertEquals("s", share.summary);
        assertEquals("http://x", share.targetUrl);
        assertEquals("/p", share.imagePath);

        TypeCacheData typeCache = TypeCacheData.parse("{\"type\":2,\"cache\":true}");
        assertEquals(2, typeCache.type);
        assertTrue(typeCache.cache);

        assertTrue(VipInfo.parse("{\"isVip\":true}").isVip);
        // Text that is not JSON does not throw; parse still returns an object, with isVip false.
        assertFalse(VipInfo.parse("not json").isVip);
    }

    @Test
    public void plainRepliesWriteRetErrorAndData() throws Exception {
        // Each of these five types must write exactly three keys, and the code field goes out
        // under the key ret.
        JsonPayload[] replies = {new ClosePayload(), new CustomJsonPayload(), new EmptyJsonPayload(),
                new LoginPayload(), new ExitPayload()};
        for (JsonPayload reply : replies) {
            reply.code = 2;
            reply.error = "e";
            reply.data = "d";
            JSONObject json = new JSONObject(reply.toJsonString());
            assertEquals(3, json.length());
            assertEquals(2, json.getInt("ret"));
            assertEquals("e", json.getString("error"));
            assertEquals("d", json.getString("data"));
        }
    }

    @Test
    public void keyValuePayloadWritesTheNamesKeyValueDataReads() throws Exception {
        KeyValuePayload payload = new KeyValuePayload();
        // copyFrom takes over the parsed fields; extra3 is absent here, so floatExtra is not
        // compared.
        payload.copyFrom(KeyValueData.parse("{\"key\":\"k\",\"extra1\":5,\"extra2\":true,\"extra4\":\"s\"}"));
        payload.code = 1;
        KeyValueData back = KeyValueData.parse(payload.toJsonString());
        assertEquals("k", back.key);
        assertEquals(5, back.intExtra);
        assertTrue(back.boolExtra);
        assertEquals("s", back.stringExtra);
        // The code set on the payload is written as ret alongside the copied fields.
        assertEquals(1, new JSONObject(payload.toJsonString()).getInt("ret"));
    }

    @Test
    public void purchasePayloadWritesNoRet() throws Exception {
        PurchasePayload payload = new PurchasePayload();
        payload.code = 0;
        payload.cpGoodsId = "10";
        payload.orderId = "GPA.1";
        payload.amount = 3;
        JSONObject json = new JSONObject(payload.toJsonString());
        assertEquals("10", json.getString("cpGoodsId"));
        assertEquals("GPA.1", json.getString("orderId"));
        assertEquals(3, json.getInt("amount"));
        // Unlike the plain replies, this payload writes its own fields and leaves out ret even
        // though code is set.
        assertFalse(json.has("ret"));
    }
}
