/*
 * Shows a wishlist screen with two sources: products saved in the app, held by
 * WishListManager.INSTANCE, and the website wishlist fetched from the server after a sync. The
 * sync button opens a login dialog, and a valid entry starts a chain of requests. loginClicked
 * sends a logout GET, preLogin fetches a code and stores it in CCodeManager, login posts the
 * credentials with that code, and getMCWishList fills the remote lists, sets forceSync and calls
 * refresh. refresh rebuilds the list adapter and both inflated sections, and removeItem edits
 * either list before calling it. The progress indicator appears in loginClicked and is dismissed
 * on the success and failure branches of the steps that follow.
 */
package com.oblaria.android.shop.wishlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.model.PreLoginCompleteResponse;
import com.oblaria.android.checkout.utils.CCodeManager;
import com.oblaria.android.shop.wishlist.model.ForgotPasswordResponse;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.oblaria.android.shop.wishlist.model.WishlistLoginResponse;
import com.oblaria.android.shop.wishlist.model.WishlistResponse;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.FontUtil;
import com.oblaria.android.utils.LogIn;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class WishListFragment extends ListFragment {

    private static final String TAG = WishListFragment.class.getSimpleName();
    private LinearLayout appWishlistLayout;
    private LinearLayout webWishlistLayout;
    private RelativeLayout notMergedWishListLayout;
    private RelativeLayout noContentLayout;
    private TextView noContentText;
    /**
     * Reassigned each time the sync dialog opens, so the click handlers and loginClicked read the
     * views of the most recent dialog.
     */
    EditText loginName;
    EditText loginPass;
    CheckBox savePasswordCheckBox;
    boolean savePassword;
    /**
     * Copied from the dialog when login is pressed and read later by login() to fill the POST
     * body, so they must be set before the request chain starts.
     */
    String username;
    String password;
    /**
     * Holds the products exactly as the server returned them; getMCWishList clears and refills it
     * on each successful fetch.
     */
    ArrayList<SavedProduct> dotComWishListItems;
    /**
     * Separate SavedProduct copies of the server products, so removing a row on screen changes
     * only this list and not dotComWishListItems.
     */
    ArrayList<SavedProduct> dotcomDisplayProducts;
    /**
     * Collects copies of the remote products the user removed, one per removeItem("remote", ...)
     * call.
     */
    private ArrayList<SavedProduct> dotComWishListItemsToDelete;
    /**
     * Stays false until a server fetch succeeds, then makes refresh show the two-section layout
     * even when both lists are empty.
     */
    boolean forceSync;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The three lists are created here because onResume calls refresh, which reads
        // dotcomDisplayProducts, and it must not be null.
        View v = inflater.inflate(R.layout.fragment_wishlist, container, false);

        this.dotcomDisplayProducts = new ArrayList<>();
        this.dotComWishListItems = new ArrayList<>();
        this.dotComWishListItemsToDelete = new ArrayList<>();

        this.notMergedWishListLayout = (RelativeLayout) v.findViewById(R.id.not_merged_wishlist_layout);
        this.appWishlistLayout = (LinearLayout) v.findViewById(R.id.app_wishlist_items_layout);
        this.webWishlistLayout = (LinearLayout) v.findViewById(R.id.web_wishlist_items_layout);
        this.noContentLayout = (RelativeLayout) v.findViewById(R.id.no_wishlist_items_layout);
        this.noContentText = (TextView) v.findViewById(R.id.no_wishlist_items);

        Button sync = (Button) v.findViewById(R.id.sync);
        // The button is hidden only when the setting hideWishlistSync is exactly 1; a missing
        // setting falls back to 0 and leaves it visible.
        sync.setVisibility((SettingsManager.getInstance().getInteger("hideWishlistSync", 0) == 1) ? View.GONE : View.VISIBLE);
        sync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, and there is no cancel button, so it is
                // closed by dismissing it or by a successful login.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.login_dialog);

                Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                cancelButton.setVisibility(View.GONE);

                loginName = (EditText) dialog.findViewById(R.id.login_name);
                loginPass = (EditText) dialog.findViewById(R.id.login_pass);
                savePasswordCheckBox = (CheckBox) dialog.findViewById(R.id.save_password_checkbox);

                // Hands the dialog's three views to Credentials before the dialog is shown.
                Credentials.loadViews(loginName, loginPass, savePasswordCheckBox);

                //Login button click action in Login Dialog
                Button login = (Button) dialog.findViewById(R.id.ok);
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an empty string is rejected, so input made only of spaces passes
                        // these checks and is sent as is.
                        if (loginName.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "Please enter your email address", Toast.LENGTH_SHORT).show();
                        } else if (loginPass.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "Please enter your password", Toast.LENGTH_SHORT).show();
                        } else {
                            //Retrieve email address and password info into String
                            username = loginName.getText().toString();
                            password = loginPass.getText().toString();
                            savePassword = savePasswordCheckBox.isChecked();
                            // The values are already copied into fields, so closing the dialog
                            // before loginClicked does not lose them.
                            dialog.dismiss();
                            loginClicked();
                        }
                    }
                });

                // Uses whatever is typed in the email box at the time of the click, and leaves the
                // login dialog open while the reset request runs.
                Button forgotPassword = (Button) dialog.findViewById(R.id.need_help);
                forgotPassword.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        forgotPassword(loginName.getText().toString());
                    }
                });

                dialog.show();
            }
        });

        TextView appWishlistTitle = (TextView) v.findViewById(R.id.wishlist_count_app);
        TextView webWishlistTitle = (TextView) v.findViewById(R.id.web_wishlist_items);
        appWishlistTitle.setTypeface(FontUtil.getTypeface(getContext(), 0));
        webWishlistTitle.setTypeface(FontUtil.getTypeface(getContext(), 0));

        Button updateWishList = (Button) v.findViewById(R.id.update_wishlist);
        updateWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter and item clicks are set up here only when the app list has items; refresh
        // below runs in every case.
        if (WishListManager.INSTANCE.getProducts().size() > 0) {
            WishListManagerListAdapter adapter = new WishListManagerListAdapter(WishListFragment.this);
            setListAdapter(adapter);

            setCountTextView(R.id.wishlist_count_app, WishListManager.INSTANCE.getCount());
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes straight into the manager's product list, so the
                    // adapter must show products in that same order.
                    String skuID = WishListManager.INSTANCE.getProducts().get(position).getMasterID();
                    // For example, a master ID of 123 builds the action NN4MMC::GOTO_PRODUCT::123,
                    // which the action manager handles with the current activity.
                    String action = "NN4MMC::GOTO_PRODUCT::" + skuID;
                    NNActionManager.INSTANCE.processAction(action, getActivity());
                }
            });

            ((WishListManagerListAdapter) getListView().getAdapter()).notifyDataSetChanged();
        }
        refresh();
    }

    /**
     * Chooses one of three screens. Both lists empty with no sync yet shows the configured empty
     * message. App items without remote items or a sync shows only the list view. Anything else
     * shows both sections.
     */
    public void refresh() {
        ArrayList<SavedProduct> products = WishListManager.INSTANCE.getProducts();
        WishListManagerListAdapter adapter = new WishListManagerListAdapter(WishListFragment.this);
        setListAdapter(adapter);

        setCountTextView(R.id.wishlist_count_app, WishListManager.INSTANCE.getCount());

        getListView().invalidate();

        // Both sections are emptied first because refresh runs after every removal and sync, and
        // re-inflating without this would duplicate every row.
        appWishlistLayout.removeAllViews();
        webWishlistLayout.removeAllViews();

        // Example: 0 app items, 0 remote items and forceSync false gives the empty message, while
        // the same counts after a sync give the two sections with 0 items each.
        if (products.size() <= 0 && dotcomDisplayProducts.size() <= 0 && !forceSync) {

            notMergedWishListLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            String emptyWishlistMessage = SettingsManager.getInstance().getString("WishListNoItemsMessage");
            noContentText.setText(emptyWishlistMessage);
        } else {
            noContentLayout.setVisibility(View.GONE);
            if (dotcomDisplayProducts.size() <= 0 && !forceSync) {
                notMergedWishListLayout.setVisibility(View.GONE);
            } else {
                notMergedWishListLayout.setVisibility(View.VISIBLE);
                // The tags local and remote are the same strings removeItem switches on to decide
                // which list a removal affects.
                inflateWishlistLayouts("local", products, appWishlistLayout);
                inflateWishlistLayouts("remote", dotcomDisplayProducts, webWishlistLayout);

                // With 3 app items and 2 remote items, this sets 3 items and 2 items on the two
                // count views.
                setCountTextView(R.id.wishlist_count_website_only, products.size());
                setCountTextView(R.id.wishlist_count_website_and_app, dotcomDisplayProducts.size());
            }
        }
    }

    /**
     * The adapter is used only as a row factory: each row is built with no recycled view and no
     * parent and added directly, so every call inflates the whole list at once.
     */
    private void inflateWishlistLayouts(String wishList, ArrayList<SavedProduct> list, LinearLayout layout) {
        WishListAdapter wishListAdapter;
        wishListAdapter = new WishListAdapter(this, list, wishList);
        int numberOfWishListItems = wishListAdapter.getCount();
        for (int i = 0; i < numberOfWishListItems; i++) {
            layout.addView(wishListAdapter.getView(i, null, null));
        }
    }

    /**
     * Needs the fragment's view and activity to exist, because the view is looked up in getView()
     * and the font is loaded from the activity's assets on every call.
     */
    public void setCountTextView(int id, int count) {
        TextView countTextView = (TextView) getView().findViewById(id);
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OblariaMedium.ttf");
        // A count of 3 is shown as 3 items; the same suffix is used for 0 and 1.
        countTextView.setText(String.valueOf(count) + " items");
        countTextView.setTypeface(myTypeface);
    }

    /**
     * The position must be valid for the list named by the tag, since ArrayList.get and the
     * manager's removal are given it directly.
     */
    public void removeItem(String wishList, int position) {
        SavedProduct savedProduct;
        switch (wishList) {
            case "remote": {
                // A remote removal changes only the display list and records a copy for deletion,
                // leaving dotComWishListItems as the server sent it.
                savedProduct = dotcomDisplayProducts.get(position);
                dotcomDisplayProducts.remove(position);
                dotComWishListItemsToDelete.add(new SavedProduct(savedProduct));
                break;
            }
            case "local": {
                WishListManager.INSTANCE.removeProduct(position);
                break;
            }
            default: {
                // An unknown tag returns at once, so the screen is not refreshed.
                return;
            }
        }
        refresh();
    }

    /**
     * Shows the progress indicator, which each later step of the chain dismisses when it ends with
     * an error or with the fetched list.
     */
    public void loginClicked() {
        getMCActivity().showProgress();
        // Passes the checkbox state read now, not the savePassword field.
        LogIn.storeUserDetails(TAG, savePasswordCheckBox.isChecked(),username, password);

        // Log out any existing session first, then start the pre-login step
        String preLoginUrl = SettingsManager.getInstance().getUrl("AccountLogout");
        VolleyRequest volley = VolleyRequest.getInstance();

        // Any successful response to the logout GET moves on to preLogin; its body is ignored.
        StringRequest logout = new StringRequest(Request.Method.GET, preLoginUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               preLogin();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A logout failure ends the chain here, so preLogin and login never run for this
                // attempt.
                Log.e("Logout", String.valueOf(error.getMessage()));
                getMCActivity().dismissProgressDialog();
                String errorMessage = SettingsManager.getInstance().getString("LoginFailedErrorMessage");
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        // Added straight to the shared Volley queue rather than built with NNRequest like the
        // other requests in this class.
        volley.getRequestQueue().add(logout);
    }

    /**
     * Requested with the fetch URL and a separate parse URL, and Volley delivers the response as a
     * WishlistResponse.
     */
    final void getMCWishList() {
        String url = SettingsManager.getInstance().getUrl("WishlistGet");
        String parseUrl = SettingsManager.getInstance().getUrl("ParseWishList");

        NNRequest.init(WishlistResponse.class)
                .url(url, parseUrl)
                .method(Request.Method.GET)
                .listener(new Response.Listener<WishlistResponse>() {
                    @Override
                    public void onResponse(WishlistResponse response) {
                        // If the fragment's view is gone, only the progress indicator is closed,
                        // because refresh and setCountTextView need the view.
                        if (getView() == null) {
                            if (getMCActivity() != null) {
                                getMCActivity().dismissProgressDialog();
                            }
                            return;
                        }
                        if (response.isSuccess()) {
                            ArrayList<SavedProduct> products = response.getResponse().getProducts();
                            // A null product list is treated as empty, so the sync still succeeds
                            // and shows the remote section with 0 items.
                            if(products == null){
                                products = new ArrayList<>();
                            }
                            // Both lists are cleared first so that a second sync replaces the
                            // remote items instead of adding to them.
                            dotComWishListItems.clear();
                            dotcomDisplayProducts.clear();
                            for (SavedProduct product : products) {
                                dotComWishListItems.add(product);
                                // Each display entry is a new SavedProduct copied from the server
                                // product, which keeps removals from touching dotComWishListItems.
                                dotcomDisplayProducts.add(new SavedProduct(product));
                            }

                            getMCActivity().dismissProgressDialog();
                            // Set before refresh so the two-section layout is chosen even when the
                            // server returned no products.
                            forceSync = true;
                            refresh();
                        } else {
                            response.getError();

                            getMCActivity().dismissProgressDialog();
                            // A response that reports failure leaves both remote lists and
                            // forceSync as they were and only shows the configured message.
                            String errorMessage = SettingsManager.getInstance().getString("WishlistError");
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                        // Both checks allow for a reply that arrives after the fragment has left
                        // its activity.
                        if (getMCActivity() != null) {
                            getMCActivity().dismissProgressDialog();
                        }
                        if (isAdded()) {
                            String errorMessage = SettingsManager.getInstance().getString("WishlistError");
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).go();
    }

    public void forgotPassword(String email) {

        // Patterns.EMAIL_ADDRESS must match the whole string, so an empty box or text with extra
        // spaces shows the ForgotPasswordNoEmail message and sends nothing.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getActivity(), SettingsManager.getInstance().getString("ForgotPasswordNoEmail"), Toast.LENGTH_SHORT).show();
        } else if (isAdded()) {
            try {
                String encodedEmailAddress = URLEncoder.encode(email, "UTF-8");
                String url = SettingsManager.getInstance().getUrl("ForgottenPassword").replace("{EMAIL}", encodedEmailAddress);

                getMCActivity().showProgress();

                NNRequest.init(ForgotPasswordResponse.class)
                        .url(url)
                        .post(encodedEmailAddress)
                        .listener(new Response.Listener<ForgotPasswordResponse>() {
                            @Override
                            public void onResponse(ForgotPasswordResponse response) {

                                // The alert shows the server's own text in either case: the
                                // response on success and the error string on failure.
                                String message = response.isSuccess() ? response.getResponse() : response.getError();
                                getMCActivity().dismissProgressDialog();

                                AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(getActivity());
                                builder.setMessage(message).show();
                            }
                        }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ForgotPassword", String.valueOf(error.getMessage()));
                        getMCActivity().dismissProgressDialog();
                        String errorMessage = SettingsManager.getInstance().getString("DefaultErrorMessage");
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }).go();
            } catch (UnsupportedEncodingException e) {
                // Reached only if encoding the email throws; it ends the request with the default
                // error message.
                e.printStackTrace();
                getMCActivity().dismissProgressDialog();
                String errorMessage = SettingsManager.getInstance().getString("DefaultErrorMessage");
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second step of the login chain, after the logout: fetches a code that login needs in its
     * URL.
     */
    final void preLogin() {
        String url = SettingsManager.getInstance().getUrl("AccountPreLogin");
        String parseUrl = SettingsManager.getInstance().getUrl("AccountParsePreLogin");

        NNRequest.init(PreLoginCompleteResponse.class)
                .url(url, parseUrl)
                .listener(new Response.Listener<PreLoginCompleteResponse>() {
                    @Override
                    public void onResponse(PreLoginCompleteResponse response) {
                        if (response.isSuccess()) {
                            String code = response.getResponse().getCode();
                            // The code is stored in CCodeManager as well as passed on, so other
                            // code can read it after this step.
                            CCodeManager.getInstance().setcCode(code);
                            login(code);
                        } else {
                            String error = response.getError();
                            // A null or empty server error falls back to the configured
                            // LoginDetailsError text, so the alert never has an empty message.
                            if (error == null || error.isEmpty()) {
                                error = SettingsManager.getInstance().getString("LoginDetailsError");
                            }

                            getMCActivity().dismissProgressDialog();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(error)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure here shows LoginFailedErrorMessage in an alert, and
                        // only while the fragment is still attached.
                        String errorMessage = SettingsManager.getInstance().getString("LoginFailedErrorMessage");
                        getMCActivity().dismissProgressDialog();

                        if (isAdded()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(errorMessage)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    }
                })
                .go();
    }

    /**
     * Final credential step: the code from preLogin goes into the URL, and the stored username and
     * password go into the form body.
     */
    final void login(String cCode) {
        String url = SettingsManager.getInstance().getUrl("AccountLogin");
        String parseUrl = SettingsManager.getInstance().getUrl("AccountParseLogin");

        String postTemplate = SettingsManager.getInstance().getString("AccountLoginPost");
        // For example, an AccountLogin URL ending in ?c={CODE} with code abc becomes ?c=abc; the
        // code is inserted without encoding.
        url = url.replace("{CODE}", cCode);
        // Each value is encoded here, so an & or = in a password stays inside its parameter.
        String postString = postTemplate.replace("{USERNAME}", Uri.encode(username)).replace("{PASSWORD}", Uri.encode(password));


        // The content type declares a form-encoded UTF-8 body, which matches the Uri.encode
        // escaping applied to both values.
        NNRequest.init(WishlistLoginResponse.class)
                .url(url, parseUrl)
                .post(postString, "application/x-www-form-urlencoded; charset=UTF-8")
                .listener(new Response.Listener<WishlistLoginResponse>() {
                    @Override
                    public void onResponse(WishlistLoginResponse response) {
                        if (response.isSuccess()) {
                            // On success the progress indicator stays up, and getMCWishList
                            // dismisses it when the fetch ends.
                            getMCWishList();
                        } else {
                            // A rejected login is shown only while the fragment is attached, using
                            // the same empty-error fallback as preLogin.
                            if (isAdded()) {
                                String error = response.getError();
                                if (error == null || error.isEmpty()) {
                                    error = SettingsManager.getInstance().getString("LoginDetailsError");
                                }

                                getMCActivity().dismissProgressDialog();

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(error)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                            }
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends the chain with the LoginFailedErrorMessage text.
                String errorMessage = SettingsManager.getInstance().getString("LoginFailedErrorMessage");
                getMCActivity().dismissProgressDialog();

                if (isAdded()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(errorMessage)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        }).go();
    }

    /**
     * Returns null when the fragment has no activity or its host is not an MCActivity; only some
     * of the callers in this class check for null before using the result.
     */
    public MCActivity getMCActivity() {
        return (getActivity() instanceof MCActivity) ? (MCActivity) getActivity() : null;
    }

}
