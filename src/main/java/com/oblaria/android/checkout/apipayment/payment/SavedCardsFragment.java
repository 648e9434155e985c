/*
 * Shows the shopper's saved payment cards in a two-column grid, with an "add a new card" tile
 * first and an optional PayPal button below. onCreateView inflates the binding and captures the
 * host PaymentActivity. onViewCreated then sets the activity header, decides whether PayPal
 * appears, and builds the adapter from the saved-card response held by ApiCheckoutManager. Tapping
 * the first tile swaps in CardDetailsFragment through the activity's fragment manager. Tapping the
 * button of a card that has not expired stores that card in QCheckoutManager and opens
 * QCheckoutActivity.
 */
package com.oblaria.android.checkout.apipayment.payment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity.CheckoutBreadcrumb;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.model.PaymentMethods.ApplicablePaymentMethod;
import com.oblaria.android.checkout.api.model.SavedPaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.PaymentCard;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.databinding.FragmentSavedCardsBinding;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.List;

public class SavedCardsFragment extends Fragment {
    private static final String TAG = SavedCardsFragment.class.getSimpleName();

    private FragmentSavedCardsBinding binding;
    /**
     * Set in onCreateView and used later by onViewCreated and by the adapter's click handler, so
     * it must be assigned before either of those runs.
     */
    PaymentActivity activity;
    private boolean isPaypalEnabled;
    private ApplicablePaymentMethod paypalPaymentMethod;

    public static SavedCardsFragment newInstance() {
        return new SavedCardsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Morelytics.trackEntry(this);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_saved_cards, container, false);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // PaymentActivity.
        activity = (PaymentActivity) getActivity();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setBreadcrumb(CheckoutBreadcrumb.HIDE);
        activity.setHeaderText(SettingsManager.getInstance().getString("CheckoutSavedCardsTitle"), SettingsManager.getInstance().getString("CheckoutSavedCardsSubtitle"));
        activity.hideBottomSheet();

        isPaypalEnabled = ApiCheckoutManager.getInstance().isPaypalAvailable();
        paypalPaymentMethod = ApiCheckoutManager.getInstance().getPaypalPaymentMethod();

        // When PayPal is unavailable, the whole bottom layout is hidden, not just the button, so
        // the grid takes all the space.
        if(isPaypalEnabled) {
            binding.savedCardsPaypalButton.setVisibility(View.VISIBLE);
            binding.savedCardsPaypalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QCheckoutManager.getInstance().setPaypalPayment();
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing QCheckoutActivity in the task is
                    // brought forward and every activity above it is closed.
                    getActivity().startActivity(new Intent(getActivity(), QCheckoutActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });
        } else {
            binding.savedCardsBottomLayout.setVisibility(View.GONE);
        }

