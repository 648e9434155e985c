/*
 * Shows a bottom sheet where the user types an address search and sees suggestions from the
 * checkout address-lookup API. Selecting a suggestion, or choosing manual entry, hands the result
 * to a caller-supplied listener and dismisses the sheet. Typing waits for a pause before a lookup
 * is scheduled on a Timer, while the keyboard search action starts a lookup at once. Both paths
 * end in lookupAddressesForSearchTerm, whose callback fills the adapter and swaps the spinner back
 * for the list. Mode, listener and timer must be set through createForMode before the dialog is
 * set up, because setupDialog switches on the mode and the text handlers use the timer.
 */
package com.oblaria.android.checkout.address.add;

import android.app.Dialog;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.address.add.model.AddAddressLookupResponse;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.model.AddressSearchResponseFields;
import com.oblaria.android.databinding.FragmentAddAddressSheetBinding;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.Timer;
import java.util.TimerTask;

public class AddAddressLookupBottomSheetFragment extends BottomSheetDialogFragment implements TextWatcher, TextView.OnEditorActionListener, AddAddressLookupAdapter.AddAddressCellInterface {

    /**
     * Debounce delay in milliseconds, read once when the class loads, with 500 passed as the
     * default to the settings lookup.
     */
    public static final int INPUT_DELAY_IN_MILLIS = SettingsManager.getInstance().getInteger("AddAddressLookupInputDelayInMillis", 500);

    FragmentAddAddressSheetBinding binding;
    private AddAddressLookupMode mode;
    AddAddressLookupAdapter adapter;
    AddAddressLookupInterface addAddressLookupInterface;

    public AddAddressLookupBottomSheetFragment(){}

