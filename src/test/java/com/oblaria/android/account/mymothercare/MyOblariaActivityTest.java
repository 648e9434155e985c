package com.oblaria.android.account.mymothercare;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.texts;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.Customer;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MyOblariaActivityTest {

    @Before
    public void keepRequests() {
        ShopApiRequests.keep();
        ApiCheckoutManager.getInstance().resetInstance();
    }

    @After
    public void release() {
        ShopApiRequests.release();
    }

    @Test
    public void aMemberUpdatesTheFamilyDetailsTheClubHoldsAndOthersAreOfferedToJoin() throws Exception {
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\",\"c_isMyOblaria\":false}", Customer.class));
        Intent join = act("NN4MMC::GOTO_MY_OBLARIA");
        assertTrue(join.getBooleanExtra("UPGRADE", false));
        assertFalse(join.hasExtra("UPDATE"));

        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\",\"c_isMyOblaria\":true}", Customer.class));
        Intent update = act("NN4MMC::GOTO_MY_OBLARIA");
        assertTrue(update.getBooleanExtra("UPDATE", false));
        assertTrue(update.getBooleanExtra("FROM_MY_ACCOUNT", false));
        MyOblariaActivity club = open(update);

        LocalDate due = LocalDate.now().plusMonths(3);
        String member = "{\"customer_id\":\"c1\",\"c_isMyOblaria\":true,\"c_relation\":\"Mother\",\"c_duedate\":\""
                + due + "\",\"c_ocapiCustomResponse\":\"{\\\"childProfileMap\\\":[{\\\"gender\\\":1,\\\"birthday\\\":"
                + "\\\"2020-05-04\\\",\\\"c_relation\\\":\\\"Mother\\\",\\\"CustomerNo\\\":\\\"k1\\\"}]}\"}";
        // the customer is read, then touched with an empty update, and the screen filled from that
        answer(last("/customers/c1"), member);
        answer(last("/customers/c1"), member);

        assertEquals("Mother", ((TextView) club.findViewById(R.id.relation_textview)).getText().toString());
        assertEquals(due.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) club.findViewById(R.id.due_date_textview)).getText().toString());
        assertEquals("[Your 1st child, 04/05/2020]", texts(club.findViewById(R.id.children_holder)).toString());
        assertEquals("Update", ((TextView) club.findViewById(R.id.join_proceed_textview)).getText().toString());
        assertEquals(1, ApiCustomerManager.getInstance().numberOfChildren());
        assertTrue(ApiCustomerManager.getInstance().getChildren().get(0).isBoy());
    }
}
