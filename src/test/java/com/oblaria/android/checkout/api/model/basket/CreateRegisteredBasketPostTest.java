/*
 * Checks how a registered basket body serializes, with no network involved. Two server product
 * lines are read with Jackson into ProductItem objects. They are wrapped with an email and a
 * one-code coupon set in CreateRegisteredBasketPost, and the result is turned back into a JSON
 * tree whose fields are asserted.
 */
package com.oblaria.android.checkout.api.model.basket;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblaria.android.checkout.api.model.UpdateEmailPost;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateRegisteredBasketPostTest {

    @Test
    public void aBasketRebuiltFromTheServerLinesLeavesOutTheFreeOnesAndKeepsCodesAndEmail() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The paid line has price_after_item_discount 19.98 and the gift line has 0, so the two
        // lines differ only in price and identity.
        List<ProductItem> lines = mapper.readValue("["
                        + "{\"product_id\":\"P1\",\"quantity\":2,\"price_after_item_discount\":19.98},"
                        + "{\"product_id\":\"GIFT\",\"quantity\":1,\"price_after_item_discount\":0}]",
                mapper.getTypeFactory().constructCollectionType(List.class, ProductItem.class));

        JsonNode body = mapper.valueToTree(new CreateRegisteredBasketPost(lines,
                new UpdateEmailPost("jo@example.com"), new HashSet<>(Collections.singletonList("SAVE10"))));

        // Two lines go in and one comes out, so the zero-priced GIFT line must be left out while
        // P1 keeps its quantity of 2. The coupon code set becomes coupon_items entries and the
        // email ends up under customer_info.
        assertEquals(1, body.get("product_items").size());
        assertEquals("P1", body.get("product_items").get(0).get("product_id").asText());
        assertEquals(2, body.get("product_items").get(0).get("quantity").asInt());
        assertEquals("SAVE10", body.get("coupon_items").get(0).get("code").asText());
        assertEquals("jo@example.com", body.get("customer_info").get("email").asText());
    }
}
