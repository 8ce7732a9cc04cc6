/*
 * Parses JSON objects into annotated model classes with JsonParse. It checks that a string number
 * fills an int field, and that a number field holding text throws JSONException.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

    @Test
    public void annotatedFieldsTakeTheirKeysAndTypes() throws Exception {
        // An explicit JSON null, a missing key (imageUrl) and an unknown key ("unknown") all leave
        // the matching field null or are ignored.
        BaseGoodsInfoModel goods = (BaseGoodsInfoModel) JsonParse.parseJson(
                new JSONObject("{\"id\":\"3\",\"goodsCode\":\"C003\",\"goodsName\":null,\"unknown\":\"x\"}"), BaseGoodsInfoModel.class);
        assertEquals("3", goods.getId());
        assertEquals("C003", goods.getGoodsCode());
        assertNull(goods.getGoodsName());
        assertNull(goods.getImageUrl());

        BaseJsonObject status = (BaseJsonObject) JsonParse.parseJson(new JSONObject("{\"status\":\"7\",\"info\":\"ok\"}"), BaseJsonObject.class);
        // The JSON string "7" ends up in an int field as 7.
        assertEquals(7, status.status);
        assertEquals("ok", status.info);
        try {
            JsonParse.parseJson(new JSONObject("{\"status\":\"seven\"}"), BaseJsonObject.class);
            fail("a number field with text in it");
        } catch (JSONException expected) {
            // the callers' catch of JSONException skips the row
        }
    }
}
