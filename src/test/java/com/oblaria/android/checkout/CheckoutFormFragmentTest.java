/*
 * Checks CheckoutFormFragment.getError with one field per rule kind. An empty string means the
 * value is valid, and any other text is the message to show. The form data set first supplies the
 * value that a confirm field is compared with.
 */
package com.oblaria.android.checkout;

import static org.junit.Assert.assertEquals;

import com.cyrolor.framework.nnforms.form.model.FormRow;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckoutFormFragmentTest {

    @Test
    public void aFieldsErrorComesFromItsTypeItsLimitsItsPatternAndTheFieldItMustMatch() throws Exception {
        CheckoutFormFragment form = new CheckoutFormFragment();
        // The stored email is the value CompareWithField later looks up.
        form.setFormData(new JSONObject().put("{EMAIL}", "jo@example.com"));

        FormRow email = row("{EMAIL}", "EMAIL", "Email", "{}");
        // An address with no dot after the @ is expected to fail the email type.
        assertEquals("Please enter a valid email address.", form.getError(email, "jo@example"));
        assertEquals("", form.getError(email, "jo@example.com"));

        FormRow firstName = row("{FIRSTNAME}", "TEXT", "First name", "{\"MinChars\":2,\"MaxChars\":5}");
        // MinChars 2 and MaxChars 5 reject 1 and 8 characters and accept 2, and each failure names
        // the label.
        assertEquals("Please check First name", form.getError(firstName, "J"));
        assertEquals("Please check First name", form.getError(firstName, "Jonathan"));
        assertEquals("", form.getError(firstName, "Jo"));

        FormRow password = row("{PASSWORD}", "PASSWORD", "Password", "{\"MinUppercase\":\"1\",\"MinNumeric\":\"1\"}");
        // These limits arrive as strings. A value with no uppercase letter or no digit fails, and
        // Secret12 has both.
        assertEquals("Please check Password", form.getError(password, "secret12"));
        assertEquals("Please check Password", form.getError(password, "Secrets"));
        assertEquals("", form.getError(password, "Secret12"));

        FormRow bfpo = row("{BFPONUMBER}", "TEXT", "BFPO number", "{}");
        // The BFPO field has its own check: digits after BFPO pass, while letters fail.
        assertEquals("Please enter a valid BFPO number.", form.getError(bfpo, "BFPO X1"));
        assertEquals("", form.getError(bfpo, "BFPO 105"));

        FormRow confirm = row("{CONFIRMEMAIL}", "TEXT", "Confirm email", "{\"CompareWithField\":\"{EMAIL}\"}");
        // The value must equal the stored value of the field named in CompareWithField.
        assertEquals("Please check Confirm email", form.getError(confirm, "jo@example.org"));
        assertEquals("", form.getError(confirm, "jo@example.com"));
    }

    /**
     * The validation text is spliced in as raw JSON, so it must be an object literal.
     */
    private static FormRow row(String field, String type, String label, String validation) {
        return Mapper.object("{\"Form Field\":\"" + field + "\",\"Type\":\"" + type + "\",\"Label\":\"" + label
                + "\",\"Validation\":" + validation + "}", FormRow.class);
    }
}
