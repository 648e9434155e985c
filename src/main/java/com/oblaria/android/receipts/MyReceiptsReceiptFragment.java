/*
 * Shows one receipt, fetched by its id. newInstance stores the id in the fragment arguments, and
 * onCreateView inflates the layout. onViewCreated looks up every view and then posts a request
 * built from settings. When the response arrives, bindView fills the header, barcode, sorted
 * product rows, subtotal with payments, total, an optional HTML block, tappable suggestion images
 * and the other-info lines. bindView runs only after the views have been looked up, and it returns
 * early if the fragment is no longer added; the scroll view is made visible only at the end of a
 * complete bind.
 */
package com.oblaria.android.receipts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.receipts.model.HasOrderInterface;
import com.oblaria.android.receipts.model.Payment;
import com.oblaria.android.receipts.model.Product;
import com.oblaria.android.receipts.model.Receipt;
import com.oblaria.android.receipts.model.YouMayAlsoLike;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.MCSimpleImageView;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.homescreen.model.CarouselDots;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNTextView;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyReceiptsReceiptFragment extends Fragment {
    /**
     * Used both as the log tag for request errors and as the tag attached to the receipt request.
     */
    static final String TAG = MyReceiptsReceiptFragment.class.getSimpleName();


    /**
     * The image url with the {WIDTH} and {HEIGHT} substituted - the {IMAGEID} is still in there so it can be replaced
     */
    private static final String BASE_IMAGE_URL = SettingsManager.getInstance().getUrl("BaseImageUrl").replace("{WIDTH}", String.valueOf(CarouselDots.convertDIPToPixels(70))).replace("{HEIGHT}", String.valueOf(CarouselDots.convertDIPToPixels(84)));

    /**
     * Passed to the fire-and-forget click-tracking request in bindView, whose response body is
     * ignored.
     */
    static final Response.Listener<String> EMPTY_RESPONSE_LISTENER = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Nothing to do
        }
    };

    /**
     * Error side of the click-tracking request; a failure only prints a stack trace and never
     * reaches the user.
     */
    static final Response.ErrorListener EMPTY_ERROR_LISTENER = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Just show the error and do nothing else
            error.printStackTrace();
        }
    };

    /**
     * All view fields are null until onViewCreated assigns them, and bindView writes to them, so
     * binding must not happen before that lookup.
     */
    private NNTextView title1, title2, title3, storeLocation, date;
    private ImageView barcode;
    private NNTextView barcodeText, description, cost;
    private LinearLayout productList;
    private NNTextView subtotals;
    private WebView webview;
    private NNTextView suggestionsTitle;
    private LinearLayout suggestions;
    private NNTextView otherInfoLabel, otherInfoValue, thankYou;
    private NNTextView createGiftReceipt;
    private HorizontalScrollView suggestionsContainer;
    private View scrollview;
    private NNTextView total;

    /**
     * The id is stored under "receiptId", the same key onViewCreated reads when it substitutes
     * {ID} into the request body. Because it travels in the arguments Bundle, it survives the
     * fragment being recreated by the framework.
     */
    public static MyReceiptsReceiptFragment newInstance(String receiptId) {

        // Return a new fragment
        MyReceiptsReceiptFragment fragment = new MyReceiptsReceiptFragment();
        Bundle args = new Bundle();
        args.putString("receiptId", receiptId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Morelytics.trackEntry(this);
        return inflater.inflate(R.layout.fragment_receipt_item, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every lookup runs before the request is sent, so the fields are set whenever the
        // response callback calls bindView.
        scrollview = view.findViewById(R.id.fragmentreceiptitem_scrollview);
        title1 = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_title1_text);
        title2 = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_title2_text);
        title3 = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_title3_text);
        storeLocation = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_storelocation_text);
        date = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_date_text);
        barcode = (ImageView) view.findViewById(R.id.fragmentreceiptitem_barcode);
        barcodeText = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_barcodetext);
        description = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_item_description_text);
        cost = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_item_cost_text);
        productList = (LinearLayout) view.findViewById(R.id.fragmentreceiptitem_product_list);
        subtotals = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_subtotal_text);
        total = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_total_text);
        webview = (WebView) view.findViewById(R.id.fragmentreceiptitem_webview);
        suggestionsTitle = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_youmayalsolike_title);
        suggestions = (LinearLayout) view.findViewById(R.id.fragmentreceiptitem_suggestions_list);
        otherInfoLabel = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_otherinfolabel);
        otherInfoValue = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_otherinfvalue);
        thankYou = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_thankyou);
        createGiftReceipt = (NNTextView) view.findViewById(R.id.fragmentreceiptitem_creategiftreceiper);
        suggestionsContainer = (HorizontalScrollView) view.findViewById(R.id.fragmentreceiptitem_suggestions_container);

        // The request POSTs to the "yReceiptsGetReceiptsForId" URL as a form-encoded body. The
        // body comes from a settings template with {ID} replaced by the argument id and is then
        // passed through encodePostString. The reply is parsed as an array of Receipt. This step
        // depends on the "receiptId" argument that newInstance sets.
        NNRequest.init(Receipt[].class)
                .url(SettingsManager.getInstance().getUrl("yReceiptsGetReceiptsForId"))
                .post(NNRequest.encodePostString(SettingsManager.getInstance().getString("yReceiptsGetReceiptsForIdPostString").replace("{ID}", getArguments().getString("receiptId"))), "application/x-www-form-urlencoded; charset=UTF-8")
                .listener(new Response.Listener<Receipt[]>() {
                    @Override
                    public void onResponse(Receipt[] response) {
                        // Only the first receipt in the array is shown. A null or empty array
                        // skips bindView, so nothing is bound and the scroll view is never made
                        // visible.
                        if (response != null && response.length > 0) {
                            final Receipt receipt = response[0];
                            bindView(receipt);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Get the error message
                        final String errorString = error.getMessage();

                        // Check if the error was available
                        if (!TextUtils.isEmpty(errorString)) {
                            // Display the error in the console and in an alert dialog
                            Log.e(TAG, errorString);
                            // The reply can arrive after the fragment has been detached, when
                            // getActivity would no longer give a usable context for the dialog; in
                            // that case the error is only logged.
                            if (isAdded()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Error");
                                builder.setMessage(errorString);
                                builder.show();
                            }
                        } else {
                            // Otherwise the error needs to be investigated and the error dialog will display the default error message.
                            error.printStackTrace();
                            if (isAdded()) {
                                // An error without a message falls back to the
                                // "DefaultErrorMessage" setting, so the dialog always has text to
                                // show.
                                final String defaultErrorMessage = SettingsManager.getInstance().getString("DefaultErrorMessage");
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Error");
                                builder.setMessage(defaultErrorMessage);
                                builder.show();
                            }
                        }
                    }
                })
                .tag(TAG).go();
    }

    /**
     * Sorts products and payments, which both implement HasOrderInterface, by parsing their order
     * strings as integers. Orders "2" and "10" therefore sort as 2 then 10, where a string
     * comparison would give "10" first. An order value that is not numeric throws
     * NumberFormatException from the sort.
     */
    private static final Comparator<HasOrderInterface> PRODUCT_COMPARATOR = new Comparator<HasOrderInterface>() {

        @Override
        public int compare(HasOrderInterface lhs, HasOrderInterface rhs) {
            int l = Integer.parseInt(lhs.getOrderOnReceipt());
            int r = Integer.parseInt(rhs.getOrderOnReceipt());
            return l < r ? -1 : l == r ? 0 : 1;
        }
    };

    /**
     * Both labels are read once, at class initialisation, so a change to these settings made
     * afterwards is not picked up.
     */
    private static final String TOTAL = SettingsManager.getInstance().getString("yReceiptTotal");
    private static final String SUB_TOTAL = SettingsManager.getInstance().getString("yReceiptsSubtotal");

    /**
     * Returns early when the fragment is not added, because the steps below need getActivity and
     * getContext.
     */
    void bindView(final Receipt receipt) {
        if (!isAdded()) {
            return;
        }

        // use settings manager to set the title of the screen
        ReceiptsActivity.setText(title1, "yReceiptsTitle1");
        ReceiptsActivity.setText(title2, "yReceiptsTitle2");
        ReceiptsActivity.setText(title3, "yReceiptsTitle3");
        storeLocation.setText(receipt.getStoreName());
        date.setText(ReceiptsActivity.fullFormat.format(receipt.getCreatedAt()));
        ReceiptsActivity.setBarcode(barcode, receipt);
        barcodeText.setText(receipt.getBarcodeTransactionNumber());
        ReceiptsActivity.setText(description, "yReceiptsItemDescriptionText");
        ReceiptsActivity.setText(cost, "yReceiptsItemCostText");


        // generate all purchased items on the receipt into the receipt list
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @ColorInt final int backgroundColor1 = ContextCompat.getColor(getContext(), R.color.mc_grey_lightest);
        @ColorInt final int backgroundColor2 = ContextCompat.getColor(getContext(), R.color.mc_white_alternative);

        final List<Product> products = receipt.getProducts();

        // The sort reorders the list returned by getProducts in place before any rows are
        // inflated.
        Collections.sort(products, PRODUCT_COMPARATOR);
        for (int i = 0; i < products.size(); i++) {
            final Product product = products.get(i);
            final View view = inflater.inflate(R.layout.item_fragment_receipt_product, productList, false);
            // Rows alternate backgrounds: indices 0, 2, 4 get the lightest grey and 1, 3, 5 the
            // alternative white. Each row is appended to productList.
            view.setBackgroundColor(i % 2 == 0 ? backgroundColor1 : backgroundColor2);
            ((TextView) view.findViewById(R.id.item_fragment_receipt_product_text)).setText(product.getText());
            ((TextView) view.findViewById(R.id.item_fragment_receipt_product_total)).setText(Currency.getStringAsBritishCurrencyString(product.getTotal()));
            productList.addView(view);
        }

        // Subtotal and payment amounts are appended exactly as returned, while product totals go
        // through the Currency helper. For example, a subtotal of "12.50" and a "Card" payment of
        // "12.50" give "Subtotal £12.50" followed by a line "Card: £12.50".
        StringBuilder subtotal = new StringBuilder(SUB_TOTAL);
        subtotal.append(" £").append(receipt.getSubtotal());

        final List<Payment> payments = receipt.getPayments();

        // Payments use the same numeric order comparator as products, so their lines follow the
        // receipt's order values.
        Collections.sort(payments, PRODUCT_COMPARATOR);
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            subtotal.append("\n").append(payment.getType()).append(": £").append(payment.getAmount());
        }

        subtotals.setText(subtotal.toString());

        total.setText(TOTAL + " £" + receipt.getTotal());

        // Setup the webview - if the string is available
        final String receiptWebViewHTML = SettingsManager.getInstance().getString("yReceiptsReceiptWebView");
        // The HTML block comes from settings rather than from the receipt, and an empty or missing
        // string hides the WebView entirely.
        if (TextUtils.isEmpty(receiptWebViewHTML)) {
            webview.setVisibility(View.GONE);
        } else {
            webview.setVisibility(View.VISIBLE);
            // The HTML is loaded as raw UTF-8 text rather than URL-encoded data.
            webview.loadDataWithBaseURL(null, receiptWebViewHTML, "text/html", "UTF-8", null);
        }

        // With no suggestions, the container and title keep whatever visibility the layout gives
        // them.
        if (!CollectionsUtils.isEmpty(receipt.getYouMayAlsoLike())) {
            suggestionsContainer.setVisibility(View.VISIBLE);
            suggestionsTitle.setVisibility(View.VISIBLE);

            ReceiptsActivity.setText(suggestionsTitle, "yReceiptsSuggestionsText");

            // Generate all the items in the "youmayalsolike" list
            suggestions.removeAllViews();
            // One params object is shared by every image: 86 by 84 dip, with a 16 dip left padding
            // that separates neighbours in the horizontal scroll.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CarouselDots.convertDIPToPixels(86), CarouselDots.convertDIPToPixels(84));
            for (final YouMayAlsoLike youMayLike : receipt.getYouMayAlsoLike()) {
                final MCSimpleImageView imageView = new MCSimpleImageView(suggestions.getContext());
                imageView.setLayoutParams(layoutParams);
                imageView.setPadding(CarouselDots.convertDIPToPixels(16), 0, 0, 0);
                imageView.setTag(new MyReceiptsListFragment.ViewPagerHolder());
                imageView.setImageUrl(BASE_IMAGE_URL.replace("{IMAGEID}", youMayLike.getImageID()));
                // A tap first sends an unanswered GET to the suggestion's click URL and then,
                // without waiting for it, dispatches a GOTO_PRODUCT action with the product id.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // inform the click server about it
                        NNRequest.init(String.class)
                                .url(youMayLike.getClickUrl())
                                .listener(EMPTY_RESPONSE_LISTENER)
                                .errorListener(EMPTY_ERROR_LISTENER)
                                .go();

                        // go to the product
                        final String action = MCActionManager.buildAction("GOTO_PRODUCT", youMayLike.getProdID());
                        NNActionManager.INSTANCE.processAction(action, getActivity());
                    }
                });
                suggestions.addView(imageView);
            }
        }

        // use settings manager to set text for the "other matters" section
        ReceiptsActivity.setText(otherInfoLabel, "yReceiptsOtherInfo");
        // Four values are shown in a fixed order: tax text, associate name, device description and
        // transaction number. A null or empty value becomes "-", so each value still takes its own
        // line, and every line, the last included, ends with a newline.
        final List<String> otherInfoValues = new ArrayList<>();
        otherInfoValues.add(receipt.getTaxText());
        otherInfoValues.add(receipt.getAssociateName());
        otherInfoValues.add(receipt.getDeviceDescription());
        otherInfoValues.add(receipt.getTransactionNumber());
        StringBuilder infoVal = new StringBuilder();
        for (String iv : otherInfoValues) {
            if (TextUtils.isEmpty(iv)) {
                infoVal.append("-\n");
            } else {
                infoVal.append(iv).append("\n");
            }
        }
        otherInfoValue.setText(infoVal);
        ReceiptsActivity.setText(thankYou, "yReceiptsThankYou");
        ReceiptsActivity.setText(createGiftReceipt, "yReceiptsCreateGiftReceipt");
        // The cast requires the host activity to be a ReceiptsActivity. The final receipt captured
        // here is the one handed to showCreateGift.
        createGiftReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReceiptsActivity) getActivity()).showCreateGift(receipt);
            }
        });
        // Reached only after every section above is bound, so the receipt never appears half
        // filled.
        scrollview.setVisibility(View.VISIBLE);
    }
}