        //LayoutManager and set adapter
        if(ApiCheckoutManager.getInstance().getSavedCardResponse() != null) {
            // With no saved-card response, no adapter is set, so the grid stays empty and even the
            // add-new-card tile is missing.
            ArrayList<SavedPaymentInstrument> cardsArr = ApiCheckoutManager.getInstance().getSavedCardResponse().getSavedPaymentInstruments();
            // Span count 2 with vertical scrolling lays the items out two per row.
            binding.savedCardsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
            binding.savedCardsRecycler.setAdapter(new SavedCardsAdapter(SavedCardsFragment.this, cardsArr));
        }
    }

    //saved cards adapter for pulled saved cards
    static class SavedCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final SavedCardsFragment fragment;
        /**
         * These are the view-type ids that getItemViewType returns and onCreateViewHolder checks:
         * 0 for the add tile, 1 for a saved card.
         */
        private final int  ADD_NEW_CARD;
        private final int SAVED_CARD;
        List<SavedPaymentInstrument> savedCards;

        SavedCardsAdapter(SavedCardsFragment fragmentView, List<SavedPaymentInstrument> savedCards) {
            this.fragment = fragmentView;
            ADD_NEW_CARD = 0;
            SAVED_CARD = 1;
            // The adapter fills its own list, so inserting the placeholder below does not change
            // the list the manager returned.
            this.savedCards = new ArrayList<>();

            if(savedCards != null)
                this.savedCards.addAll(savedCards);

            // The empty placeholder at index 0 shifts every card down by one; for example, 3 saved
            // cards give 4 items, with card i at position i+1. The placeholder is never read,
            // because position 0 always binds as NewCardViewHolder.
            this.savedCards.add(0, new SavedPaymentInstrument());
        }


        //view holder for add a new card
        static class NewCardViewHolder extends RecyclerView.ViewHolder {
            TextView addNewCardText;
            private ImageView addNewCardBtn;

            NewCardViewHolder(View view) {
                super(view);
                addNewCardBtn = view.findViewById(R.id.add_card_btn_image);
                addNewCardText = view.findViewById(R.id.add_card_btn_text);
            }
        }

        //view for saved card
        static class SavedCardViewHolder extends RecyclerView.ViewHolder {
            ImageView cardType;
            TextView cardNumber;
            TextView cardName;
            TextView cardExpiry;
            TextView cardSaveBtn;

            SavedCardViewHolder(View view) {
                super(view);
                cardType = view.findViewById(R.id.cardImage);
                cardNumber = view.findViewById(R.id.cardNumber);
                cardName = view.findViewById(R.id.cardName);
                cardExpiry = view.findViewById(R.id.cardExpiryDate);
                cardSaveBtn = view.findViewById(R.id.saveButton);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            if(viewType == ADD_NEW_CARD) {
                View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.grid_add_card, null);
                holder = new NewCardViewHolder(view);
            } else if(viewType == SAVED_CARD) {
                View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.grid_saved_card, null);
                holder = new SavedCardViewHolder(view);
            } else {
                // getItemViewType only returns the two ids above, so this branch is reached only
                // if that mapping changes.
                throw new IllegalStateException("Invalid viewType");
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The branch follows the holder class, which matches the view type because each type
            // creates exactly one holder class.
            if(holder instanceof NewCardViewHolder) {
                ((NewCardViewHolder) holder).addNewCardText.setText(SettingsManager.getInstance().getString("CheckoutSavedCardsNewCardText"));

                ((NewCardViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetailsFragment cardDetailsFragment = CardDetailsFragment.newInstance();

                        fragment.activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, cardDetailsFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });
            } else if(holder instanceof SavedCardViewHolder) {
                SavedCardViewHolder viewHolder = (SavedCardViewHolder) holder;
                // The position can index the list directly because the list includes the
                // placeholder at 0.
                PaymentCard details = savedCards.get(position).getPaymentCard();

                // The icon is looked up by name ("icn_" plus the card type). An id of 0 counts as
                // no icon, and the image is made INVISIBLE so it still takes up its space.
                int resId = Utils.getResId("icn_"+details.getCardType());

                if(resId != 0) {
                    viewHolder.cardType.setImageResource(resId);
                    viewHolder.cardType.setVisibility(View.VISIBLE);
                } else
                    viewHolder.cardType.setVisibility(View.INVISIBLE);

                viewHolder.cardNumber.setText(details.getMaskedNumber());
                viewHolder.cardName.setText(details.getHolder());
                // The numbers are not zero-padded, so month 3 and year 5 show as "3/5" inside the
                // localized expiry string.
                viewHolder.cardExpiry.setText(fragment.getString(R.string.creditcard_expiry_date,String.format("%d/%d", details.getExpiryMonth(), details.getExpiryYear())));

               // Both branches set the background, text colour and text because holders are
               // recycled; otherwise a holder last used for an expired card would keep its red
               // styling when it shows a valid one.
               if(details.getCreditCardExpired()) {
                    viewHolder.cardSaveBtn.setBackground(ContextCompat.getDrawable(fragment.getContext(), R.drawable.button_corners_expired_border));
                    viewHolder.cardSaveBtn.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.red));
                    viewHolder.cardSaveBtn.setText(SettingsManager.getInstance().getString("CheckoutSavedCardsExpiredText"));
                } else {
                    viewHolder.cardSaveBtn.setBackground(ContextCompat.getDrawable(fragment.getContext(), R.drawable.border_buttoncorner_black));
                    viewHolder.cardSaveBtn.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.bluish_black));
                    viewHolder.cardSaveBtn.setText(SettingsManager.getInstance().getString("CheckoutSavedCardsUseCardText"));
                }

                ((SavedCardViewHolder) holder).cardSaveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the button is clicked, not captured at bind
                        // time, so the click follows the item if it has moved. An expired card
                        // only shows a toast.
                        if(!savedCards.get(holder.getAdapterPosition()).getPaymentCard().getCreditCardExpired()) {
                            QCheckoutManager.getInstance().setSavedCardPayment(savedCards.get(holder.getAdapterPosition()));
                            fragment.startActivity(QCheckoutActivity.createIntent(fragment.getActivity()));
                        } else {
                            Toast.makeText(MCApplication.getContext(), SettingsManager.getInstance().getString("CardValidationExpired"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        @Override public int getItemCount() {
            // After the constructor the list is never null and always holds at least the
            // placeholder, so the count is at least 1.
            return savedCards != null ? savedCards.size() : 0;
        }

        @Override public int getItemViewType(int position) {
            // Position 0 is always the add-new-card tile; every other position is a saved card.
            return  position == 0 ? ADD_NEW_CARD : SAVED_CARD;
        }
    }
}
