package com.oblaria.android.receipts;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import com.oblaria.android.R;
import com.oblaria.android.receipts.model.Receipt;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Validation order is: name present, email present, email format. The first check that fails shows
 * its alert and nothing is sent.
 */
class MyReceiptsGiftCreateFragment$SendGiftReceiptListener implements View.OnClickListener {
   final MyReceiptsGiftCreateFragment fragment;

   MyReceiptsGiftCreateFragment$SendGiftReceiptListener(MyReceiptsGiftCreateFragment nameDetail) {
      fragment = nameDetail;
   }


   @Override
   public void onClick(View background) {
      String recipientName = fragment.recipientName.getText().toString();
      String recipientEmail = fragment.recipientEmail.getText().toString();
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
         InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
         inputMethodManager.hideSoftInputFromWindow(fragment.recipientEmail.getWindowToken(), 0);

         // The receipt is rebuilt from a parcel so that unchecked products are removed from the
         // rebuilt object, not from fragment.receipt. This lets the form be sent again.
         Parcel parcel = Parcel.obtain();
         fragment.receipt.writeToParcel(parcel, 0);
         parcel.setDataPosition(0);
         Receipt receipt = Receipt.CREATOR.createFromParcel(parcel);

         // The loop runs backwards so each removal doesn't shift the indexes still to visit. For
         // products [A, B, C] with only B checked, it removes index 2, then 0, leaving [B].
         for (int index = fragment.checkBoxes.size() - 1; index >= 0; index--) {
            CheckBox checkBox = fragment.checkBoxes.get(index);
            if (!checkBox.isChecked()) {
               receipt.getProducts().remove(index);
            }
         }
         // The parcel is no longer read once the copy exists.
         parcel.recycle();
         if (CollectionsUtils.isEmpty(receipt.getProducts())) {
            if (fragment.isAdded()) {
               new AlertUtil.AlertBuilder(fragment.getActivity()).setMessage(SettingsManager.getInstance().getString("yReceiptNoSelectedItems")).show();
            }
         } else {
            // The summary is shown right after the chooser is requested, whether or not the email
            // is actually sent.
            fragment.sendEmail(receipt);
            ((ReceiptsActivity) fragment.getActivity()).showGiftSummary(receipt, recipientName, recipientEmail,fragment.message.getText().toString());
         }
      }
   }
}
