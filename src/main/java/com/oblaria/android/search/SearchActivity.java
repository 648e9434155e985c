/*
 * Runs the product search screen: text typed into the toolbar field filters the stored search
 * history at once and, after a configurable pause and a minimum length, fetches server suggestions
 * that are shown above that history. Pressing the keyboard's search key, or tapping a suggestion
 * without an id, goes through performSearch, which either runs the text as an action or sends a
 * product search. The reply to that search, handled in onResponse, opens one product, a product
 * list or the no-results state. The searchResultPending flag is shared by the search and
 * suggestion callbacks and keeps late suggestion replies from refilling the list while a search is
 * in flight. Suggestion requests are tagged with their query text and search requests with TAG, so
 * each kind can be cancelled separately.
 */
package com.oblaria.android.search;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.databinding.ActivitySearchBinding;
import com.oblaria.android.search.model.ApiSuggestionResponse;
import com.oblaria.android.search.model.SuggestionList;
import com.oblaria.android.shop.productlist.ProductListManager;
import com.oblaria.android.shop.productlist.model.ProductList;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.RecyclerViewOnItemClickListener;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for text changes, button clicks, keyboard actions, search replies and
 * suggestion taps, so every screen event arrives at the methods below.
 */
public class SearchActivity extends MCActivity
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, Response.ErrorListener, Response.Listener<ProductList>, RecyclerViewOnItemClickListener<SuggestionList.Suggestion> {
    static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Built once when the class loads: the category placeholder is emptied and the page fixed at
     * 1, which leaves only {SEARCH} for performSearch to replace with the encoded query.
     */
    public final static String SEARCH_URL = SettingsManager.getInstance().getUrl("ProductSearchAPI").replace("{CATEGORY}", "").replace("{PAGE}", "1");
    /**
     * Cache lifetimes for search and suggestion requests, read once from settings when the class
     * loads.
     */
    public final static int SEARCH_CACHE_TIME = SettingsManager.getInstance().getInteger("SearchCacheTime");
    static final int SUGGESTION_CACHE_TIME = SettingsManager.getInstance().getInteger("SearchSuggestionCacheTime");

    SearchAdapter adapter;
    /**
     * True from sending a product search until its reply or error arrives; while it is set,
     * suggestion replies are dropped.
     */
    boolean searchResultPending;
    private ActivitySearchBinding binding;
    private String query;
    /**
     * Suggestion delay in milliseconds: the setting is in seconds, so the default 0.5 gives 500.
     */
    private final float DELAY = SettingsManager.getInstance().getFloat("SearchSuggestionsDelay", 0.5f) * 1000;
    /**
     * Replaced each time a task is scheduled, because a cancelled Timer cannot accept new tasks.
     */
    private Timer textChangedDelayTimer = new Timer();
    /**
     * Tag of the latest suggestion request, equal to the text it was sent for; it starts with a
     * placeholder so the cancel calls always have a tag.
     */
    String lastTag = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_search, null, false);

        CrashlyticsTrail.dropBreadCrumb("Search","Viewed search");
        setContentView(binding.getRoot());

        showToolbarSearch();

        toolbarSearchInput.setHint(SettingsManager.getInstance().getString("SearchBarPlaceholder"));
        toolbarSearchInput.addTextChangedListener(this);
        toolbarSearchInput.setOnEditorActionListener(this);

        toolbarSearchBack.setOnClickListener(this);
        toolbarSearchClear.setOnClickListener(this);

        binding.searchSuggestionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the stored history only; server suggestions are added later
        // through setSuggestions.
        adapter = new SearchAdapter(SearchManager.INSTANCE.getSearchSuggestions(), this);

        binding.searchSuggestionList.setAdapter(adapter);
        binding.searchTextNocontentText1.setText(SettingsManager.getInstance().getString("NoSearchResultsMessage1"));
        binding.searchTextNocontentText2.setText(SettingsManager.getInstance().getString("NoSearchResultsMessage2"));
        // When opened with the no-results extra, the screen starts in the no-results state with
        // the keyboard hidden instead of waiting for input.
        if (getIntent().hasExtra("com.oblaria.android.EXTRA_NO_RESULTS")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            noResults();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        getMenuInflater().inflate(R.menu.basket, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // noResults hides the toolbar search field, so this menu action brings it back, focuses it
        // and hides the no-results panel.
        if (item.getItemId() == R.id.action_search) {
            showToolbarSearch();
            toolbarSearchInput.requestFocus();
            Utils.showKeyboard(this);
            binding.searchNoResults.setVisibility(View.GONE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancels any product search and the latest suggestion request so that their replies do
        // not reach a destroyed screen.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
        VolleyRequest.getInstance().getRequestQueue().cancelAll(lastTag);
        super.onDestroy();
    }

    /**
     * Empty text does nothing. Text that MCActionManager recognises as an action is saved to
     * history and run, and the screen closes. Any other text is saved, the list is refreshed and a
     * product search is sent with the encoded query in place of {SEARCH}.
     */
    private void performSearch(final String query) {
        this.query = query;
        if (!TextUtils.isEmpty(query)) {

            Utils.hideKeyboard(this, toolbarSearchInput);
            if (MCActionManager.isAction(query)) {
                SearchManager.INSTANCE.addTerm(query);
                NNActionManager.INSTANCE.processAction(query, this);
                finish();
            } else {
                showProgress();
                SearchManager.INSTANCE.addTerm(query);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                showProgress();
                // Set before the suggestions are cleared, so a suggestion reply that arrives in
                // the meantime is ignored rather than shown under the progress indicator.
                searchResultPending = true;
                adapter.setSuggestions(null);
                NNRequest.init(ProductList.class).url(SEARCH_URL.replace("{SEARCH}", encodeString(query))).listener(this).errorListener(this).cache(SEARCH_CACHE_TIME).tag(TAG).go();
            }
        }
    }

    /**
     * Shows the list container and the no-results panel, removes the progress indicator and hides
     * the toolbar search field; the search menu action undoes the last step.
     */
    private void noResults() {
        binding.fragmentList.setVisibility(View.VISIBLE);
        binding.searchNoResults.setVisibility(View.VISIBLE);
        dismissProgressDialog();
        hideToolbarSearch();
    }

    /**
     * Percent-encodes the text as UTF-8 for use in a URL. URLEncoder writes spaces as '+', which
     * is turned into %20, so "red shoes" becomes "red%20shoes". If encoding throws, the input is
     * returned unchanged.
     */
    public static String encodeString(String s) {
        try {
            s = URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Each edit cancels the suggestion request for the previous text, since its reply would no
        // longer match.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(lastTag);
        // count > after means characters are being removed; for example, deleting one character
        // gives count 1 and after 0. The history is reset to its unfiltered copy before the new,
        // shorter text is filtered.
        if (count > after) { // backspace, filter from unfiltered set
            adapter.clearFilters();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (binding.searchNoResults.isShown()) {
            binding.searchNoResults.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        toolbarSearchClear.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
        if (adapter != null) {
            // Local history is filtered on every change with no delay, while the server request
            // below waits for typing to pause.
            adapter.getFilter().filter(editable.toString());
        }

        // Cancelling drops a suggestion request that has not fired yet, so only text left
        // unchanged for DELAY milliseconds is sent.
        textChangedDelayTimer.cancel();

        // Empty text removes server suggestions, and text below the minimum length keeps whatever
        // suggestions are already shown. With the defaults, typing "sh" schedules nothing and
        // "sho" schedules a request 500 ms later.
        if (TextUtils.isEmpty(editable) && adapter != null) {
            adapter.setSuggestions(null);
        } else if (editable.length() >= SettingsManager.getInstance().getInteger("ApiSuggestionsMinLength", 3)) {

            textChangedDelayTimer = new Timer();
            textChangedDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's thread. The current text becomes both the query and the
                    // request tag, so the next edit's beforeTextChanged can cancel this request.
                    lastTag = editable.toString();
                    NNRequest.init(ApiSuggestionResponse.class).url(SettingsManager.getInstance().getUrl("SearchSuggestionURL").replace("{QUERY}", encodeString(lastTag))).listener(new Response.Listener<ApiSuggestionResponse>() {
                        @Override
                        public void onResponse(ApiSuggestionResponse response) {
                            // Replies that arrive after a product search was sent are ignored so
                            // they do not refill the list.
                            if (adapter != null && !searchResultPending) {
                                adapter.setSuggestions(response.getSuggestionList());
                            }
                        }
                    }).errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "Error getting suggestions", error);
                        }
                    }).tag(lastTag).cache(SUGGESTION_CACHE_TIME).go();
                }
            }, (int) DELAY);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_search_clear:
                // Emptying the field also triggers the text watcher, which filters history against
                // empty text; server suggestions are cleared here as well.
                toolbarSearchInput.setText(null);
                adapter.setSuggestions(null);
                break;
            case R.id.toolbar_search_back:
                Utils.hideKeyboard(this, toolbarSearchInput);
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action starts a search; returning false leaves other actions
        // to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(textView.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(SuggestionList.Suggestion suggestion) {
        // A suggestion with an id opens that product directly and closes the screen; one without
        // an id is searched for by its name.
        if (!TextUtils.isEmpty(suggestion.getId())) {
            Utils.hideKeyboard(this, toolbarSearchInput);
            NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_PRODUCT", suggestion.getId()), this);

            finish();
        } else {
            performSearch(suggestion.getName());
        }
    }

    @Override
    public void onResponse(ProductList response) {
        // Replies that arrive after the screen has started finishing are ignored.
        if (!isFinishing()) {
            dismissProgressDialog();
            searchResultPending = false;
            // A successful reply that carries an action takes priority over the product count and
            // is run directly. Otherwise, one product opens its page, more than one are stored
            // under the query in ProductListManager and opened as a search list, and zero products
            // or a null reply show the no-results state.
            if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getAction())) {
                NNActionManager.INSTANCE.processAction(response.getAction(), this);
                finish();
            } else if (response != null && response.getCount() > 0) {
                if (response.getCount() == 1) {
                    NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_PRODUCT", response.getProductList().get(0).getProductId()), this);
                } else {
                    ProductListManager.getInstance().addProductList(query, response);
                    NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_PRODUCT_LIST_SEARCH", query), this);
                }
                finish();
            } else {
                noResults();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network failure is shown as no results, and the pending flag is cleared so
        // suggestions can show again.
        dismissProgressDialog();
        noResults();
        searchResultPending = false;
    }
}
