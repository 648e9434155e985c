/*
 * Drives the account form screen with network requests held, so each test opens a form by its
 * action, hands it a form description directly, fills fields and checks what the save button
 * sends. Setup installs a signed-in profile from CUSTOMER and clears the checkout manager before
 * any screen opens, because the form fills its fields from that profile. Teardown releases both
 * holds. The name test then answers the held requests in turn to reach the toast, the updated
 * cached name and the next screen.
 */
package com.oblaria.android.account.accountforms;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.heldRequests;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblaria.android.R;
import com.oblaria.android.ScreenSteps;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.options.AccountOptionsActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.Customer;
import com.cyrolor.framework.nnforms.form.model.FullForm;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFormActivityTest {

    /**
     * Serves both as the signed-in profile and as the server's reply to the read. Its names are
     * what the name form must show before any edit, and its title is what the update must send.
     */
    private static final String CUSTOMER = "{\"customer_id\":\"c1\",\"email\":\"jo@example.com\",\"title\":\"Ms\","
            + "\"first_name\":\"Jo\",\"last_name\":\"Bloggs\"}";

    @Before
    public void signedIn() {
        // Paired with the release call in release, so requests stay findable with last and
        // answerable with answer only within one test.
        ShopApiRequests.keep();
        ScreenSteps.holdNetwork();
        // no checkout customer left over to stand in for the account's
        ApiCheckoutManager.getInstance().resetInstance();
        // The name fields are filled from this profile, so it must be set before openForm runs.
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object(CUSTOMER, Customer.class));
    }

    @After
    public void release() {
        ShopApiRequests.release();
        ScreenSteps.releaseNetwork();
    }

    @Test
    public void theNameFormStartsFromTheCustomersNameAndSavesTheChange() throws Exception {
        AccountFormFragment form = openForm("NN4MMC::GOTO_CHANGE_NAME", "https://api.example/v1/forms/change-name",
                "{\"Form Field\":\"{TITLE}\",\"Type\":\"TEXT\",\"Label\":\"Title\",\"Required\":true},"
                        + "{\"Form Field\":\"{FIRSTNAME}\",\"Type\":\"TEXT\",\"Label\":\"First name\",\"Required\":true},"
                        + "{\"Form Field\":\"{LASTNAME}\",\"Type\":\"TEXT\",\"Label\":\"Last name\",\"Required\":true}");
        assertEquals("Jo", field(form, "{FIRSTNAME}").getEditText().getText().toString());
        assertEquals("Bloggs", field(form, "{LASTNAME}").getEditText().getText().toString());

        field(form, "{FIRSTNAME}").getEditText().setText("Joanna");
        form.getView().findViewById(R.id.save).performClick();
        // the customer is read first and the change then sent to it
        answer(last("/customers/c1"), CUSTOMER);
        // Once the read is answered, last returns the newest request for the path, which is now
        // the PATCH rather than the read.
        Request<?> update = last("/customers/c1");
        assertEquals(Request.Method.PATCH, update.getMethod());
        JsonNode sent = Mapper.get().readTree(body(update));
        // The title field travels as salutation, and the unchanged last name is still sent
        // alongside the edited first name.
        assertEquals("Ms", sent.get("salutation").asText());
        assertEquals("Joanna", sent.get("first_name").asText());
        assertEquals("Bloggs", sent.get("last_name").asText());

        // Answering with the renamed record triggers the success path: a toast, the new cached
        // first name and a start of the account options screen.
        answer(update, CUSTOMER.replace("\"Jo\"", "\"Joanna\""));
        assertEquals("Your details have been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Joanna", ApiCustomerManager.getInstance().getFirstName());
        assertEquals(AccountOptionsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void thePasswordFormSendsTheOldAndNewPasswords() throws Exception {
        AccountFormFragment form = openForm("NN4MMC::GOTO_CHANGE_PASSWORD", "https://api.example/v1/forms/change-password",
                "{\"Form Field\":\"{EXISTINGPASSWORD}\",\"Type\":\"PASSWORD\",\"Label\":\"Current password\",\"Required\":true},"
                        + "{\"Form Field\":\"{NEWPASSWORD}\",\"Type\":\"PASSWORD\",\"Label\":\"New password\",\"Required\":true}");

        field(form, "{EXISTINGPASSWORD}").getEditText().setText("secret12");
        field(form, "{NEWPASSWORD}").getEditText().setText("Secret345");
        form.getView().findViewById(R.id.save).performClick();

        // No earlier request is answered here, so the password change is already the newest
        // request on its own path, sent as a PUT.
        Request<?> change = last("/customers/c1/password");
        assertEquals(Request.Method.PUT, change.getMethod());
        JsonNode sent = Mapper.get().readTree(body(change));
        assertEquals("secret12", sent.get("current_password").asText());
        assertEquals("Secret345", sent.get("password").asText());
    }

    /** Opens the form screen by its action and hands it the form the forms service describes. */
    private static AccountFormFragment openForm(String action, String formUrl, String rows) throws Exception {
        // Opening by action must queue a request for the form URL. It is only checked, never
        // answered, and a FullForm is passed to onResponse instead.
        AccountFormActivity screen = open(act(action));
        assertTrue(heldRequests().contains(formUrl));
        AccountFormFragment form = null;
        // Keeps the last AccountFormFragment among the attached fragments. If there is none, form
        // stays null and the onResponse call throws a NullPointerException.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            form = fragment instanceof AccountFormFragment ? (AccountFormFragment) fragment : form;
        }
        // Wraps the given rows in one section with an empty name and no URLs, which is enough for
        // FullForm to map.
        form.onResponse(Mapper.object("{\"Sections\":[{\"Section Name\":\"\",\"Rows\":[" + rows + "]}],\"URLs\":[]}", FullForm.class));
        return form;
    }

    private static AccountValidationEditText field(AccountFormFragment form, String name) {
        // Each field view is tagged with its form field key, such as {FIRSTNAME}, and that tag is
        // how the tests find it.
        return (AccountValidationEditText) form.getView().findViewWithTag(name);
    }
}
