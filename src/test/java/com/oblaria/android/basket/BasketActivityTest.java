/*
 * Checks the basket screen against the shared MCBasketManager basket, which is emptied before each
 * test. One test fills the basket locally, opens the bag action and binds the first four adapter
 * rows to see delivery headings placed above their lines. The other stores sign-in details, keeps
 * shop requests, and answers the two sent on proceed to see that a refused email still clears the
 * progress dialog. line builds a basket line that the other basket tests import.
 */
package com.oblaria.android.basket;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.alertMessage;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.ScreenSteps.texts;
import static com.oblaria.android.ScreenSteps.waitFor;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.oblaria.android.R;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.login.CheckoutLoginActivity;
import com.oblaria.android.utils.Credentials;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasketActivityTest {

    @Before
    public void emptyBasket() {
        // MCBasketManager is a single shared instance, so lines from an earlier test would
        // otherwise still be there.
        MCBasketManager.INSTANCE.wipeBasket();
    }

    @Test
    public void theBagListsItsLinesUnderTheirDeliveryAndProceedsToSignIn() throws Exception {
        MCBasketManager.INSTANCE.addItem(line("P1", "Pram", 2, 199.0, "standard"));
        MCBasketManager.INSTANCE.addItem(line("P2", "Wardrobe", 1, 350.0, "two-man"));

        Intent bag = act("NN4MMC::GOTO_BAG");
        assertEquals(BasketActivity.class.getName(), bag.getComponent().getClassName());
        BasketActivity basket = open(bag);
        RecyclerView list = basket.findViewById(R.id.basket_recycler);
        // nothing serves the shop API here, so the basket is shown from its local lines
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 6));

        List<String> rows = new ArrayList<>();
        // Rows are created and bound straight from the adapter, so no layout pass is needed. The
        // first text of each row is its heading or its product name.
        for (int position = 0; position < 4; position++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(row, position);
            rows.add(texts(row.itemView).get(0));
        }
        // standard maps to Standard delivery and two-man to Two-person delivery, and each heading
        // sits right above its line.
        assertEquals("[Standard delivery, Pram, Two-person delivery, Wardrobe]", rows.toString());
        // The failed basket call is expected to have left the generic error alert.
        assertEquals("Sorry, something went wrong. Please try again.", alertMessage());

        basket.findViewById(R.id.basket_proceed).performClick();
        assertEquals(CheckoutLoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aRefusedEmailOnTheStoredSignInLeavesTheBagUsable() throws Exception {
        MCBasketManager.INSTANCE.addItem(line("P1", "Pram", 1, 199.0, "standard"));
        Credentials.saveCredentials("jo@example.com", "secret");
        BasketActivity basket = open(act("NN4MMC::GOTO_BAG"));
        RecyclerView list = basket.findViewById(R.id.basket_recycler);
        // One line gives four items. Waiting until the progress dialog is also gone lets the
        // opening work finish before requests start being kept.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4 && !basket.isProgressDialogShowing()));

        ShopApiRequests.keep();
        try {
            // A basket with an id is set before proceed is tapped, so the requests that follow
            // have a basket to refer to.
            ApiCheckoutManager.getInstance().setBasketModel(Mapper.object("{\"basket_id\":\"b1\"}", BasketModel.class));
            basket.findViewById(R.id.basket_proceed).performClick();
            assertTrue(basket.isProgressDialogShowing());
            // The first kept request is answered as the signed-in customer, and the second as a
            // basket carrying an InvalidBuyerEmail flash message.
            answer(sent().get(0), "{\"customer_id\":\"c1\",\"email\":\"jo@example.com\"}");
            answer(sent().get(1), "{\"basket_id\":\"b2\",\"_flash\":[{\"type\":\"InvalidBuyerEmail\",\"message\":\"Email refused\"}]}");
            assertFalse(basket.isProgressDialogShowing());
        } finally {
            // Release sits in finally so a failed assertion cannot leave requests kept for the
            // tests that follow.
            ShopApiRequests.release();
        }
    }

    /**
     * The master id is the product id prefixed with M, both prices equal the given price, and the
     * image URL is built from the product id.
     */
    static BasketViewItem line(String productId, String name, int quantity, double price, String shipment) {
        return new BasketViewItem("M" + productId, productId, name, "Grey", "One size", price, price, null,
                new String[]{"https://img.example/" + productId + ".jpg"}, quantity, shipment);
    }
}