    /**
     * Chains the setters so one call yields a ready sheet; a missing mode would make the switch in
     * setupDialog throw a NullPointerException.
     */
    public static AddAddressLookupBottomSheetFragment createForMode(AddAddressLookupMode mode, AddAddressLookupInterface addAddressLookupInterface) {
        return new AddAddressLookupBottomSheetFragment()
                .setMode(mode)
                .setAddAddressLookupInterface(addAddressLookupInterface)
                .setInputTimer(new Timer());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        binding = FragmentAddAddressSheetBinding.inflate(dialog.getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        // Expands the sheet again once the dialog is actually on screen, since the expansion at
        // the end of this method runs before the dialog is shown.
        dialog.setOnShowListener(dialogInterface -> {
            final BottomSheetBehavior bsb = BottomSheetBehavior.from((View)binding.getRoot().getParent());
            bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        // Each mode picks its own title, subtitle and icon setup from settings strings.
        switch(mode) {
            case DELIVERY:
                setupForDeliveryAddress();
                break;
            case BILLING:
                setupForBillingAddress();
                break;
            // default is no case
        }

        binding.dismissChevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAddressLookupBottomSheetFragment.this.dismiss();
            }
        });

        binding.enterManuallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null tells the listener that no address was chosen and the form should
                // be filled in by hand.
                AddAddressLookupBottomSheetFragment.this.addAddressLookupInterface.closingBottomSheetWithFormData(null);
                AddAddressLookupBottomSheetFragment.this.dismiss();
            }
        });

        // The fragment is both text watcher and editor-action listener, so the debounced path and
        // the search-key path share the same timer, adapter and views.
        binding.addAddressSearchEntry.addTextChangedListener(this);
        binding.addAddressSearchEntry.setOnEditorActionListener(this);

        // The adapter receives this fragment as its cell interface, so a tapped row reaches
        // selectedAddress.
        adapter = new AddAddressLookupAdapter(this);
        binding.searchResultsRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        binding.searchResultsRecyclerView.setAdapter(adapter);
        binding.searchResultsRecyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));

        final BottomSheetBehavior bsb = BottomSheetBehavior.from((View)binding.getRoot().getParent());
        bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * AddAddressCellInterface function. `selectedAddress` is called when the user selects an address from the list
     * @param isoCode is not used here.
     * @param addressSearchResponseFields is the full Address object which contains all the data we need to populate the form
     */
    @Override
    public void selectedAddress(String isoCode, AddressSearchResponseFields addressSearchResponseFields) {
        // Forwards the full selected address to the listener before dismissing; the isoCode
        // argument is ignored.
        addAddressLookupInterface.closingBottomSheetWithFormData(addressSearchResponseFields);
        dismiss();
    }

    /**
     * Calls the API with the passed searchTerm and handles the On Success and On Failure cases with the Listener
     * @param searchTerm is a String which contains the term we will search the API with
     */
    final void lookupAddressesForSearchTerm(final String searchTerm){
        // On success the adapter's results are replaced and redrawn; on error the failure is only
        // logged and the old results stay. In both cases the list is shown and the progress
        // indicator hidden, so the spinner shown by the search action is cleared either way.
        ApiCheckoutRestClient.INSTANCE.addressLookup(searchTerm, new ApiResponseListener<AddAddressLookupResponse>() {
            @Override
            public void onResponse(AddAddressLookupResponse response) {
                AddAddressLookupBottomSheetFragment.this.adapter.setAddressResults(response);
                AddAddressLookupBottomSheetFragment.this.adapter.notifyDataSetChanged();
                binding.searchResultsRecyclerView.setVisibility(View.VISIBLE);
                binding.searchAddressProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("AddAddressBottomSheet", "Failed Getting addresses for " + searchTerm, error);
                binding.searchResultsRecyclerView.setVisibility(View.VISIBLE);
                binding.searchAddressProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        // Only the search action is consumed by returning true; other actions return false so the
        // default editor handling still runs. With empty text the keyboard is still hidden, but no
        // request starts.
        if(action == EditorInfo.IME_ACTION_SEARCH) {
            Utils.hideKeyboard(this.getActivity(), textView);
            if (!TextUtils.isEmpty(String.valueOf(textView.getText()))) {
                binding.searchResultsRecyclerView.setVisibility(View.GONE);
                binding.searchAddressProgress.setVisibility(View.VISIBLE);
                // Cancels queued Volley requests whose tag equals the current text before issuing
                // a fresh lookup for it.
                VolleyRequest.getInstance().getRequestQueue().cancelAll(String.valueOf(textView.getText()));
                lookupAddressesForSearchTerm(String.valueOf(textView.getText()));
            }
            return true;
        }
        return false;
    }

    private void setupForDeliveryAddress() {
        binding.bottomSheetTitle.setText(SettingsManager.getInstance().getString("AddAddressLookupLayoutDeliveryTitle"));
        binding.bottomSheetSubtitle.setText(SettingsManager.getInstance().getString("AddAddressLookupLayoutDeliverySubTitle"));
        binding.deliveryTypeImage.setImageResource(R.drawable.icn_delivery_address);
        binding.deliveryTypeImage.setVisibility(View.VISIBLE);
    }

    private void setupForBillingAddress() {
        binding.bottomSheetTitle.setText(SettingsManager.getInstance().getString("AddAddressLookupLayoutBillingTitle"));
        binding.bottomSheetSubtitle.setText(SettingsManager.getInstance().getString("AddAddressLookupLayoutBillingSubTitle"));
        // Resource id 0 clears the drawable before the image view is hidden, since billing has no
        // icon.
        binding.deliveryTypeImage.setImageResource(0);
        binding.deliveryTypeImage.setVisibility(View.GONE);
    }

    public AddAddressLookupBottomSheetFragment setMode(AddAddressLookupMode mode) {
        this.mode = mode;
        return this;
    }

    public AddAddressLookupBottomSheetFragment setAddAddressLookupInterface(AddAddressLookupInterface addAddressLookupInterface) {
        this.addAddressLookupInterface = addAddressLookupInterface;
        return this;
    }

    /**
     * Replaced on every non-empty edit, because a cancelled java.util.Timer throws
     * IllegalStateException if asked to schedule again.
     */
    private Timer inputTimer;

    public AddAddressLookupBottomSheetFragment setInputTimer(Timer inputTimer) {
        this.inputTimer = inputTimer;
        return this;
    }

    @Override
    public void onDestroyView() {
        // The timer is null when the fragment was built with the no-argument constructor rather
        // than createForMode.
        if (this.inputTimer != null) {
            this.inputTimer.cancel();
        }
        super.onDestroyView();
    }

    /* Begin Text Watcher methods*/
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Cancels queued Volley requests tagged with the text as it was before this edit.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(charSequence.toString());
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Clearing the field drops the pending lookup, empties the results by passing null, and
        // hides the spinner; the next non-empty edit creates a new timer, so this cancelled one is
        // not reused.
        if(editable.length() == 0) {
            this.inputTimer.cancel();
            this.adapter.setAddressResults(null);
            this.adapter.notifyDataSetChanged();
            binding.searchResultsRecyclerView.setVisibility(View.VISIBLE);
            binding.searchAddressProgress.setVisibility(View.GONE);
        } else {
            // Restart the delay on every keystroke so only the last input is looked up
            this.inputTimer.cancel();
            // Example with the 500 ms delay: typing "a" schedules a lookup for 500 ms later.
            // Typing "b" 200 ms after that cancels it and schedules one 500 ms after the "b", so
            // only "ab" is sent.
            this.inputTimer = new Timer();
            this.inputTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the UI thread, and reads the
                    // field's text as it is when the timer fires.
                    lookupAddressesForSearchTerm(editable.toString());

                }

            }, AddAddressLookupBottomSheetFragment.INPUT_DELAY_IN_MILLIS /* Delay in between keystrokes */);

        }
    }
    /* End Text Watcher methods*/

    /**
     * Interface used to inform the parent (or one or more) classes listening to the Add Address Lookup
     * view, that we have 'closed' the view and have form data or not
     */
    public interface AddAddressLookupInterface {
        /**
         *
         * @param addressSearchResponseFields is the full AddressSearchResponseFields object for the 'closed' Address if an Address has been
         *                                    selected by the user OR null if the user has closed the screen by selecting "Manual Entry"
         */
        void closingBottomSheetWithFormData(AddressSearchResponseFields addressSearchResponseFields);
    }

    /**
     * Chooses which title, subtitle and image setupDialog shows.
     */
    public enum AddAddressLookupMode {
        DELIVERY,
        BILLING
    }
}
