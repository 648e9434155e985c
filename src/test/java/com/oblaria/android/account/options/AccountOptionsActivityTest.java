/*
 * Checks that the account action yields no intent until a customer profile is set, then reads the
 * option labels for a non-member and a member. From the member's list it follows Manage account to
 * the change-name form. The shared ApiCustomerManager singleton carries the profile from step to
 * step, so it is reset first. The ScreenSteps helpers turn an action string into an intent, open
 * it, read recycler rows, tap rows and return the intents that were started.
 */
package com.oblaria.android.account.options;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.rows;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.ScreenSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.oblaria.android.R;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.accountforms.AccountFormActivity;
import com.oblaria.android.checkout.api.model.Customer;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountOptionsActivityTest {

    @Test
    public void theAccountListsTheMembersOrNonMembersOptionsAndLeadsToChangingTheName() throws Exception {
        // Resetting the singleton clears any profile left by an earlier test, so the account
        // action is expected to give no intent at all.
        ApiCustomerManager.getInstance().resetInstance();
        assertNull(act("NN4MMC::GOTO_ACCOUNT"));

        // With the club flag false the profile is a non-member, and the fourth label is expected
        // to invite joining.
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\",\"c_isMyOblaria\":false}", Customer.class));
        Activity account = open(act("NN4MMC::GOTO_ACCOUNT"));
        assertEquals("[Welcome back, Order history, Wishlist, Join the club, Contact preferences, Manage account, Sign out]",
                firstTexts(account).toString());

        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\",\"c_isMyOblaria\":true}", Customer.class));
        Activity member = open(act("NN4MMC::GOTO_ACCOUNT"));
        // Only index 3 is compared, because member and non-member lists are expected to differ
        // just there.
        assertEquals("Club membership", firstTexts(member).get(3));

        tapRow(member.findViewById(R.id.options_recycler_view), "Manage account");
        // Tapping Manage account starts a second options screen, which is opened and then tapped
        // in turn.
        Activity manage = open(started());
        assertEquals(ManageAccountActivity.class, manage.getClass());
        tapRow(manage.findViewById(R.id.options_recycler_view), "Change name");
        Intent changeName = started();
        assertEquals(AccountFormActivity.class.getName(), changeName.getComponent().getClassName());
        // A default of -1 makes a missing FORM_TYPE extra fail the check rather than read as some
        // form.
        assertEquals(1, changeName.getIntExtra("FORM_TYPE", -1));
    }

    /**
     * Keeps the first text of each bound row, its option label, in adapter order.
     */
    private static List<String> firstTexts(Activity screen) {
        List<String> first = new ArrayList<>();
        for (List<String> row : rows((RecyclerView) screen.findViewById(R.id.options_recycler_view))) {
            first.add(row.get(0));
        }
        return first;
    }
}
