/*
 * Turns action strings of the form NN4MMC::ACTION::PARAM1::PARAM2 into app navigation and a few
 * in-place effects such as dialogs, toasts, clipboard copies and sign-out. processAction records
 * an analytics event, splits the string on "::", checks the prefix and switches on the action
 * name. Most cases build an Intent that one shared step at the end starts, with a result request
 * when a request code is given. A few cases work asynchronously instead: GOTO_MY_ACCOUNT signs in
 * with stored credentials through signIn, and a SEARCH that carries a query calls performSearch,
 * which sends its outcome back through NNActionManager as a new action. Shared state lives in
 * outside singletons (ApiCustomerManager, Credentials, SettingsManager) that these cases read and
 * reset.
 */
package com.oblaria.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.accountforms.AccountFormActivity;
import com.oblaria.android.account.contactprefs.ContactPrefsActivity;
import com.oblaria.android.account.login.MyAccount;
import com.oblaria.android.account.mymothercare.MyOblariaActivity;
import com.oblaria.android.account.options.AccountOptionsActivity;
import com.oblaria.android.account.options.ManageAccountActivity;
import com.oblaria.android.account.orderhistory.list.OrderHistoryListActivity;
import com.oblaria.android.account.register.RegisterNewUserActivity;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.features.InfoWebViewActivity;
import com.oblaria.android.features.essential.EssentialListActivity;
import com.oblaria.android.features.essential.EssentialMainActivity;
import com.oblaria.android.features.names.MainScreenBabyNames;
import com.oblaria.android.features.pregnancy.PregnancyActivity;
import com.oblaria.android.features.timer.TimerMenuScreen;
import com.oblaria.android.features.todo.ToDoListActivity;
import com.oblaria.android.features.tunes.BabyTunesCategories;
import com.oblaria.android.features.tv.OblariaTVActivity;
import com.oblaria.android.features.wheel.FeaturesWheelActivity;
import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.oblaria.android.homescreen.edit.EditHomescreenActivity;
import com.oblaria.android.instagram.InstagramActivity;
import com.oblaria.android.mobilecheckout.MobileCheckoutBasketActivity;
import com.oblaria.android.mobilecheckout.MobileCheckoutWebViewActivity;
import com.oblaria.android.more.ContactUsActivity;
import com.oblaria.android.more.MoreList;
import com.oblaria.android.more.MyAccountWebView;
import com.oblaria.android.more.UrlWebViewActivity;
import com.oblaria.android.onboarding.OnboardingActivity;
import com.oblaria.android.push.NotificationListActivity;
import com.oblaria.android.push.PushPreferenceActivity;
import com.oblaria.android.receipts.ReceiptsActivity;
import com.oblaria.android.scan.BarcodeScanActivity;
import com.oblaria.android.scan.ScanOptionsActivity;
import com.oblaria.android.search.SearchActivity;
import com.oblaria.android.shop.categorytree.CategoryTreeActivity;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.oblaria.android.shop.productlist.ProductListActivity;
import com.oblaria.android.shop.productlist.ProductListManager;
import com.oblaria.android.shop.productlist.model.ProductList;
import com.oblaria.android.shop.recentlyviewed.RecentProducts;
import com.oblaria.android.shop.toplevel.ShopHomeScreenActivity;
import com.oblaria.android.shop.wishlist.WishListActivity;
import com.oblaria.android.stores.SelectedStoreActivity;
import com.oblaria.android.stores.StoresActivity;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.Utils;
import com.oblaria.android.utils.video.VideoActivity;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManagerInterface;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.qa.EnvironmentsActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;
import com.velvaro.VelvaroEmbed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

// NN4MMC::ACTION::PARAM1::PARAM2
@SuppressWarnings({"SpellCheckingInspection", "unused"})
public class MCActionManager implements NNActionManagerInterface {

