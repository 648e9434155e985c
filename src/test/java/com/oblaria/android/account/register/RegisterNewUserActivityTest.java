/*
 * Drives the registration screen end to end. openForm starts it from an action string, checks that
 * the form definition was requested, and hands the form fragment a definition of five required
 * fields. The tests type into fields found by tag and press save. They then answer the held shop
 * requests in order, a guest token first and then the customer creation, and check what each
 * request carries and what the app keeps afterwards. The network hold set up before each test is
 * what lets heldRequests see the form request.
 */
package com.oblaria.android.account.register;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.alertMessage;
import static com.oblaria.android.ScreenSteps.heldRequests;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblaria.android.R;
import com.oblaria.android.ScreenSteps;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.accountforms.AccountFormFragment;
import com.oblaria.android.account.accountforms.AccountValidationEditText;
import com.oblaria.android.account.options.AccountOptionsActivity;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.utils.Credentials;
import com.cyrolor.framework.nnforms.form.model.FullForm;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RegisterNewUserActivityTest {

    @Before
    public void keepRequests() {
        ShopApiRequests.keep();
        // Held network calls are what openForm checks with heldRequests; they are released again
        // after each test.
        ScreenSteps.holdNetwork();
    }

    @After
    public void release() {
        ShopApiRequests.release();
        ScreenSteps.releaseNetwork();
    }

    @Test
    public void aNewCustomerIsRegisteredWithTheirDetailsAndSignedIn() throws Exception {
        // The text after the last separator is a JSON map from field tag to preset value, so the
        // email field should start filled in.
        AccountFormFragment form = openForm("NN4MMC::GOTO_REGISTER::true::{\"{EMAIL}\":\"jo@example.com\"}");
        assertEquals("jo@example.com", field(form, "{EMAIL}"));
        type(form, "{TITLE}", "Ms");
        type(form, "{FIRSTNAME}", "Jo");
        type(form, "{LASTNAME}", "Bloggs");
        type(form, "{PASSWORD}", "Secret123");
        // Save is pressed once every required field has text, and the guest token request is
        // expected to follow.
        form.getView().findViewById(R.id.save).performClick();

        // a guest token comes first, then the registration
        Request<?> token = last("/customers/auth");
        // The token request body must ask for the guest type.
        assertEquals("guest", Mapper.get().readTree(body(token)).get("type").asText());
        // The Authorization header in this answer carries the guest token, and the creation
        // request must send back the same value.
        answer(token, "{}", Collections.singletonMap("Authorization", "Bearer guest-1"));
        Request<?> create = last("/v1/customers");
        assertEquals("Bearer guest-1", create.getHeaders().get("Authorization"));
        JsonNode sent = Mapper.get().readTree(body(create));
        assertEquals("jo@example.com", sent.get("customer").get("login").asText());
        assertEquals("Bloggs", sent.get("customer").get("last_name").asText());
        // The registration date must be UTC to the second with a trailing Z and no fraction.
        assertTrue(sent.get("customer").get("c_registrationDate").asText().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        // With the offers box left unticked, the opt-in key is left out altogether rather than
        // sent as false.
        assertFalse(sent.get("customer").has("c_marketingOptIn"));
        // The password travels beside the customer object, not inside it.
        assertEquals("Secret123", sent.get("password").asText());

        // Answering the creation with a new id should sign the customer in: the thank-you alert
        // appears, the parent profile takes id c9, and the password is stored.
        answer(create, "{\"customer_id\":\"c9\",\"email\":\"jo@example.com\"}");
        assertEquals("Thank you. Your account has been created.", alertMessage());
        assertEquals("c9", ApiCustomerManager.getInstance().getParentProfile().getCustomerId());
        assertEquals("Secret123", Credentials.loadPassword());
        Dialog thanks = ShadowDialog.getLatestDialog();
        // The positive button of the latest dialog leads on to the account options screen.
        thanks.findViewById(R.id.dialog_positive).performClick();
        assertEquals(AccountOptionsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theOffersBoxBelowTheFieldsSignsTheNewCustomerUpForOffers() throws Exception {
        // With no preset map the email starts empty, so it is typed like the other fields.
        AccountFormFragment form = openForm("NN4MMC::GOTO_REGISTER::true");
        type(form, "{EMAIL}", "sam@example.com");
        type(form, "{TITLE}", "Mr");
        type(form, "{FIRSTNAME}", "Sam");
        type(form, "{LASTNAME}", "Jones");
        type(form, "{PASSWORD}", "Secret123");
        // Ticking the box before save is what should put c_marketingOptIn true into the creation
        // body.
        form.getView().findViewById(R.id.registration_checkbox).performClick();
        form.getView().findViewById(R.id.save).performClick();

        // The creation request is only looked for once the guest token has been answered.
        answer(last("/customers/auth"), "{}", Collections.singletonMap("Authorization", "Bearer guest-2"));
        JsonNode sent = Mapper.get().readTree(body(last("/v1/customers")));
        assertTrue(sent.get("customer").get("c_marketingOptIn").asBoolean());
    }

    /** Opens the register screen by its action and hands it the form the forms service describes. */
    private static AccountFormFragment openForm(String action) throws Exception {
        // The form definition request stays held and unanswered, so the fragment gets its
        // definition by hand below.
        RegisterNewUserActivity register = open(act(action));
        assertTrue(heldRequests().contains("https://api.example/v1/forms/register"));
        AccountFormFragment form = null;
        // Keeps the last AccountFormFragment among the attached fragments. If there is none, form
        // stays null and the onResponse call fails.
        for (Fragment fragment : register.getSupportFragmentManager().getFragments()) {
            form = fragment instanceof AccountFormFragment ? (AccountFormFragment) fragment : form;
        }
        // Five required fields in one section with an empty name. Each Form Field value is also
        // the view tag that field and type look up.
        form.onResponse(Mapper.object("{\"Sections\":[{\"Section Name\":\"\",\"Rows\":["
                + "{\"Form Field\":\"{EMAIL}\",\"Type\":\"EMAIL\",\"Label\":\"Email\",\"Required\":true},"
                + "{\"Form Field\":\"{TITLE}\",\"Type\":\"TEXT\",\"Label\":\"Title\",\"Required\":true},"
                + "{\"Form Field\":\"{FIRSTNAME}\",\"Type\":\"TEXT\",\"Label\":\"First name\",\"Required\":true},"
                + "{\"Form Field\":\"{LASTNAME}\",\"Type\":\"TEXT\",\"Label\":\"Last name\",\"Required\":true},"
                + "{\"Form Field\":\"{PASSWORD}\",\"Type\":\"PASSWORD\",\"Label\":\"Password\",\"Required\":true}]}],\"URLs\":[]}",
                FullForm.class));
        return form;
    }

    /**
     * Reads a field's current text through the EditText inside the view tagged with the field
     * name.
     */
    private static String field(AccountFormFragment form, String name) {
        return ((AccountValidationEditText) form.getView().findViewWithTag(name)).getEditText().getText().toString();
    }

    /**
     * Sets the text straight on the inner EditText, with no key events.
     */
    private static void type(AccountFormFragment form, String name, String text) {
        ((AccountValidationEditText) form.getView().findViewWithTag(name)).getEditText().setText(text);
    }
}
