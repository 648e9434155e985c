/*
 * Builds the screen where a user picks a recipient and some of a receipt's products, then emails
 * them a gift receipt as a PNG image. The receipt comes in through the fragment arguments, and
 * onViewCreated adds one checkbox row per product. The checkbox list, the text fields and the
 * receipt are package-private fields that the nested click listener reads. On click, the listener
 * validates the input and copies the receipt without its unchecked products. It then calls
 * sendEmail, which renders createGiftView off screen, writes the PNG and opens an email chooser,
 * and finally asks the host ReceiptsActivity to show the summary.
 */
package com.oblaria.android.receipts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.receipts.model.Product;
import com.oblaria.android.receipts.model.Receipt;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNEditText;
import com.cyrolor.framework.nnviews.ui.NNTextView;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyReceiptsGiftCreateFragment extends Fragment {

    private final static String TAG = MyReceiptsGiftCreateFragment.class.getSimpleName();

    private NNTextView createGiftReceiptTitle;
    private NNTextView createGiftReceiptText;
    private NNTextView chooseRecipient;
    NNEditText recipientName;
    NNEditText recipientEmail;
    private NNTextView chooseItems;
    private LinearLayout productList;
    NNEditText message;
    private NNTextView sendGiftReceipt;
    Receipt receipt;
    /**
     * Holds one checkbox per product, in the same order as receipt.getProducts(). The listener
     * removes products by these indexes, so the two lists must stay aligned.
     */
    ArrayList<CheckBox> checkBoxes;


    /**
     * The receipt travels in the arguments bundle under "receipt", which onViewCreated reads back,
     * so it survives the fragment being recreated.
     */
    public static MyReceiptsGiftCreateFragment newInstance(Receipt receipt) {
        MyReceiptsGiftCreateFragment fragment = new MyReceiptsGiftCreateFragment();
        Bundle arg = new Bundle();
        arg.putParcelable("receipt", receipt);
        fragment.setArguments(arg);
        return fragment;
    }

    public MyReceiptsGiftCreateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Morelytics.trackEntry(this);
        View view = inflater.inflate(R.layout.fragment_my_receipts_gift_create, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View background, Bundle savedInstanceState) {
        super.onViewCreated(background, savedInstanceState);
        // A new list is made on every view creation, so a recreated view does not keep checkboxes
        // from an earlier view and the indexes stay aligned with the products.
        checkBoxes = new ArrayList<>();
        // Needs the arguments set by newInstance; a fragment built only with the empty constructor
        // has no arguments here.
        receipt = getArguments().getParcelable("receipt");
        createGiftReceiptTitle = (NNTextView) background.findViewById(R.id.createGiftReceiptTitle);
        createGiftReceiptText = (NNTextView) background.findViewById(R.id.createGiftReceiptText);
        chooseRecipient = (NNTextView) background.findViewById(R.id.chooseRecipient);
        recipientName = (NNEditText) background.findViewById(R.id.recipientName);
        recipientEmail = (NNEditText) background.findViewById(R.id.recipientEmail);
        chooseItems = (NNTextView) background.findViewById(R.id.chooseItems);
        productList = (LinearLayout) background.findViewById(R.id.productList);
        message = (NNEditText) background.findViewById(R.id.message);
        sendGiftReceipt = (NNTextView) background.findViewById(R.id.sendGiftReceipt);

        recipientName.clearFocus();
        recipientEmail.clearFocus();

        ReceiptsActivity.setText(createGiftReceiptTitle, "yReceiptsGiftTitle");
        ReceiptsActivity.setText(createGiftReceiptText, "yReceiptsGiftText");
        ReceiptsActivity.setText(chooseRecipient, "yReceiptsChooseRecipient");
        recipientName.setHint(SettingsManager.getInstance().getString("yReceiptsRecipientName"));
        recipientEmail.setHint(SettingsManager.getInstance().getString("yReceiptsRecipientAddress"));

        ReceiptsActivity.setText(chooseItems, "yReceiptsChooseItems");
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        ArrayList<Product> products = receipt.getProducts();
        // Row i's checkbox is added at index i, which is the alignment the listener depends on.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            View productRow = inflater.inflate(R.layout.current_product_list_gift_receipt_item_row, productList, false);
            final CheckBox checkBox = (CheckBox) productRow.findViewById(R.id.productCheckBox);
            checkBox.clearFocus();
            checkBoxes.add(checkBox);
            TextView productText = (TextView) productRow.findViewById(R.id.productText);
            productText.setText(product.getText());
            // Tapping the product text clicks the checkbox, so the label toggles the selection
            // just as the box does.
            productText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });
            productList.addView(productRow);
        }

        ReceiptsActivity.setText(sendGiftReceipt, "yReceiptsSendGiftReceipt");
        sendGiftReceipt.setOnClickListener(new SendGiftReceiptListener(this));
    }


    /**
     * Draws the gift receipt off screen into a bitmap and saves it as a PNG under
     * Pictures/oblaria. It then offers an email chooser with the PNG attached. The passed
     * receipt should hold only the selected products.
     */
    void sendEmail(Receipt receipt) {
        View view = createGiftView(receipt);

        // The width is fixed to the screen width. A height spec of 0 means UNSPECIFIED mode with
        // size 0, so the view measures to the full height of its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(SettingsManager.getInstance().getScreenWidth(), View.MeasureSpec.EXACTLY), 0);
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 3000 view needs 1080 × 3000 × 4 =
        // 12,960,000 bytes.
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // layout must run after measure and before draw, or the children would all sit at position
        // zero with no size and nothing would be drawn.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(c);


        if (isExternalStorageWritable()) {
            File oblaria = getReceiptStorageDir("oblaria");
            // The file name comes from the recipient name, so "Ann" gives "Ann-gift_receipt.png".
            // FileOutputStream truncates an existing file, so a later gift to the same name
            // overwrites the earlier one.
            File file = new File(oblaria, recipientName.getText().toString() + "-gift_receipt.png");
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                // PNG is lossless, so Bitmap.compress ignores the quality value 80.
                b.compress(Bitmap.CompressFormat.PNG, 80, output);
                // The stream is closed before the chooser starts, so the whole image is on disk
                // when the mail app reads the attachment.
                output.close();
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipientEmail.getText().toString()});

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SettingsManager.getInstance().getString("yReceiptEmailSubject"));
                // The "{NAME}" marker in the template is replaced with the recipient name, and the
                // result is parsed as HTML into styled text.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(SettingsManager.getInstance().getString("yReceiptEmailTemplate").replace("{NAME}", recipientName.getText().toString())));
                Uri uri = Uri.fromFile(file);
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                emailIntent.setType("image/png");
                startActivity(Intent.createChooser(emailIntent, "Send email using"));
            } catch (IOException e) {
                e.printStackTrace();
                if (isAdded()) {
                    new AlertUtil.AlertBuilder(getActivity()).setMessage(SettingsManager.getInstance().getString("ExternalStorageError")).show();
                }
            }
        } else {
            if (isAdded()) {
                new AlertUtil.AlertBuilder(getActivity()).setMessage(SettingsManager.getInstance().getString("ExternalStorageError")).show();
            }
        }
        // The bitmap is recycled on every path once the PNG is written or the write is abandoned,
        // because it is not used again.
        b.recycle();
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Returns the named album directory, creating it if needed */
    public File getReceiptStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the directory already exists, so this log appears on
        // every send after the first. The File is returned either way, and a real failure to
        // create it shows up later as an IOException in sendEmail.
        if (!file.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }
        return file;
    }


    /**
     * Inflates the gift receipt layout with no parent, fills it from the passed receipt, and adds
     * the user's email to the header. It also reads this fragment's message field, so it must run
     * while the fragment's views exist.
     */
    View createGiftView(Receipt receipt) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View background = inflater.inflate(R.layout.sliding_menu_current_gift_receipt, null, false);

        NNTextView giftReceiptHeader = (NNTextView) background.findViewById(R.id.giftReceiptHeader);
        NNTextView title = (NNTextView) background.findViewById(R.id.title);
        NNTextView storeName = (NNTextView) background.findViewById(R.id.storeName);
        NNTextView dateTimeDetails = (NNTextView) background.findViewById(R.id.receiptDate);
        ImageView imageView = (ImageView) background.findViewById(R.id.barcode_qr_code_image);
        NNTextView transactionNumber = (NNTextView) background.findViewById(R.id.transactionNumber);

        NNTextView items = (NNTextView) background.findViewById(R.id.items);
        LinearLayout productList = (LinearLayout) background.findViewById(R.id.productList);
        NNTextView messageTitle = (NNTextView) background.findViewById(R.id.giftReceiptMessageTitle);
        NNTextView giftReceiptMessage = (NNTextView) background.findViewById(R.id.giftReceiptMessage);

        // The host activity is cast to ReceiptsActivity, and its email replaces "{EMAIL}" in the
        // header setting.
        String string = ((ReceiptsActivity) getActivity()).getEmail();
        String oldString = SettingsManager.getInstance().getString("yReceiptEmailHeader");
        String newString = oldString.replace("{EMAIL}", string);
        giftReceiptHeader.setText(newString);
        ReceiptsActivity.setText(title, "yReceiptsTitle2");
        storeName.setText(receipt.getStoreName());

        dateTimeDetails.setText(ReceiptsActivity.fullFormat.format(receipt.getCreatedAt()));
        ReceiptsActivity.setBarcode(imageView, receipt);
        transactionNumber.setText(receipt.getBarcodeTransactionNumber());
        ReceiptsActivity.setText(items, "yReceiptsGiftSentItems");
        ArrayList<Product> products = receipt.getProducts();
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            // This productList is the local list inside the off-screen view, not the checkbox list
            // on the screen. Only the passed receipt's products, which are the selected ones, get
            // rows.
            View productRow = inflater.inflate(R.layout.current_product_list_receipt_item_row, productList, false);
            TextView productText = (TextView) productRow.findViewById(R.id.productText);
            productText.setText(product.getText());
            productList.addView(productRow);
        }

        // When the message is empty, both the title and the text are hidden, so the image shows no
        // empty message section.
        if (!TextUtils.isEmpty(message.getText())) {
            ReceiptsActivity.setText(messageTitle, "yReceiptsGiftSentMessage");
            giftReceiptMessage.setText(message.getText().toString());
        } else {
            messageTitle.setVisibility(View.GONE);
            giftReceiptMessage.setVisibility(View.GONE);
        }

        return background;
    }

    /**
     * A static nested class that reaches the fragment through an explicit reference, reading its
     * package-private fields.
     */
    static class SendGiftReceiptListener implements View.OnClickListener {
        final MyReceiptsGiftCreateFragment fragment;

        SendGiftReceiptListener(MyReceiptsGiftCreateFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void onClick(View background) {
            String recipientName = fragment.recipientName.getText().toString();
            String recipientEmail = fragment.recipientEmail.getText().toString();
            // The checks run in order: name present, email present, then email pattern. The first
            // failure shows its alert and stops, so "Ann" with "ann@" gets only the invalid-email
            // alert.
            if (TextUtils.isEmpty(recipientName)) {
                if (fragment.isAdded()) {
                    new AlertUtil.AlertBuilder(fragment.getActivity()).setMessage(SettingsManager.getInstance().getString("yReceiptNoRecipientName")).setPositiveButton(R.string.ok, null).show();
                }
            } else if (TextUtils.isEmpty(recipientEmail)) {
                if (fragment.isAdded()) {
                    new AlertUtil.AlertBuilder(fragment.getActivity()).setMessage(SettingsManager.getInstance().getString("yReceiptNoRecipientEmail")).setPositiveButton(R.string.ok, null).show();
                }
            } else if (!Patterns.EMAIL_ADDRESS.matcher(recipientEmail).matches()) {
                if (fragment.isAdded()) {
                    new AlertUtil.AlertBuilder(fragment.getActivity()).setMessage(SettingsManager.getInstance().getString("yReceiptInvalidEmail")).setPositiveButton(R.string.ok, null).show();
                }
            } else {
                // The keyboard is hidden using the email field's window token before the email is
                // built.
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(fragment.recipientEmail.getWindowToken(), 0);

                // The receipt is written to a parcel and read back as a separate Receipt, so
                // trimming this copy's products leaves fragment.receipt whole and aligned with the
                // checkboxes for a later send.
                Parcel parcel = Parcel.obtain();
                fragment.receipt.writeToParcel(parcel, 0);
                // The read position is reset to the start; otherwise createFromParcel would begin
                // at the end of the written data.
                parcel.setDataPosition(0);
                Receipt receipt = Receipt.CREATOR.createFromParcel(parcel);

                // The loop runs backwards so that a removal never shifts an index still to be
                // visited. With products A, B, C and only C checked, index 1 removes B and then
                // index 0 removes A, leaving C. A forward loop would skip B once A shifted it to
                // index 0.
                for (int index = fragment.checkBoxes.size() - 1; index >= 0; index--) {
                    CheckBox checkBox = fragment.checkBoxes.get(index);
                    if (!checkBox.isChecked()) {
                        receipt.getProducts().remove(index);
                    }
                }
                // The parcel is recycled only after the copy has been fully read from it.
                parcel.recycle();
                // With no box checked, no image or email is made and the summary is not shown.
                if (CollectionsUtils.isEmpty(receipt.getProducts())) {
                    if (fragment.isAdded()) {
                        new AlertUtil.AlertBuilder(fragment.getActivity()).setMessage(SettingsManager.getInstance().getString("yReceiptNoSelectedItems")).show();
                    }
                } else {
                    // The email is started first, then the summary, which gets the trimmed receipt
                    // and the current message text.
                    fragment.sendEmail(receipt);
                    ((ReceiptsActivity) fragment.getActivity()).showGiftSummary(receipt, recipientName, recipientEmail,fragment.message.getText().toString());
                }
            }
        }
    }
}