    // Used as the log tag and as the request tag for both the login call and the search request.
    private static final String TAG = MCActionManager.class.getSimpleName();
    // This and the two public URLs below are read from SettingsManager once, when the class is
    // first loaded, so a later change to those settings is not seen by this class.
    private static String OBLARIA_BLOG_URL = SettingsManager.getInstance().getUrl("MCBlog");

    public static final String GOOGLE_PLAY_APP_URL = SettingsManager.getInstance().getUrl("googlePlayAppUrl");
    public static final String MARKET_VERSION_URL = SettingsManager.getInstance().getUrl("MarketVersionUrl");

    // Prefix every action must carry; processAction compares it ignoring case, and buildAction
    // always writes it in this upper-case form.
    private static final String DEFAULT_APP_ID = "NN4MMC";

    // Lists only part of the action names the switch in processAction handles; GOTO_HOME,
    // GOTO_REGISTER and ALERT, for example, are handled but not listed here.
    public final static String[] supportedActions = {
            "GOTO_BABYNAMES",
            "GOTO_BABYTUNES",
            "GOTO_BLOG",
            "GOTO_ESSENTIALSLIST",
            "GOTO_FEATURES",
            "GOTO_INBOX",
            "GOTO_MCTV",
            "GOTO_MORE",
            "GOTO_MY_ACCOUNT",
            "GOTO_PREGNANCYWBW",
            "GOTO_RECENT",
            "GOTO_SEARCH",
            "GOTO_SHOP",
            "GOTO_SCAN",
            "GOTO_STORES",
            "GOTO_TANDCS",
            "GOTO_BAG",
            "GOTO_BABYTIMERS",
            "GOTO_TODO",
            "GOTO_WISHLIST",
            "GOTO_PRODUCT",
            "GOTO_PRODUCT_DELIVERY_DETAILS",
            "GOTO_URL",
            "SEARCH",
            "GOTO_PERSONALISE_HOME",
            "PLAY_VIDEO",
            "GOTO_REVIEWAPP",
            "GOTO_ACCOUNT_PAGE",
            "GOTO_CAREERS",
            "GOTO_MY_RECEIPTS"
    };

    // Matches the prefix anywhere in the string, not only at the start, and only in all-upper or
    // all-lower case: "go NN4MMC::GOTO_BAG" gives true, but "Nn4mmc::GOTO_BAG" gives false even
    // though processAction would accept it.
    public static boolean isAction(String string) {
        return string.contains(DEFAULT_APP_ID + "::") || string.contains(DEFAULT_APP_ID.toLowerCase() + "::");
    }

    // Joins the prefix, action and params with "::", so buildAction("GOTO_PRODUCT", "123") gives
    // "NN4MMC::GOTO_PRODUCT::123" and no params gives "NN4MMC::GOTO_ACCOUNT". A param that itself
    // contains "::" is split into extra parts by processAction and shifts every later position.
    public static String buildAction(String action, String... params) {
        final StringBuilder builder = new StringBuilder();

        builder.append(DEFAULT_APP_ID);

        builder.append("::");
        builder.append(action);
        for (String param : params) {
            builder.append("::");
            builder.append(param);
        }

        return builder.toString();
    }

    @Override
    public void processAction(String action, Activity activity) {
        // A request code of -1 tells the shared step at the end to use startActivity rather than
        // startActivityForResult.
        processAction(action, activity, -1);
    }

