/*
 * Drives the shop home screen with canned answers registered through ShopData: a layout that names
 * modules, plus an answer for each module's data. Each test builds the activity and then polls
 * with ShopData.idleUntil until the loads have filled the views. The tests check the rendered
 * banners and price scroller. They check that an unchanged layout keeps its adapter across pause
 * and resume until the recently viewed broadcast is sent. They also check that a module whose data
 * has no answer is replaced by its alternative.
 */
package com.oblaria.android.shop.toplevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.cyrolor.framework.nnviews.ui.NNViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeScreenActivityTest {

    /**
     * Two modules, ids 1 and 2, whose data keys name the answers that hold their content, so the
     * module list is expected to hold 2 items.
     */
    static final String LAYOUT = "{\"backgroundColour\":\"FFFFFF\",\"sectionSpacing\":{\"top\":4,\"bottom\":4,\"left\":0,\"right\":0},\"modules\":["
            + "{\"id\":1,\"type\":\"banners\",\"data\":\"top-banners\",\"width\":100},"
            + "{\"id\":2,\"type\":\"scroll-prices\",\"data\":\"top-picks\",\"width\":100}]}";
    /**
     * Banner images for category HOME, the id that the top-banners data answer selects. Priority 1
     * comes first, so page 0 is b1, whose action opens product B1.
     */
    static final String BANNERS = "{\"Banners\":{\"SubCats\":[{\"ID\":\"HOME\",\"Width\":\"320\",\"Images\":["
            + "{\"image\":\"b1\",\"action\":\"NN4MMC::GOTO_PRODUCT::B1\",\"priority\":1,\"height\":100},"
            + "{\"image\":\"b2\",\"action\":\"NN4MMC::GOTO_SHOP\",\"priority\":2,\"height\":100}]}]}}";
    /**
     * One product with "is" prices 10 to 15 and "was" prices 20 to 20. It is expected to show as
     * £10.00 - £15.00 and a single £20.00, because an equal minimum and maximum give one figure.
     */
    static final String TOP_PICKS = "{\"title\":\"Top picks\",\"buttonTitle\":\"See all\",\"buttonAction\":\"NN4MMC::GOTO_WISHLIST\","
            + "\"Products\":[{\"masterPid\":\"M1\",\"images\":[\"i1\"],\"isMin\":\"10\",\"isMax\":\"15\",\"wasMin\":\"20\",\"wasMax\":\"20\"}]}";

    @Test
    public void theShopHomeShowsTheServerLayoutWithBannersAndProductsThatOpenTheirProducts() throws Exception {
        // Answers are registered before the activity exists, so its first loads can find them. The
        // banners module uses both the banner catalogue and its own data answer.
        ShopData.answer("https://api.example/v1/shop/homescreen/layout", LAYOUT);
        ShopData.answer("https://api.example/v1/banners", BANNERS);
        ShopData.answer("https://api.example/v1/shop/homescreen/data/top-banners", "{\"categoryIds\":[\"HOME\"]}");
        ShopData.answer("https://api.example/v1/shop/homescreen/data/top-picks", TOP_PICKS);

        // The shop is opened through its action, and the intent that results starts the activity.
        Intent shop = ShopData.run("NN4MMC::GOTO_SHOP");
        ShopHomeScreenActivity activity = Robolectric.buildActivity(ShopHomeScreenActivity.class, shop).setup().get();
        RecyclerView modules = activity.findViewById(com.cyrolor.framework.nnhomescreens.R.id.homescreen_recyclerview);
        // The test waits until the banner pager has an adapter and the scroller has bound its one
        // product. The result of idleUntil is asserted, so a timeout fails here rather than later
        // as a null view.
        assertTrue(ShopData.idleUntil(() -> pager(modules) != null && pager(modules).getAdapter() != null
                && activity.findViewById(R.id.scroll_list) != null
                && ((RecyclerView) activity.findViewById(R.id.scroll_list)).getChildCount() == 1));
        assertEquals(2, modules.getAdapter().getItemCount());

        // banner images in priority order, each running its action when tapped
        NNViewPager banners = pager(modules);
        assertEquals(2, banners.getAdapter().getCount());
        // Tapping page 0 runs its action string, which is expected to start product details with
        // id B1.
        banners.getChildAt(0).performClick();
        Intent product = ShopData.nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("B1", product.getStringExtra("ProductDetailsId"));

        assertEquals("Top picks", ((TextView) activity.findViewById(R.id.scroll_title)).getText().toString());
        View item = ((RecyclerView) activity.findViewById(R.id.scroll_list)).getChildAt(0);
        assertEquals("£10.00 - £15.00", ((TextView) item.findViewById(R.id.scroll_price)).getText().toString());
        assertEquals("£20.00", ((TextView) item.findViewById(R.id.scroll_was_price)).getText().toString());
        // the scroller spaces its products 5dp apart, on their left
        RecyclerView.LayoutManager scroller = ((RecyclerView) activity.findViewById(R.id.scroll_list)).getLayoutManager();
        // The left decoration is 5dp turned into pixels by the screen density and cut down to an
        // int, for example 5 at density 1.0 or 7 at density 1.5. The right side gets 0.
        assertEquals((int) (5 * activity.getResources().getDisplayMetrics().density), scroller.getLeftDecorationWidth(item));
        assertEquals(0, scroller.getRightDecorationWidth(item));
        // Tapping a scroller item opens the product by its masterPid, M1.
        item.performClick();
        assertEquals("M1", ShopData.nextStarted().getStringExtra("ProductDetailsId"));
    }

    @Test
    public void aSameLayoutKeepsItsModulesUntilALocalListIsCreated() throws Exception {
        ShopData.answer("https://api.example/v1/shop/homescreen/layout", LAYOUT);
        // The activity is built here without an intent and with only the layout answered, since
        // this test looks only at the adapter instance.
        ActivityController<ShopHomeScreenActivity> controller = Robolectric.buildActivity(ShopHomeScreenActivity.class).setup();
        RecyclerView modules = controller.get().findViewById(com.cyrolor.framework.nnhomescreens.R.id.homescreen_recyclerview);
        assertTrue(ShopData.idleUntil(() -> modules.getAdapter() != null));
        RecyclerView.Adapter first = modules.getAdapter();

        // A pause and resume with nothing changed is expected to keep the very same adapter, so
        // the modules are not rebuilt.
        controller.pause().resume();
        assertSame(first, modules.getAdapter());

        // the first recently viewed product asks for the layout to be built again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.oblaria.android.RECENT_VIEWED_CREATED"));
        // Delivers the broadcast on the main looper. A new adapter is checked for only after the
        // resume that follows.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        assertNotSame(first, modules.getAdapter());
    }

    @Test
    public void aModuleWhoseDataCannotBeHadGivesItsPlaceToItsAlternative() throws Exception {
        // Module 1 points at the data key "gone", which has no answer, and names module 2 as its
        // alternative. Module 2's data is answered.
        ShopData.answer("https://api.example/v1/shop/homescreen/layout", "{\"sectionSpacing\":{},\"modules\":["
                + "{\"id\":1,\"type\":\"scroll-prices\",\"data\":\"gone\",\"alternativeId\":2,\"width\":100},"
                + "{\"id\":2,\"type\":\"scroll-prices\",\"data\":\"top-picks\",\"width\":100}]}");
        ShopData.answer("https://api.example/v1/shop/homescreen/data/top-picks", TOP_PICKS);

        ShopHomeScreenActivity activity = Robolectric.buildActivity(ShopHomeScreenActivity.class).setup().get();
        // The test waits for the alternative's title. It then expects one item in the list, module
        // 2, so the module whose data failed takes no place of its own.
        assertTrue(ShopData.idleUntil(() -> activity.findViewById(R.id.scroll_title) != null
                && "Top picks".contentEquals(((TextView) activity.findViewById(R.id.scroll_title)).getText())));
        RecyclerView modules = activity.findViewById(com.cyrolor.framework.nnhomescreens.R.id.homescreen_recyclerview);
        assertEquals(1, modules.getAdapter().getItemCount());
        assertEquals(2, ((MCHomeScreenAdapter) modules.getAdapter()).getItem(0).getId());
    }

    /**
     * Finds the banner pager anywhere under the module list. The result is null until the banner
     * row has been bound.
     */
    private static NNViewPager pager(RecyclerView modules) {
        return modules.findViewById(com.cyrolor.framework.nnhomescreens.R.id.banner_viewpager);
    }
}
