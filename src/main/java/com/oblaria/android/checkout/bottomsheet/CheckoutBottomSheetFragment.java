/*
 * Shows a quick-checkout summary in a bottom sheet: an order-total label, a list whose first row
 * is the order breakdown followed by one row per basket product, a close control, and a button
 * that opens the basket screen after a confirmation alert. setupDialog inflates and wires the
 * views. A one-shot global layout listener then measures the header to set the peek height and the
 * helper spacer height. While the sheet slides, the shared bottomSheetCallback resizes the spacer
 * and the list's bottom padding. That callback and onDismiss keep ApiCheckoutManager's
 * sheet-showing flag in step with the sheet's state.
 */
package com.oblaria.android.checkout.bottomsheet;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.oblaria.android.R;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.basket.views.OrderTotalView;
import com.oblaria.android.basket.views.ProductCellView;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class CheckoutBottomSheetFragment extends BottomSheetDialogFragment {

    private CheckoutBottomSheetAdapter adapter;
    /**
     * Spacer height in pixels, fixed on the first layout pass; onSlide scales it from full size at
     * the collapsed position down to zero when expanded.
     */
    int helperLayoutHeight;
    /**
     * Guards the spacer sizing so that later layout passes keep the first computed height.
     */
    boolean isHelperHeightSet;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, not only through the hidden state, so the flag is also cleared
        // when the dialog closes some other way.
        ApiCheckoutManager.getInstance().setCheckoutSheetShowing(false);
    }

    RecyclerView recyclerView;
    RelativeLayout orderTotalLayout;
    RelativeLayout bottomLayout;
    RelativeLayout helperLayout;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        //Get the content View
        final View contentView = View.inflate(getContext(), R.layout.fragment_checkout_bottom_sheet, null);
        // The content view must be attached to the dialog before its parent can be read below;
        // BottomSheetBehavior.from takes the behavior from that parent's CoordinatorLayout params.
        dialog.setContentView(contentView);

        //Get the bottom sheet behavior
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) contentView.getParent());

        recyclerView = (RecyclerView) contentView.findViewById(R.id.checkout_sheet_recycler);
        orderTotalLayout = (RelativeLayout) contentView.findViewById(R.id.checkout_sheet_order_total_layout);
        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.checkout_sheet_bottom_section);
        helperLayout = (RelativeLayout) contentView.findViewById(R.id.helper_layout);

        // The adapter copies the basket when it is constructed, so the list shows the basket as it
        // stood when the sheet was set up.
        adapter = new CheckoutBottomSheetAdapter();

        ((TextView) contentView.findViewById(R.id.checkout_sheet_order_total_label)).setText(SettingsManager.getInstance().getString("CheckoutBottomSheetOrderTotalLabel").replace("{ORDER_TOTAL_VALUE}", Currency.getDoubleAsBritishCurrencyString(ApiCheckoutManager.getInstance().getBasketModel().getOrderTotal())));

        contentView.findViewById(R.id.checkout_sheet_close_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding goes through the sheet's behavior, whose callback then dismisses the
                // dialog and clears the showing flag.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        ((TextView) contentView.findViewById(R.id.checkout_sheet_view_basket_button_text)).setText(SettingsManager.getInstance().getString("CheckoutBottomSheetBasketButtonText"));
        contentView.findViewById(R.id.checkout_sheet_view_basket_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving quick checkout is confirmed first; only the positive button's listener
                // navigates.
                new AlertUtil.AlertBuilder(getActivity())
                        .setTitle(SettingsManager.getInstance().getString("QuickCheckoutExitDialogTitle"))
                        .setMessage(SettingsManager.getInstance().getString("QuickCheckoutExitDialogMessage"))
                        .setNegativeButton(SettingsManager.getInstance().getString("QuickCheckoutExitDialogNegativeButton"))
                        .setPositiveButton(SettingsManager.getInstance().getString("QuickCheckoutExitDialogPositiveButton"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // CLEAR_TOP closes any activities stacked above an existing basket
                                // screen in the task.
                                getActivity().startActivity(new Intent(getActivity(), BasketActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }).show();
            }
        });

        // Read from the sheet container's layout params; the slide callback is attached below only
        // if this is a BottomSheetBehavior.
        CoordinatorLayout.Behavior behaviour =
                ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();

        final ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Header height sums the total-label section, the first two list rows (the order
                // breakdown and the first product) and the bottom section; e.g. 150 + 200 + 180 +
                // 120 = 650px, which also becomes the peek height.
                int headerHeight = orderTotalLayout.getHeight() + recyclerView.getChildAt(0).getHeight() +
                        recyclerView.getChildAt(1).getHeight() + bottomLayout.getHeight();
                if (!isHelperHeightSet) {
                    // The spacer fills the screen height left below the header, minus 24dp; e.g. a
                    // 1920px screen, 24dp as 72px and a 650px header give 1920 - 72 - 650 =
                    // 1198px.
                    helperLayoutHeight = SettingsManager.getInstance().getScreenHeight() - Utils.convertDpToPixel(24) - headerHeight;
                    helperLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, helperLayoutHeight));
                    isHelperHeightSet = true;
                }
                behavior.setPeekHeight(headerHeight);

                // The observer is fetched again because the one captured at registration may no
                // longer be alive, and removing a listener from a dead observer throws; removing
                // it makes this measurement run once.
                ViewTreeObserver currentObserver = contentView.getViewTreeObserver();
                if (currentObserver.isAlive()) {
                    currentObserver.removeOnGlobalLayoutListener(this);
                }
            }
        });

        //set callback for the behaviour of coordinator layout
        if (behaviour != null && behaviour instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behaviour).setBottomSheetCallback(bottomSheetCallback);
        }
    }

    /**
     * Installed on the sheet's behavior by setupDialog, and it reads the views and spacer height
     * assigned there.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Dragging and settling leave the flag unchanged.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                ApiCheckoutManager.getInstance().setCheckoutSheetShowing(false);
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                ApiCheckoutManager.getInstance().setCheckoutSheetShowing(true);
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                ApiCheckoutManager.getInstance().setCheckoutSheetShowing(true);
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            // The offset goes negative between collapsed and hidden; clamping keeps the spacer at
            // full height there instead of growing past it.
            slideOffset = Math.max(0f, slideOffset);
            // Spacer height shrinks linearly with the offset; e.g. 1198px at offset 0.25 gives
            // 1198 - 299.5, cast to 898px.
            Animator helperAnimator = ViewPropertyObjectAnimator.animate(helperLayout)
                    .withLayer()
                    .height((int) (helperLayoutHeight - helperLayoutHeight * slideOffset))
                    .setDuration(0)
                    .get();

            // Bottom padding grows up to the bottom section's height at full expansion; e.g. a
            // 120px section at offset 0.25 gives 30px.
            Animator recyclerAnimator = ViewPropertyObjectAnimator.animate(recyclerView)
                    .withLayer()
                    .bottomPadding((int) (bottomLayout.getHeight() * slideOffset))
                    .setDuration(0)
                    .get();

            // Zero duration applies both values at once, keeping them in step with the drag.
            helperAnimator.start();
            recyclerAnimator.start();
        }
    };

    /**
     * Row 0 is the order breakdown and every later position is a product; a null placeholder at
     * index 0 keeps product positions equal to list indices.
     */
    class CheckoutBottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BasketViewItem> productsList = new ArrayList<>(MCBasketManager.INSTANCE.getPureBasket());

        public CheckoutBottomSheetAdapter() {
            super();
            productsList.add(0, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            // View types come from getItemViewType: 0 for the breakdown and 1 for products; any
            // other value throws.
            switch (viewType) {
                case 0: {
                    OrderTotalView totalView = new OrderTotalView(CheckoutBottomSheetFragment.this.getContext());
                    vh = new TotalHolder(totalView);
                    break;
                }
                case 1: {
                    ProductCellView product = new ProductCellView(CheckoutBottomSheetFragment.this.getContext());
                    vh = new ProductHolder(product);
                    break;
                }
                default: {
                    throw new IllegalStateException("Invalid viewType");
                }
            }
            return vh;
        }

        @Override
        public int getItemViewType(int position) {
            int type = position == 0 ? 0 : 1;
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on holder class; the breakdown row reads subtotal, shipping, promotion
            // and order total from ApiCheckoutManager on each bind.
            if (holder instanceof TotalHolder) {
                OrderTotalView orderTotalView = (OrderTotalView) holder.itemView;
                orderTotalView.init(ApiCheckoutManager.getInstance().getBasketModel().getProductSubTotal(), ApiCheckoutManager.getInstance().getBasketModel().getShippingTotal(), ApiCheckoutManager.getInstance().getPromotionTotalFromBasket(), ApiCheckoutManager.getInstance().getBasketModel().getOrderTotal());
                orderTotalView.setForCheckoutSheet(true);
            } else if (holder instanceof ProductHolder) {
                // Because of the placeholder, position 1 maps to list index 1, which is the first
                // basket product.
                BasketViewItem productItem = productsList.get(position);
                ProductCellView productCellView = (ProductCellView) holder.itemView;
                productCellView.initForCheckout(productItem);
                productCellView.setForCheckoutSheet(true);
            }
        }

        @Override
        public int getItemCount() {
            // A list holding only the placeholder (an empty basket) shows no rows at all, not even
            // the breakdown; e.g. 3 basket items give 4 rows.
            return CollectionsUtils.isEmpty(productsList) || productsList.size() == 1 ? 0 : productsList.size();
        }

    }

    class TotalHolder extends RecyclerView.ViewHolder {

        public TotalHolder(OrderTotalView itemView) {
            super(itemView);
        }

    }


    class ProductHolder extends RecyclerView.ViewHolder {
        public ProductHolder(ProductCellView itemView) {
            super(itemView);
        }
    }

}