    @Override
    public void processAction(final String action, final Activity activity, final int requestCode) {
        // The event is tracked before any checks, so malformed or foreign actions are counted too.
        Morelytics.trackEvent(activity.getClass().getSimpleName(), action, "action");

        // String.split drops trailing empty strings, so "NN4MMC::GOTO_STORES::" yields two parts
        // and "NN4MMC::" yields one, which the check below rejects.
        final String[] parts = action.split("::");
        if (parts.length < 2) {
            Log.w(TAG, String.format("The action %s has less than two parts", action));
            return;
        }

        // Actions with another prefix are ignored without a log entry, unlike the short-action
        // case above.
        if (!parts[0].equalsIgnoreCase(DEFAULT_APP_ID)) {
            return;
        }

        final String actionToPerform = parts[1];

        Intent intent = null;

        // Starts out true and is changed only by GOTO_REGISTER; GOTO_BAG reads it as one of its
        // conditions.
        boolean isFromMore = true;

        // The match on the action name is case-sensitive, and a name that no case matches leaves
        // intent null, so nothing happens.
        switch (actionToPerform) {
            case "GOTO_HOME":
                intent = new Intent(activity, MCHomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "GOTO_SHOP":
                intent = new Intent(activity, ShopHomeScreenActivity.class);
                break;
            case "GOTO_SEARCH":
            case "SEARCH":
                // With a query, the search runs asynchronously and intent stays null, so no screen
                // opens here and the request code does not reach whatever screen the search opens
                // later.
                if (parts.length > 2) {
                    performSearch(parts[2], activity);
                } else {
                    intent = new Intent(activity, SearchActivity.class);
                }
                break;
            case "GOTO_FEATURES":
                intent = new Intent(activity, FeaturesWheelActivity.class);
                break;
            case "GOTO_RECENT":
                intent = new Intent(activity, RecentProducts.class);
                break;
            case "GOTO_REGISTER":
                intent = new Intent(activity, RegisterNewUserActivity.class);

                if (parts.length > 2) {
                    // Boolean.valueOf gives true only for "true" in any case, so "false", "no" or
                    // "0" all count as not from More and add CLEAR_TOP.
                    isFromMore = Boolean.valueOf(parts[2]);

                    if (!isFromMore) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }

                // Pre-fill data is the fourth part, so it can only be given after the from-More
                // flag.
                if (parts.length > 3) {
                    intent.putExtra("PRE_FILL_DATA", parts[3]);
                }

                intent.putExtra("isFromMore", isFromMore);
                break;
            case "GOTO_TANDCS":
                intent = new Intent(activity, BasicWebViewActivity.class);
                intent.putExtra("URL", SettingsManager.getInstance().getUrl("TermsAndConditions"));
                break;
            case "GOTO_MY_ACCOUNT":
                // The implied sign-in path starts its screens from its callbacks, not through
                // intent, so the request code is not applied on that path.
                if (Credentials.shouldImpliedSignIn()) {
                    signIn(activity, new ApiResponseListener<Customer>() {
                        @Override
                        public void onResponse(Customer response) {
                            // After a successful signIn the parent profile is set, which the
                            // GOTO_ACCOUNT case needs before it opens anything.
                            if (parts.length > 2 && "GOTO_ORDER_HISTORY".equals(parts[2])) {
                                activity.startActivity(new Intent(activity, OrderHistoryListActivity.class));
                            } else {
                                // Goes back through processAction without a request code, so the
                                // account options screen opens with plain startActivity.
                                processAction(buildAction("GOTO_ACCOUNT"), activity);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A failed sign-in falls back to the same MyAccount screen the
                            // non-implied path opens.
                            activity.startActivity(new Intent(activity, MyAccount.class));
                        }
                    });
                } else {
                    intent = new Intent(activity, MyAccount.class);
                }
                break;

            case "GOTO_STORES":
                // The store screen always gets an "Action" extra, set to an empty string when no
                // third part is given.
                final String action2 = parts.length > 2 ? parts[2] : "";
                intent = new Intent(activity, StoresActivity.class);
                intent.putExtra("Action", action2);
                break;
            case "GOTO_STORE":
                if (parts.length > 2) {
                    intent = new Intent(activity, SelectedStoreActivity.class);
                    intent.putExtra("com.oblaria.android.EXTRA_SELECTED_STORE", parts[2]);
                }
                break;
            case "GOTO_CATEGORY":
                // Each missing part becomes an empty string, so "NN4MMC::GOTO_CATEGORY::10::Toys"
                // opens the tree with id "10", title "Toys" and TREE "".
                final String categoryId = parts.length > 2 ? parts[2] : "";
                final String categoryTitle = parts.length > 3 ? parts[3] : "";
                // The tree value is read from the sixth part; the fifth part is not read by this
                // case.
                final String treeExtension = parts.length > 5 ? parts[5] : "";

                intent = new Intent(activity, CategoryTreeActivity.class);
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("CategoryTitle", categoryTitle);
                intent.putExtra("TREE", treeExtension);
                break;
            case "GOTO_PRODUCT_LIST_SEARCH":
                if (parts.length > 2) {
                    intent = new Intent(activity, ProductListActivity.class);
                    intent.putExtra("com.oblaria.android.FROM_SEARCH", true);
                    intent.putExtra("CATEGORY_TITLE", "SEARCH");
                    intent.putExtra("SEARCH_QUERY", parts[2]);
                }
                break;
            case "GOTO_PRODUCTLIST":
                if (parts.length > 2) {
                    intent = new Intent(activity, ProductListActivity.class);
                    intent.putExtra("catId", parts[2]);
                    if (parts.length > 3) {
                        intent.putExtra("catTitle", parts[3]);
                    }
                    if (parts.length > 4) {
                        intent.putExtra("TREE", parts[4]);
                    }
                }
                break;
            case "GOTO_PRODUCT":
            case "GOTO_PRODUCT_CURRENT_TAB":
                // With fewer than three parts only the configured error toast appears and intent
                // stays null.
                if (parts.length >= 3) {
                    intent = new Intent(activity, ProductDetailsActivity.class);
                    intent.putExtra("ProductDetailsId", parts[2]);
                } else {
                    showIncorrectProdMessage(activity);
                }
                // More than three parts means the branch above already created the intent;
                // "NN4MMC::GOTO_PRODUCT::123::true" turns on showAlsoLike, and any value other
                // than "true" in any case turns it off.
                if (parts.length > 3) {
                    intent.putExtra("showAlsoLike", Boolean.valueOf(parts[3]));
                }
                break;
            case "GOTO_PRODUCT_DELIVERY_DETAILS":
                // Same product-id rule as GOTO_PRODUCT, but asks the details screen to show
                // delivery details instead.
                if (parts.length >= 3) {
                    intent = new Intent(activity, ProductDetailsActivity.class);
                    intent.putExtra("ProductDetailsId", parts[2]);
                    intent.putExtra("ShowDeliveryDetails", true);
                } else {
                    showIncorrectProdMessage(activity);
                }
                break;
            case "GOTO_PRODUCTREVIEW":
                if (parts.length >= 3) {
                    intent = new Intent(activity, ProductDetailsActivity.class);
                    intent.putExtra("ProductDetailsId", parts[2]);
                    intent.putExtra("showReviews", true);
                } else {
                    showIncorrectProdMessage(activity);
                }
                break;
            case "GOTO_PERSONALISE_HOME":
            case "GOTO_EDITHOMESCREEN":
                intent = new Intent(activity, EditHomescreenActivity.class);
                intent.putExtra("GOTO_EDITHOMESCREEN", true);
                break;
            case "GOTO_BABYTIMERS":
                intent = new Intent(activity, TimerMenuScreen.class);
                break;
            case "GOTO_BABYTUNES":
                intent = new Intent(activity, BabyTunesCategories.class);
                break;

            case "GOTO_MCTV":
                intent = new Intent(activity, OblariaTVActivity.class);
                break;
            case "GOTO_BLOG":
                intent = new Intent(activity, InfoWebViewActivity.class);
                intent.putExtra("url_info", OBLARIA_BLOG_URL);
                break;
            case "GOTO_ESSENTIALSLIST":
                intent = new Intent(activity, EssentialMainActivity.class);
                break;
            case "GOTO_ESSENTIALS":
                if (parts.length > 2) {
                    intent = new Intent(activity, EssentialListActivity.class);
                    intent.putExtra("category", parts[2]);
                }
                break;
            case "GOTO_BABYNAMES":
                intent = new Intent(activity, MainScreenBabyNames.class);
                break;
            case "GOTO_PREGNANCYWBW":
                intent = new Intent(activity, PregnancyActivity.class);
                break;

            case "GOTO_WISHLIST":
                intent = new Intent(activity, WishListActivity.class);
                break;
            case "GOTO_TODO":
                intent = new Intent(activity, ToDoListActivity.class);
                break;

            case "GOTO_PREFERENCES":
            case "GOTO_SETTINGS":
                intent = new Intent(activity, PushPreferenceActivity.class);
                break;

            case "PLAY_VIDEO":
                if (parts.length > 2) {
                    intent = new Intent(activity, VideoActivity.class);
                    intent.putExtra("remoteUrl", parts[2]);
                    if (parts.length > 3) {
                        intent.putExtra("videoTitle", parts[3]);
                        intent.putExtra("fromPDP", true);
                    }
                }
                break;

            case "GOTO_REVIEWAPP":

                // On the Amazon platform the store URL is handed to GOTO_URL_EXTERNAL by a
                // recursive call; elsewhere activities are started directly and intent stays null.
                if (Identity.getPlatform().equals("amazon")) {
                    final String action2A = "NN4MMC::GOTO_URL_EXTERNAL::" + SettingsManager.getInstance().getUrl("AmazonVersionURL");
                    processAction(action2A, activity);
                } else {
                    final String appPackageName = MCApplication.getInstance().getPackageName();

                    // If no installed app can handle the market URL, the Play web URL with the
                    // package name appended is opened instead.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_VERSION_URL)));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URL + appPackageName)));
                    }
                }

                break;
            case "GOTO_BAG":
                // Mobile checkout is used only when the setting is exactly 1; any other value
                // opens the native basket with CLEAR_TOP and NEW_TASK.
                final boolean webCheckoutEnabled = SettingsManager.getInstance().getInteger("MobileCheckoutSwitch") == 1;

                if(webCheckoutEnabled && isFromMore){
                    intent = new Intent(activity, MobileCheckoutBasketActivity.class);
                }else {
                    intent = new Intent(activity, BasketActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case "GOTO_MORE":
                intent = new Intent(activity, MoreList.class);
                break;
            case "GOTO_SCAN":
                // The setting picks the scan screen: exactly 1 opens the scan options, anything
                // else opens the barcode scanner.
                if (SettingsManager.getInstance().getInteger("arSwitchKey") == 1) {
                    intent = new Intent(activity, ScanOptionsActivity.class);
                } else {
                    intent = new Intent(activity, BarcodeScanActivity.class);
                }
                break;
            case "GOTO_BARCODE_SCAN":
                intent = new Intent(activity, BarcodeScanActivity.class);
                break;

            case "GOTO_VELVARO":
                intent = new Intent(activity, ScanOptionsActivity.class);
                intent.putExtra("SKIP_TO_VELVARO", true);
                break;
            case "GOTO_VELVARO_SCAN":
                // If the device is not compatible or camera permission is not already granted,
                // intent stays null and nothing opens; this case does not ask for the permission.
                if (VelvaroEmbed.isCompatible(activity) && PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.CAMERA)) {
                    final Class<?> zapcodeClass = VelvaroEmbed.getZapcodeClassForIntent();
                    intent = new Intent(activity, zapcodeClass);
                    intent.putExtra("barcolor", activity.getResources().getColor(R.color.tab_inactive_color_blue));
                }
                break;
            case "GOTO_INBOX":
                intent = new Intent(activity, NotificationListActivity.class);
                break;
            case "GOTO_ACCOUNT":
                // Nothing opens unless a parent profile is loaded. The same holds for
                // GOTO_MY_OBLARIA and GOTO_ORDER_HISTORY.
                if (ApiCustomerManager.getInstance().getParentProfile() != null) {
                    intent = new Intent(activity, AccountOptionsActivity.class);
                }
                break;

            case "GOTO_ACCOUNT_PAGE":
                intent = new Intent(activity, MyAccountWebView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                intent.putExtra("action", true);

                // Extras are positional: third part actionUrl, fourth parseUrl, fifth postString,
                // sixth accountActionError. Each is set only when its part exists, so a later
                // value cannot be given without the earlier ones.
                if (parts.length > 2) {
                    intent.putExtra("actionUrl", parts[2]);
                }
                if (parts.length > 3) {
                    intent.putExtra("parseUrl", parts[3]);
                }
                if (parts.length > 4) {
                    intent.putExtra("postString", parts[4]);
                }
                if (parts.length > 5) {
                    intent.putExtra("accountActionError", parts[5]);
                }

                break;

            case "GOTO_HELP":
                intent = new Intent(activity, UrlWebViewActivity.class);
                intent.putExtra("url", SettingsManager.getInstance().getUrl("HelpSectionURL"));
                break;

            case "GOTO_CAREERS":
                intent = new Intent(activity, UrlWebViewActivity.class);
                intent.putExtra("url", SettingsManager.getInstance().getUrl("CareersSectionURL"));
                break;
            case "GOTO_MY_RECEIPTS": {
                intent = new Intent(activity, ReceiptsActivity.class);
                break;
            }

            case "GOTO_URL":
                if (parts.length > 2) {
                    intent = new Intent(activity, BasicWebViewActivity.class);
                    intent.putExtra("URL", parts[2]);
                }
                break;
            case "GOTO_CONTENT":
                if (parts.length > 2) {
                    intent = new Intent(activity, BasicWebViewActivity.class);
                    intent.putExtra("com.mothecare.android.EXTRA_CONTENT_ID", parts[2]);
                }
                break;
            case "OPEN_IN_SAFARI":
            case "OPEN_IN_BROWSER":
            case "GOTO_URL_EXTERNAL":

                // Builds an implicit VIEW intent from the third part, so the system chooses which
                // app opens the URL.
                if (parts.length > 2) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(parts[2]));
                }

                break;

            case "GOTO_MOBILE_WEB_CHECKOUT":
                intent = new Intent(activity, MobileCheckoutWebViewActivity.class);
                if (parts.length > 2) {
                    intent.putExtra("MOBILE_CHECKOUT_URL", parts[2]);
                }

                if (parts.length > 3) {
                    // Exceptions are split on the literal text "SEPARATED", so
                    // "a.comSEPARATEDb.com" becomes the list [a.com, b.com].
                    String[] array = parts[3].split("SEPARATED");
                    ArrayList<String> arrayList = new ArrayList<>();
                    Collections.addAll(arrayList, array);
                    intent.putStringArrayListExtra("MOBILE_CHECKOUT_EXCEPTIONS", arrayList);
                }
                break;
            case "GOTO_ONBOARDING":
                intent = new Intent(activity, OnboardingActivity.class);
                break;
            case "GOTO_CHANGE_PASSWORD":
                intent = new Intent(activity, AccountFormActivity.class);
                intent.putExtra("FORM_TYPE", 0);
                break;
            case "GOTO_CHANGE_NAME":
                intent = new Intent(activity, AccountFormActivity.class);
                intent.putExtra("FORM_TYPE", 1);
                break;
            case "GOTO_SIGN_OUT":
                // Cookies, the cached customer and the signed-out flag are all cleared before the
                // account action runs, so the account flow sees the signed-out state.
                OKHttpManager.INSTANCE.resetCookies();
                ApiCustomerManager.getInstance().resetInstance();
                Credentials.setSignedOut(true);
                // The account screen is started before the current activity is finished.
                processAction(buildAction("GOTO_MY_ACCOUNT"), activity);
                activity.finish();
                break;
            case "COPYPROMO":

                String promoCode = "";

                if (parts.length > 2) {
                    promoCode = parts[2];
                }

                // An empty or absent code shows no toast and leaves the clipboard unchanged.
                if (!TextUtils.isEmpty(promoCode)) {
                    Toast.makeText(activity.getBaseContext(),
                            "Promo code copied to clipboard.", Toast.LENGTH_SHORT).show();

                    final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    final ClipData clip = ClipData.newPlainText("Oblaria Promo Code", promoCode);
                    clipboard.setPrimaryClip(clip);
                }
                break;
            case "GOTO_MY_OBLARIA":
                if (ApiCustomerManager.getInstance().getParentProfile() != null) {
                    intent = new Intent(activity, MyOblariaActivity.class);
                    // Exactly one of UPDATE or UPGRADE is set to true, chosen by whether the
                    // loaded profile is already a MyOblaria one.
                    intent.putExtra(ApiCustomerManager.getInstance().getParentProfile().isMyOblaria() ? "UPDATE" : "UPGRADE", true);
                    intent.putExtra("FROM_MY_ACCOUNT", true);
                }
                break;
            case "GOTO_ORDER_HISTORY":
                if (ApiCustomerManager.getInstance().getParentProfile() != null) {
                    intent = new Intent(activity, OrderHistoryListActivity.class);
                }
                break;
            case "ALERT":
                // The message is the third part, so it cannot contain "::" without being cut short
                // at the first one.
                if (parts.length > 2) {
                    final AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(activity);

                    dialogueBuilder.setMessage(parts[2]);
                    dialogueBuilder.setCancelable(true);
                    dialogueBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = dialogueBuilder.create();
                    dialog.show();
                }
                break;
            case "GOTO_QA":
                intent = new Intent(activity, EnvironmentsActivity.class);
                break;
            case "GOTO_CONTACT_PREFS":
                intent = new Intent(activity, ContactPrefsActivity.class);
                break;
            case "GOTO_MANAGE_ACCOUNT":
                intent = new Intent(activity, ManageAccountActivity.class);
                break;
            case "GOTO_INSTAGRAM":
                intent = new Intent(activity, InstagramActivity.class);
                if (parts.length > 2) {
                    intent.putExtra("com.oblaria.android.EXTRA_INSTAGRAM_POST_ID", parts[2]);
                }
                break;
            case "GOTO_CONTACTUS":
                intent = new Intent(activity, ContactUsActivity.class);
                break;
            case "NOT_IMPLEMENTED":
                Toast.makeText(activity, "Not implemented", Toast.LENGTH_SHORT).show();
                break;
        }

        // Only cases that left an intent reach this step; dialogs, toasts, sign-in and search have
        // already done their work above.
        if (intent != null) {
            if (requestCode != -1) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    // Passes on the core substitutions map from SettingsManager unchanged.
    @Override
    public Map<String, ?> substitutionsToApply() {
        return SettingsManager.getInstance().getCoreSubstitutions();
    }

    // Reads the stored username and password and calls the login API; on either outcome it hides
    // the progress shown here before calling the listener, and it shows progress only when the
    // activity is an MCActivity.
    private void signIn(final Activity activity, final ApiResponseListener<Customer> listener) {
        final String username = Credentials.loadUsername();
        final String password = Credentials.loadPassword();
        // The cached customer is reset before login, so no earlier profile remains if the login
        // fails.
        ApiCustomerManager.getInstance().resetInstance();

        if (activity instanceof MCActivity) {
            ((MCActivity) activity).showProgress();
        }

        // On success the returned customer becomes the parent profile and the signed-out flag is
        // cleared before the caller's listener runs.
        ApiAccountRestClient.INSTANCE.loginAPI(TAG, username, password, new ApiResponseListener<Customer>() {
            @Override
            public void onResponse(Customer response) {
                ApiCustomerManager.getInstance().setParentProfile(response);

                Credentials.setSignedOut(false);

                Utils.captureEmail(username);

                if (activity instanceof MCActivity) {
                    ((MCActivity) activity).dismissProgressDialog();
                }
                listener.onResponse(response);
            }

            @Override
            public void onError(VolleyError error) {
                if (activity instanceof MCActivity) {
                    ((MCActivity) activity).dismissProgressDialog();
                }

                // A failed login removes the stored password before the error is passed on to the
                // caller.
                Credentials.deletePassword();

                listener.onError(error);
            }
        });
    }

    // Shows nothing when the IncorrectProductCode setting is empty.
    private static void showIncorrectProdMessage(Activity activity) {
        final String incorrectProdMsg = SettingsManager.getInstance().getString("IncorrectProductCode");

        if (!TextUtils.isEmpty(incorrectProdMsg)) {
            Toast.makeText(activity, incorrectProdMsg, Toast.LENGTH_SHORT).show();
        }
    }

    // Restarts from the startup screen using the application context, which needs NEW_TASK;
    // together with CLEAR_TASK it also clears the existing task.
    @Override
    public void restartApp() {
        Intent mStartActivity = new Intent(NNApplication.getContext(), StartupActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NNApplication.getContext().startActivity(mStartActivity);
    }

    @Override
    public void killApp() {

        Intent mStartActivity = new Intent(NNApplication.getContext(), StartupActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same restart as restartApp, but with a kill_app flag for the startup screen to read.
        mStartActivity.putExtra("kill_app", true);
        NNApplication.getContext().startActivity(mStartActivity);
    }

    // Puts the query into the search URL in place of {SEARCH}, encoded by
    // SearchActivity.encodeString, and sends the request with the search cache time and this
    // class's tag; the response chooses which action to dispatch next.
    private static void performSearch(final String query, final Activity activity) {
        showProgress(activity);

        NNRequest.init(ProductList.class)
                .url(SearchActivity.SEARCH_URL.replace("{SEARCH}", SearchActivity.encodeString(query)))
                .listener(new Response.Listener<ProductList>() {
                    @Override
                    public final void onResponse(final ProductList response) {
                        dismissProgress(activity);

                        // A successful response with its own action runs that action first, ahead
                        // of any product count.
                        if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getAction())) {
                            NNActionManager.INSTANCE.processAction(response.getAction(), activity);
                        } else if (response != null && response.getCount() > 0) {
                            // A single hit goes straight to that product; two or more are stored
                            // in ProductListManager under the query, and GOTO_PRODUCT_LIST_SEARCH
                            // passes the same query on as SEARCH_QUERY.
                            if (response.getCount() == 1) {
                                String action = buildAction("GOTO_PRODUCT", response.getProductList().get(0).getProductId());
                                NNActionManager.INSTANCE.processAction(action, activity);
                            } else {
                                ProductListManager.getInstance().addProductList(query, response);

                                String action = buildAction("GOTO_PRODUCT_LIST_SEARCH", query);
                                NNActionManager.INSTANCE.processAction(action, activity);
                            }
                        } else {
                            noSearchResultsAction(activity);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(final VolleyError volleyError) {
                        // A failed request ends on the same no-results screen as an empty result.
                        dismissProgress(activity);
                        volleyError.printStackTrace();
                        noSearchResultsAction(activity);
                    }
                })
                .cache(SearchActivity.SEARCH_CACHE_TIME)
                .tag(TAG)
                .go();
    }

    // Progress is shown only on an MCActivity that is not already finishing.
    private static void showProgress(final Activity activity) {
        if (activity instanceof MCActivity && !activity.isFinishing()) {
            ((MCActivity) activity).showProgress();
        }
    }

    // Uses the same guard as showProgress, so nothing is done on a finishing activity.
    static void dismissProgress(final Activity activity) {
        if (activity instanceof MCActivity && !activity.isFinishing()) {
            ((MCActivity) activity).dismissProgressDialog();
        }
    }

    // Opens the search screen with the no-results flag; a null activity does nothing.
    static void noSearchResultsAction(final Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("com.oblaria.android.EXTRA_NO_RESULTS", true);
            activity.startActivity(intent);
        }
    }
}
