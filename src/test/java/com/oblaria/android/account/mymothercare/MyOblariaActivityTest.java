/*
 * Exercises the club screen reached by the NN4MMC::GOTO_MY_OBLARIA action, whose intent asks a
 * non-member to upgrade and a member to update. On opening, the screen sends two requests to the
 * customer path, and both must be answered before its views are filled. Joining adds a third round
 * in which the customer is read and then changed. The tests check the filled relation, due date
 * and children, the join request's body, the membership on the cached profile and the due date
 * left in shared preferences.
 */
package com.oblaria.android.account.mymothercare;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.texts;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MyOblariaActivityTest {

    @Before
    public void keepRequests() {
        ShopApiRequests.keep();
        // Each test starts from a fresh checkout manager.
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
        // A non-member gets UPGRADE and no UPDATE, while the member below gets UPDATE together
        // with FROM_MY_ACCOUNT.
        assertTrue(join.getBooleanExtra("UPGRADE", false));
        assertFalse(join.hasExtra("UPDATE"));

        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\",\"c_isMyOblaria\":true}", Customer.class));
        Intent update = act("NN4MMC::GOTO_MY_OBLARIA");
        assertTrue(update.getBooleanExtra("UPDATE", false));
        assertTrue(update.getBooleanExtra("FROM_MY_ACCOUNT", false));
        MyOblariaActivity club = open(update);

        // Kept relative to today so the due date is always three months in the future. The screen
        // shows it as dd/MM/yyyy.
        LocalDate due = LocalDate.now().plusMonths(3);
        // c_ocapiCustomResponse is a JSON string nested inside the record, holding one child. That
        // child, with gender 1, is read back as a boy below.
        String member = "{\"customer_id\":\"c1\",\"c_isMyOblaria\":true,\"c_relation\":\"Mother\",\"c_duedate\":\""
                + due + "\",\"c_ocapiCustomResponse\":\"{\\\"childProfileMap\\\":[{\\\"gender\\\":1,\\\"birthday\\\":"
                + "\\\"2020-05-04\\\",\\\"c_relation\\\":\\\"Mother\\\",\\\"CustomerNo\\\":\\\"k1\\\"}]}\"}";
        // the customer is read, then touched with an empty update, and the screen filled from that
        answer(last("/customers/c1"), member);
        // This second answer goes to the empty update that follows the read.
        answer(last("/customers/c1"), member);

        assertEquals("Mother", ((TextView) club.findViewById(R.id.relation_textview)).getText().toString());
        assertEquals(due.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) club.findViewById(R.id.due_date_textview)).getText().toString());
        // texts lists the text views under the children holder: an ordinal label, then the
        // birthday reformatted day first.
        assertEquals("[Your 1st child, 04/05/2020]", texts(club.findViewById(R.id.children_holder)).toString());
        // A member sees Update on the proceed button, where the joining customer in the next test
        // sees Join now.
        assertEquals("Update", ((TextView) club.findViewById(R.id.join_proceed_textview)).getText().toString());
        assertEquals(1, ApiCustomerManager.getInstance().numberOfChildren());
        assertTrue(ApiCustomerManager.getInstance().getChildren().get(0).isBoy());
    }

    @Test
    public void aCustomerJoinsTheClubFromMyAccount() throws Exception {
        // The customer manager is reset so this run holds no club details or children from before.
        ApiCustomerManager.getInstance().resetInstance();
        String customer = "{\"customer_id\":\"c1\",\"email\":\"jo@example.com\",\"c_isMyOblaria\":false}";
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object(customer, Customer.class));
        MyOblariaActivity club = open(act("NN4MMC::GOTO_MY_OBLARIA"));
        answer(last("/customers/c1"), customer);
        answer(last("/customers/c1"), customer);

        club.findViewById(R.id.relation_layout).performClick();
        // Tapping the dialog's button layout without choosing gives the Mother relation that the
        // join request carries.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_layout).performClick();
        // the date picker opens on today
        club.findViewById(R.id.due_date_layout).performClick();
        // Confirming without moving the date keeps today as the due date.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        ((CompoundButton) club.findViewById(R.id.check_mark_button_due_date_agree)).setChecked(true);
        ((CompoundButton) club.findViewById(R.id.check_mark_button)).setChecked(true);

        // With a relation, a due date and both agreements ticked, the proceed button reads Join
        // now and is shown.
        TextView join = club.findViewById(R.id.join_proceed_textview);
        assertEquals("Join now", join.getText().toString());
        assertTrue(join.isShown());
        join.performClick();
        // the update reads the customer first
        answer(last("/customers/c1"), customer);
        // With the read answered, last now returns the update itself.
        Request<?> update = last("/customers/c1");
        JsonNode sent = Mapper.get().readTree(body(update));
        LocalDate today = LocalDate.now();
        // Membership is sent as a boolean, and the due date in ISO form.
        assertTrue(sent.get("c_isMyOblaria").asBoolean());
        assertEquals("Mother", sent.get("c_relation").asText());
        assertEquals(today.toString(), sent.get("c_duedate").asText());

        answer(update, "{\"customer_id\":\"c1\",\"email\":\"jo@example.com\",\"c_isMyOblaria\":true,"
                + "\"c_relation\":\"Mother\",\"c_duedate\":\"" + today + "\"}");
        assertTrue(ApiCustomerManager.getInstance().getParentProfile().isMyOblaria());
        // The reply marks the cached profile as a member and finishes the screen. The date saved
        // under newDueDate is day/month/year without zero padding, unlike the on-screen format.
        assertTrue(club.isFinishing());
        // the pregnancy guide opens on this due date
        assertEquals(today.getDayOfMonth() + "/" + today.getMonthValue() + "/" + today.getYear(),
                club.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("newDueDate", null));
    }
}
