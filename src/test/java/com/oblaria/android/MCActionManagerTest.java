/*
 * Tests how NNActionManager turns "::"-separated action strings into started screens. Each action
 * is run from a plain activity, and the intent it started is read back from the application's
 * shadow. The test then checks that intent's target class, extras and flags. Most actions start
 * their screen synchronously. SEARCH answers on other threads, so awaitStarted runs the main
 * looper until a start appears.
 */
package com.oblaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Cache;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.register.RegisterNewUserActivity;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.oblaria.android.mobilecheckout.MobileCheckoutWebViewActivity;
import com.oblaria.android.more.MoreList;
import com.oblaria.android.more.UrlWebViewActivity;
import com.oblaria.android.search.SearchActivity;
import com.oblaria.android.shop.categorytree.CategoryTreeActivity;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.oblaria.android.shop.productlist.ProductListActivity;
import com.oblaria.android.stores.StoresActivity;
import com.oblaria.android.utils.video.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * The dispatcher NN4MMC::ACTION::params: which screen each action opens and the extras it carries,
 * and what it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class MCActionManagerTest {

    /**
     * Rebuilt before each test, so no test inherits another's activity; it is the context every
     * action is run from.
     */
    private Activity caller;

    /**
     * The reset must come before the activity is built, so actions that need a signed-in profile,
     * such as GOTO_ACCOUNT, see none.
     */
    @Before
    public void openCaller() {
        // nobody is signed in, whatever ran before in this process
        ApiCustomerManager.getInstance().resetInstance();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * reviewTheAppOpensTheStoreOfThePlatform sets the manufacturer to Amazon; without this reset,
     * later tests would still see it.
     */
    @After
    public void resetBuild() {
        ShadowBuild.reset();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields only what this
     * action started, or null when it started nothing.
     */
    private Intent dispatch(String action) {
        NNActionManager.INSTANCE.processAction(action, caller);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Compares class names because the intents are explicit; an intent that is null or has no
     * component would fail here with an exception, not an assertion.
     */
    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void actionsOpenTheirScreensWithTheExtrasOfTheirParts() {
        // The parts after the action name map in order to extras: "123" becomes ProductDetailsId
        // and "true" becomes the showAlsoLike boolean.
        Intent product = dispatch("NN4MMC::GOTO_PRODUCT::123::true");
        assertScreen(ProductDetailsActivity.class, product);
        assertEquals("123", product.getStringExtra("ProductDetailsId"));
        assertTrue(product.getBooleanExtra("showAlsoLike", false));

        // Only the first, second and fourth parameters are checked here; the "_" in third place is
        // not asserted on.
        Intent category = dispatch("NN4MMC::GOTO_CATEGORY::c7::Toys::_::t9");
        assertScreen(CategoryTreeActivity.class, category);
        assertEquals("c7", category.getStringExtra("CATEGORY_ID"));
        assertEquals("Toys", category.getStringExtra("CategoryTitle"));
        assertEquals("t9", category.getStringExtra("TREE"));

        Intent list = dispatch("NN4MMC::GOTO_PRODUCTLIST::c7::Toys::t9");
        assertScreen(ProductListActivity.class, list);
        assertEquals("c7", list.getStringExtra("catId"));
        assertEquals("Toys", list.getStringExtra("catTitle"));
        assertEquals("t9", list.getStringExtra("TREE"));

        Intent register = dispatch("NN4MMC::GOTO_REGISTER::false::a@b.example");
        assertScreen(RegisterNewUserActivity.class, register);
        assertFalse(register.getBooleanExtra("isFromMore", true));
        // Masking checks only CLEAR_TOP, so any other flags the register intent carries do not
        // fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, register.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("a@b.example", register.getStringExtra("PRE_FILL_DATA"));

        Intent stores = dispatch("NN4MMC::GOTO_STORES");
        assertScreen(StoresActivity.class, stores);
        // Even with no parameters, StoresActivity receives an Action extra, and it is the empty
        // string rather than null.
        assertEquals("", stores.getStringExtra("Action"));

        // The second parameter is split on the literal "SEPARATED", so "/cartSEPARATED/login"
        // becomes the list ["/cart", "/login"].
        Intent checkout = dispatch("NN4MMC::GOTO_MOBILE_WEB_CHECKOUT::https://www.example/checkout::/cartSEPARATED/login");
        assertScreen(MobileCheckoutWebViewActivity.class, checkout);
        assertEquals("https://www.example/checkout", checkout.getStringExtra("MOBILE_CHECKOUT_URL"));
        assertEquals(Arrays.asList("/cart", "/login"), checkout.getStringArrayListExtra("MOBILE_CHECKOUT_EXCEPTIONS"));

        Intent video = dispatch("NN4MMC::PLAY_VIDEO::https://www.example/v.mp4::Pram demo");
        assertScreen(VideoActivity.class, video);
        assertEquals("https://www.example/v.mp4", video.getStringExtra("remoteUrl"));
        assertEquals("Pram demo", video.getStringExtra("videoTitle"));
        assertTrue(video.getBooleanExtra("fromPDP", false));

        Intent terms = dispatch("NN4MMC::GOTO_TANDCS");
        assertScreen(BasicWebViewActivity.class, terms);
        assertEquals("https://www.example/terms", terms.getStringExtra("URL"));

        Intent help = dispatch("NN4MMC::GOTO_HELP");
        assertScreen(UrlWebViewActivity.class, help);
        assertEquals("https://www.example/help", help.getStringExtra("url"));

        Intent home = dispatch("NN4MMC::GOTO_HOME");
        assertScreen(MCHomeScreenActivity.class, home);
        // Exact equality: the home intent must carry NEW_TASK and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        // the settings' MobileCheckoutSwitch is 0: the native basket
        assertScreen(BasketActivity.class, dispatch("NN4MMC::GOTO_BAG"));
        // the app id in any case
        assertScreen(MoreList.class, dispatch("nn4mmc::GOTO_MORE"));
    }

    @Test
    public void malformedUnknownOrUnmetActionsOpenNothing() {
        for (String action : new String[]{
                "NN4MMC",                      // no action part
                "XX::GOTO_MORE",               // another app's id
                "NN4MMC::goto_more",           // action names are case-sensitive
                "NN4MMC::GOTO_NOWHERE",
                "NN4MMC::GOTO_STORE",          // no store id
                "NN4MMC::PLAY_VIDEO",          // no video
                "NN4MMC::GOTO_ACCOUNT",        // no signed-in profile
                "NN4MMC::COPYPROMO"}) {        // no code
            // The action string is the assertion message, so a failure names the action that
            // opened a screen.
            assertNull(action, dispatch(action));
        }
        // Checked after the loop, this shows that no refused action, including COPYPROMO without a
        // code, put anything on the clipboard.
        ClipboardManager clipboard = (ClipboardManager) caller.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());

        // The returned intent is ignored; what matters is that the code part lands on the
        // clipboard as the first item's text.
        dispatch("NN4MMC::COPYPROMO::SPRING10");
        assertEquals("SPRING10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Each of these actions needs a final part, the URL, content or query, and without it nothing
     * is started.
     */
    @Test
    public void pageActionsWithoutTheirLastPartOpenNothing() {
        for (String action : new String[]{"NN4MMC::GOTO_URL", "NN4MMC::GOTO_CONTENT",
                "NN4MMC::GOTO_PRODUCT_LIST_SEARCH", "NN4MMC::GOTO_URL_EXTERNAL"}) {
            assertNull(action, dispatch(action));
        }
    }

    @Test
    public void substitutionsAreAppliedAndARequestCodeAsksForAResult() {
        // The overload with a request code starts for a result, so the start is recorded on the
        // caller's shadow, not the application's. Also, {BUNDLEID} is replaced by the package
        // name.
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_URL::https://www.example/app?id={BUNDLEID}", caller, 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertScreen(BasicWebViewActivity.class, started.intent);
        assertEquals("https://www.example/app?id=" + caller.getPackageName(), started.intent.getStringExtra("URL"));
    }

    @Test
    public void reviewTheAppOpensTheStoreOfThePlatform() {
        // Without a manufacturer set, the store URL carries the package name as its id; with
        // "Amazon" the URL has no id.
        Intent google = dispatch("NN4MMC::GOTO_REVIEWAPP");
        assertEquals(Intent.ACTION_VIEW, google.getAction());
        assertEquals("https://www.example/apps/android/details?id=" + caller.getPackageName(), google.getDataString());

        ShadowBuild.setManufacturer("Amazon");
        Intent amazon = dispatch("NN4MMC::GOTO_REVIEWAPP");
        assertEquals(Intent.ACTION_VIEW, amazon.getAction());
        assertEquals("https://www.example/apps/android/appstore", amazon.getDataString());
    }

    @Test
    public void aSearchOpensItsOnlyProductOrTheNoResultsScreen() throws Exception {
        // the answer for "cot bed" as the app's HTTP cache holds it after an earlier search
        Cache.Entry cached = new Cache.Entry();
        // A body with exactly one product, so the search goes straight to that product's details.
        cached.data = "{\"success\":true,\"Products\":[{\"productId\":\"77\",\"name\":\"Cot bed\"}]}".getBytes(StandardCharsets.UTF_8);
        // Both TTLs are ten minutes ahead (600,000 ms), so Volley treats the entry as fresh and
        // does not refresh it over the network.
        cached.ttl = cached.softTtl = System.currentTimeMillis() + 600_000;
        // The cache key must equal the URL the search builds: the space is encoded as %20, the
        // category is empty and the page is 1. Any difference misses the cache.
        VolleyRequest.getInstance().getRequestQueue().getCache().put("https://api.example/v1/search?q=cot%20bed&category=&page=1", cached);

        NNActionManager.INSTANCE.processAction("NN4MMC::SEARCH::cot bed", caller);
        // The cached answer is still delivered off the main thread, so the start is polled for
        // rather than read at once.
        Intent product = awaitStarted();
        assertScreen(ProductDetailsActivity.class, product);
        assertEquals("77", product.getStringExtra("ProductDetailsId"));

        // nothing here answers the search API
        NNActionManager.INSTANCE.processAction("NN4MMC::SEARCH::rocking horse", caller);
        // With nothing serving the API, the request fails, and the no-results flag on
        // SearchActivity is what that failure leads to.
        Intent none = awaitStarted();
        assertScreen(SearchActivity.class, none);
        assertTrue(none.getBooleanExtra("com.oblaria.android.EXTRA_NO_RESULTS", false));
    }

    /**
     * It tries up to 600 rounds, each advancing the main looper's clock by 100 ms, and returns
     * null if nothing was started by then.
     */
    private static Intent awaitStarted() throws InterruptedException {
        Intent started = null;
        for (int wait = 0; wait < 600 && started == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // idleFor only moves the looper's clock, so the real sleep gives network threads time
            // to post their answers.
            Thread.sleep(10);
        }
        return started;
    }
}
