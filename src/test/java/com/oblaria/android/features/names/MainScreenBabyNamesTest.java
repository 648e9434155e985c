/*
 * Reaches MainScreenBabyNames through the GOTO_BABYNAMES action and runs its search box against
 * held requests. search() types a name, checks that the first request is a count request (the
 * query plus a numberofitems key), answers it and returns the request that follows, or null. The
 * tests then answer that follow-up with details or a list and check which screen starts. They also
 * check that no follow-up is made when the count is zero or the answer carries an action.
 */
package com.oblaria.android.features.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.features.names.model.BabyNameSingleResult;
import com.oblaria.android.shop.toplevel.ShopHomeScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A name searched from the baby names screen: the names service is first asked how many names
 * match; one match opens that name's details, several open the list, none says so, and an action
 * in the answer is run instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenBabyNamesTest {

    private HeldRequests held;

    @Before
    public void holdRequests() {
        // Every request is caught rather than sent, and the After step releases them so no held
        // request carries into another test.
        held = HeldRequests.holdAll();
    }

    @After
    public void releaseRequests() {
        held.release();
    }

    /**
     * The action manager starts the screen from a plain caller; the started intent is taken from
     * the application's queue and used to build it.
     */
    static MainScreenBabyNames open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_BABYNAMES", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainScreenBabyNames.class, intent).setup().get();
    }

    /** Searches the name and answers the count request; returns the next request, if any. */
    private Request<?> search(MainScreenBabyNames names, String name, String countAnswer) {
        ((EditText) names.findViewById(R.id.baby_name_search_text)).setText(name);
        names.findViewById(R.id.baby_name_search_button).performClick();
        Request<?> count = held.take("/v1/babynames");
        Uri url = Uri.parse(count.getUrl());
        assertEquals(name, url.getQueryParameter("query"));
        // Only the presence of the numberofitems key marks the count request; its value is not
        // checked.
        assertTrue(url.getQueryParameterNames().contains("numberofitems"));
        HeldRequests.answer(count, countAnswer);
        shadowOf(Looper.getMainLooper()).idle();
        return held.take("/v1/babynames");
    }

    @Test
    public void oneMatchOpensTheNamesDetails() {
        MainScreenBabyNames names = open();
        // A total of 1 leads to a second request for the same query without numberofitems, the
        // details request.
        Request<?> name = search(names, "Amelia", "{\"success\":true,\"total\":1}");
        assertEquals("Amelia", Uri.parse(name.getUrl()).getQueryParameter("query"));
        assertNull(Uri.parse(name.getUrl()).getQueryParameter("numberofitems"));
        HeldRequests.answer(name, "{\"details\":{\"name\":\"Amelia\",\"pronunciation\":\"a-MEE-lee-a\","
                + "\"meaning\":\"work\",\"origin\":\"German\",\"gender\":\"Girl\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent details = shadowOf(names).getNextStartedActivity();
        assertEquals(NameDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details reach the next screen as the serializable extra "babyNameSerializable".
        assertEquals("work", ((BabyNameSingleResult) details.getSerializableExtra("babyNameSerializable")).getDetails().getMeaning());

        NameDetailsActivity shown = Robolectric.buildActivity(NameDetailsActivity.class, details).setup().get();
        assertEquals("Amelia", ((TextView) shown.findViewById(R.id.text_baby_names_detail_name)).getText().toString());
        // The details screen shows the pronunciation with two single quotes on each side.
        assertEquals("''a-MEE-lee-a''", ((TextView) shown.findViewById(R.id.text_baby_names_detail_pronunciation)).getText().toString());
        assertEquals("German", ((TextView) shown.findViewById(R.id.text_baby_names_detail_origin)).getText().toString());
    }

    @Test
    public void theCountDecidesWhatOpens() {
        MainScreenBabyNames names = open();

        // A total of 12 leads to a list request. The list answered holds only two items, and those
        // two are what BabyNameManager stores, so the count need not match the items.
        Request<?> list = search(names, "Ann", "{\"success\":true,\"total\":12}");
        HeldRequests.answer(list, "{\"items\":[{\"name\":\"Ann\",\"gender\":\"Girl\"},{\"name\":\"Anna\",\"gender\":\"Girl\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent listed = shadowOf(names).getNextStartedActivity();
        assertEquals(BabyNamesListActivity.class.getName(), listed.getComponent().getClassName());
        assertEquals(2, BabyNameManager.INSTANCE.getSearchResult().getProductList().size());

        // A total of 0 makes no further request, shows the no-results toast and starts nothing.
        assertNull(search(names, "Zzyzx", "{\"success\":true,\"total\":0}"));
        assertEquals("No results found, Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(names).getNextStartedActivity());

        // An action in the count answer wins over its total of 3: no names request is made and the
        // action opens the shop home screen.
        assertNull(search(names, "Pram", "{\"success\":true,\"total\":3,\"action\":\"NN4MMC::GOTO_SHOP\"}"));
        assertEquals(ShopHomeScreenActivity.class.getName(), shadowOf(names).getNextStartedActivity().getComponent().getClassName());
    }
}
