/*
 * Shows the confirmation after a gift receipt is sent: the recipient's name and email, a row for
 * each product in the given receipt, and the optional message. newInstance puts every value into
 * the arguments bundle, and onViewCreated reads them back to fill the views, so the screen can be
 * rebuilt after the fragment is recreated. Apart from its view references, the fragment keeps no
 * state of its own.
 */
package com.oblaria.android.receipts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.receipts.model.Product;
import com.oblaria.android.receipts.model.Receipt;
import com.cyrolor.framework.nnviews.ui.NNTextView;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;

public class MyReceiptsGiftSummaryFragment extends Fragment {

    private NNTextView giftReceiptHeader;
    private NNTextView giftReceiptName;
    private NNTextView giftReceiptEmail;
    private NNTextView items;
    private LinearLayout productList;
    private NNTextView giftReceiptMessageTitle;
    private NNTextView giftReceiptMessage;

    /**
     * The keys "receipt", "RecipientName", "RecipientEmail" and "Message" must match the reads in
     * onViewCreated. Every product in the passed receipt is listed, so the caller passes only the
     * products that were sent.
     */
    public static MyReceiptsGiftSummaryFragment newInstance(Receipt receipt, String recipientName, String recipientEmail, String messageContent) {
        MyReceiptsGiftSummaryFragment fragment = new MyReceiptsGiftSummaryFragment();
        Bundle arg = new Bundle();
        arg.putParcelable("receipt", receipt);
        arg.putString("RecipientName", recipientName);
        arg.putString("RecipientEmail", recipientEmail);
        arg.putString("Message", messageContent);
        fragment.setArguments(arg);
        return fragment;
    }

    public MyReceiptsGiftSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Morelytics.trackEntry(this);
        View view = inflater.inflate(R.layout.fragment_my_receipts_gift_summary, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View background, Bundle savedInstanceState) {
        super.onViewCreated(background, savedInstanceState);
        giftReceiptHeader = (NNTextView) background.findViewById(R.id.giftReceiptHeader);
        giftReceiptName = (NNTextView) background.findViewById(R.id.giftReceiptName);
        giftReceiptEmail = (NNTextView) background.findViewById(R.id.giftReceiptEmail);
        items = (NNTextView) background.findViewById(R.id.items);
        productList = (LinearLayout) background.findViewById(R.id.productList);
        giftReceiptMessageTitle = (NNTextView) background.findViewById(R.id.giftReceiptMessageTitle);
        giftReceiptMessage = (NNTextView) background.findViewById(R.id.giftReceiptMessage);

        ReceiptsActivity.setText(giftReceiptHeader, "yReceiptGiftSentAndroid");
        ReceiptsActivity.setText(items, "yReceiptsGiftSentItems");
        // A missing key returns null, and setText(null) shows empty text rather than failing.
        giftReceiptName.setText(getArguments().getString("RecipientName"));
        giftReceiptEmail.setText(getArguments().getString("RecipientEmail"));

        // The receipt must be present in the arguments, since its products are read right away.
        Receipt receipt = getArguments().getParcelable("receipt");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ArrayList<Product> products = receipt.getProducts();
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            // Each row is inflated against productList to get its layout params, but is not
            // attached until addView runs.
            View productRow = inflater.inflate(R.layout.current_product_list_receipt_item_row, productList, false);
            TextView productText = (TextView) productRow.findViewById(R.id.productText);
            productText.setText(product.getText());
            productList.addView(productRow);
        }

        String message = getArguments().getString("Message");
        // A null or empty message hides both the title and the text instead of showing an empty
        // section.
        if (!TextUtils.isEmpty(message)) {
            ReceiptsActivity.setText(giftReceiptMessageTitle, "yReceiptsGiftSentMessage");
            giftReceiptMessage.setText(message);
        } else {
            giftReceiptMessageTitle.setVisibility(View.GONE);
            giftReceiptMessage.setVisibility(View.GONE);
        }
    }
}
