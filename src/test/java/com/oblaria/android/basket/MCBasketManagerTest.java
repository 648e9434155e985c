/*
 * Checks MCBasketManager's two conversions between a basket line and the shop API models.
 * Outbound, personalisation options stored as variant strings become a name and a day/month/year
 * date on ModelAddItem. Inbound, a ProductItem's personalised name and date become one message on
 * the basket item.
 */
package com.oblaria.android.basket;

import static com.oblaria.android.basket.BasketActivityTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.model.basket.ModelAddItem;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.oblaria.android.checkout.model.BasketResponse;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCBasketManagerTest {

    @Test
    public void personalisationGoesToTheServerFromTheLineOptionsAndComesBackAsTheLineMessage() {
        BasketViewItem blanket = line("P7", "Blanket", 1, 25.0, "standard");
        // Each personalisation value is added as its own key=value variant string.
        blanket.addVariant("dwfrm_productdetails_personalisation_name=Amy Rose");
        blanket.addVariant("dwfrm_productdetails_personalisation_dob_day=5");
        blanket.addVariant("dwfrm_productdetails_personalisation_dob_month=3");
        blanket.addVariant("dwfrm_productdetails_personalisation_dob_year=2020");

        ModelAddItem sent = MCBasketManager.INSTANCE.convertBasketViewItemToModelAddItem(blanket);
        assertEquals("P7", sent.getProductId());
        assertEquals("Amy Rose", sent.getPersonalisedName());
        // Day, month and year are joined with slashes, day first, with no zero padding.
        assertEquals("5/3/2020", sent.getPersonalisedDate());

        BasketViewItem nameOnly = line("P8", "Bib", 1, 5.0, "standard");
        // Name and day share one variant string joined by &, and there is no month or year, so no
        // date is expected.
        nameOnly.addVariant("dwfrm_productdetails_personalisation_name=Tom&dwfrm_productdetails_personalisation_dob_day=5");
        assertNull(MCBasketManager.INSTANCE.convertBasketViewItemToModelAddItem(nameOnly).getPersonalisedDate());

        BasketResponse.Item both = MCBasketManager.INSTANCE.convertProductItemToBasketItem(Mapper.object(
                "{\"product_id\":\"P7\",\"quantity\":1,\"base_price\":25.0,"
                        + "\"c_personalisedName\":\"Amy Rose\",\"c_personalisedDate\":\"5/3/2020\"}", ProductItem.class));
        // With both fields present, one message names each in turn.
        assertEquals("Personalised name: Amy Rose, date: 5/3/2020", both.getPersonalisedMessage());
        // The now price is base_price written as a double's text, 25.0.
        assertEquals("25.0", both.getCost().getNowPrice());
        BasketResponse.Item dateOnly = MCBasketManager.INSTANCE.convertProductItemToBasketItem(Mapper.object(
                "{\"product_id\":\"P7\",\"quantity\":1,\"c_personalisedDate\":\"5/3/2020\"}", ProductItem.class));
        // With a date alone, the message holds only the date part.
        assertEquals("Personalised date: 5/3/2020", dateOnly.getPersonalisedMessage());
    }
}
