/*
 * Builds MyOblariaUpdatePost bodies from the club details held by the customer manager. The
 * manager is reset and fetched again, and the same member record is set as both profile and club
 * details before any post is built. Across the three cases, the due-date consent flag appears only
 * when the second constructor argument is true. Editing a child or removing the due date changes
 * what the next post carries.
 */
package com.oblaria.android.account.mymothercare.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.checkout.api.model.Customer;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyOblariaUpdatePostTest {

    @Test
    public void theUpdateCarriesTheSavedChildrenAndDueDateAndClearsADueDateThatWasRemoved() throws Exception {
        ApiCustomerManager customers = ApiCustomerManager.getInstance();
        customers.resetInstance();
        customers = ApiCustomerManager.getInstance();
        Customer member = Mapper.object("{\"customer_id\":\"c1\",\"customer_no\":\"n1\",\"first_name\":\"Jo\",\"c_isMyOblaria\":true,"
                + "\"c_duedate\":\"2027-03-01\",\"c_childrenIds\":[\"k1\",\"k2\"],\"c_ocapiCustomResponse\":\"{\\\"childProfileMap\\\":["
                + "{\\\"gender\\\":1,\\\"birthday\\\":\\\"2020-05-04\\\",\\\"c_relation\\\":\\\"Mother\\\",\\\"CustomerNo\\\":\\\"k1\\\"},"
                + "{\\\"gender\\\":2,\\\"birthday\\\":\\\"2022-09-10\\\",\\\"c_relation\\\":\\\"Mother\\\",\\\"CustomerNo\\\":\\\"k2\\\"}]}\"}",
                Customer.class);
        customers.setParentProfile(member);
        customers.setMyOblariaDetails(member);

        // With both arguments true, the post carries the saved due date, the consent flag as the
        // string true, the relation taken from the children, and both children in their saved
        // order.
        JSONObject both = new MyOblariaUpdatePost(true, true);
        assertEquals("2027-03-01", both.getString("c_duedate"));
        assertEquals("true", both.getString("c_parentalConsentDueDateFlag"));
        assertEquals("Mother", both.getString("c_relation"));
        assertEquals(2, both.getJSONArray("c_childProfileData").length());
        assertEquals("2020-05-04", both.getJSONArray("c_childProfileData").getJSONObject(0).getString("birthday"));

        // a child changed on the screen is sent again as a new child, not as the saved one
        customers.editChild(1, new Child(true, "10/9/2022", null));
        // Editing index 1 marks a child update. The next post keeps only the first child's id and
        // one saved profile, leaving out the edited second child.
        assertTrue(customers.isChildUpdate());
        JSONObject edited = new MyOblariaUpdatePost(true, false);
        assertEquals("[\"k1\"]", edited.getJSONArray("c_childrenIds").toString());
        assertEquals(1, edited.getJSONArray("c_childProfileData").length());
        assertFalse(edited.has("c_parentalConsentDueDateFlag"));

        customers.setDueDate((Date) null);
        JSONObject noDueDate = new MyOblariaUpdatePost(false, false);
        // A removed due date is sent as an explicit JSON null rather than left out, which is how
        // it gets cleared.
        assertTrue(noDueDate.isNull("c_duedate"));
        assertFalse(noDueDate.has("c_parentalConsentDueDateFlag"));
    }
}
