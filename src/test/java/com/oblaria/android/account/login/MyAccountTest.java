/*
 * Covers signing in from the account screen. The email and password are checked locally before any
 * request, then the auth request's Basic header and body are checked, and finally what a
 * successful reply leaves behind. Further tests show that saved credentials make the account
 * action sign in without returning a screen, that signing out clears the profile and the
 * remembered sign-in, and that the register button starts registration. Requests are held between
 * keep and release so each can be found with last and answered with answer.
 */
package com.oblaria.android.account.login;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.alertMessage;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.android.volley.Request;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.options.AccountOptionsActivity;
import com.oblaria.android.account.register.RegisterNewUserActivity;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.utils.Credentials;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    /**
     * Reply to the auth request. Its customer_id is what the profile must hold after sign-in.
     */
    static final String CUSTOMER = "{\"customer_id\":\"c1\",\"email\":\"jo@example.com\",\"title\":\"Ms\",\"first_name\":\"Jo\","
            + "\"last_name\":\"Bloggs\",\"auth_type\":\"registered\"}";

    @Before
    public void keepRequests() {
        ShopApiRequests.keep();
    }

    @After
    public void releaseRequests() {
        ShopApiRequests.release();
    }

    @Test
    public void signingInChecksTheDetailsThenOpensTheAccountAndRemembersThem() throws Exception {
        Intent account = act("NN4MMC::GOTO_MY_ACCOUNT");
        assertEquals(MyAccount.class.getName(), account.getComponent().getClassName());
        MyAccount login = open(account);

        // An email with no dot in its domain is refused. The padded password then counts only its
        // seven inner characters, one short of the eight-character password that succeeds below.
        // Neither attempt sends a request.
        signIn(login, "jo@example", "secret12");
        assertEquals("Please enter a valid email address.", alertMessage());
        signIn(login, " jo@example.com ", "  secret1  ");
        assertEquals("Your password is too short.", alertMessage());
        assertTrue(ShopApiRequests.sent().isEmpty());

        login.binding.accountLoginRemember.setChecked(true);
        signIn(login, " jo@example.com ", "secret12");
        Request<?> auth = last("/customers/auth");
        // The spaces typed around the email are gone before it is joined with the password and
        // Base64 encoded without line wrapping.
        assertEquals("Basic " + Base64.encodeToString("jo@example.com:secret12".getBytes(), Base64.NO_WRAP),
                auth.getHeaders().get("Authorization"));
        assertEquals("credentials", Mapper.get().readTree(body(auth)).get("type").asText());

        // The reply stores the profile, starts account options and finishes the login screen.
        // Because remember was ticked, it also saves the password and turns on implied sign-in.
        answer(auth, CUSTOMER);
        assertEquals("c1", ApiCustomerManager.getInstance().getParentProfile().getCustomerId());
        assertEquals(AccountOptionsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("secret12", Credentials.loadPassword());
        assertTrue(Credentials.shouldImpliedSignIn());
    }

    @Test
    public void savedDetailsSignInWithoutTheScreenAndSigningOutAsksAgain() throws Exception {
        Credentials.saveCredentials("jo@example.com", "secret12");

        // With saved credentials the action returns no intent and sends the auth request itself.
        // The options screen starts only once that request is answered.
        assertNull(act("NN4MMC::GOTO_MY_ACCOUNT"));
        answer(last("/customers/auth"), CUSTOMER);
        assertEquals(AccountOptionsActivity.class.getName(), started().getComponent().getClassName());

        // Signing out returns an intent for the login screen and clears both the profile and
        // implied sign-in.
        Intent signedOut = act("NN4MMC::GOTO_SIGN_OUT");
        assertEquals(MyAccount.class.getName(), signedOut.getComponent().getClassName());
        assertNull(ApiCustomerManager.getInstance().getParentProfile());
        assertFalse(Credentials.shouldImpliedSignIn());
    }

    @Test
    public void aNewCustomerGoesOnToRegister() throws Exception {
        MyAccount login = open(act("NN4MMC::GOTO_MY_ACCOUNT"));

        login.binding.accountLoginRegister.performClick();

        Intent register = started();
        assertEquals(RegisterNewUserActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isFromMore", false));
    }

    /**
     * Overwrites both fields on each call, so several attempts can run on one open screen.
     */
    private static void signIn(MyAccount login, String email, String password) {
        login.binding.accountLoginEmail.setText(email);
        login.binding.accountLoginPassword.setText(password);
        login.binding.accountLoginSignIn.performClick();
    }
}
