/*
 * Maps an integer layout resource ID to the data-binding object for that layout. The single-view
 * getDataBinder does all the work: a caller passes a view, a binding component and the layout ID,
 * a single switch picks the binding class whose layout matches, and that class's static bind
 * method builds the result from the same view and component. An ID the switch does not list
 * produces null, and the View[] overload returns null for every input. Apart from one static
 * constant the class holds no state, so one instance can serve any number of calls in any order.
 */
package android.databinding;

import android.view.View;

import com.oblaria.android.databinding.ActivityAccountEditDetailsBinding;
import com.oblaria.android.databinding.ActivityAccountOptionsBinding;
import com.oblaria.android.databinding.ActivityAddAddressLookupBinding;
import com.oblaria.android.databinding.ActivityBasketBinding;
import com.oblaria.android.databinding.ActivityCfsBinding;
import com.oblaria.android.databinding.ActivityCheckoutBinding;
import com.oblaria.android.databinding.ActivityCheckoutLoginBinding;
import com.oblaria.android.databinding.ActivityContactPrefsBinding;
import com.oblaria.android.databinding.ActivityDeliveryOptionsBinding;
import com.oblaria.android.databinding.ActivityInstagramBinding;
import com.oblaria.android.databinding.ActivityMyAccountLoginBinding;
import com.oblaria.android.databinding.ActivityOrderConfirmationBinding;
import com.oblaria.android.databinding.ActivityOrderDetailsBinding;
import com.oblaria.android.databinding.ActivityOrderHistoryListBinding;
import com.oblaria.android.databinding.ActivityProductDetailsBinding;
import com.oblaria.android.databinding.ActivityQuickCheckoutBinding;
import com.oblaria.android.databinding.ActivityRegisterBinding;
import com.oblaria.android.databinding.ActivitySearchBinding;
import com.oblaria.android.databinding.ActivitySelectPaymentMethodBinding;
import com.oblaria.android.databinding.ContactPrefsButtonBinding;
import com.oblaria.android.databinding.ContactPrefsImageTextBinding;
import com.oblaria.android.databinding.DialogBinding;
import com.oblaria.android.databinding.DialogContactPrefsMobileBinding;
import com.oblaria.android.databinding.DialogPersonaliseBinding;
import com.oblaria.android.databinding.FragmentAccountFormBinding;
import com.oblaria.android.databinding.FragmentAddAddressSheetBinding;
import com.oblaria.android.databinding.FragmentCardDetailsBinding;
import com.oblaria.android.databinding.FragmentCheckoutFormBinding;
import com.oblaria.android.databinding.FragmentCheckoutSheetBinding;
import com.oblaria.android.databinding.FragmentMcfilterBinding;
import com.oblaria.android.databinding.FragmentSavedCardsBinding;
import com.oblaria.android.databinding.FragmentSelectAddressSheetBinding;
import com.oblaria.android.databinding.ItemBundleRowBinding;
import com.oblaria.android.databinding.ItemBundleSwatchColourViewBinding;
import com.oblaria.android.databinding.ItemCfsStoreBinding;
import com.oblaria.android.databinding.ItemCheckoutTopBinding;
import com.oblaria.android.databinding.ItemContactPrefsMobileViewBinding;
import com.oblaria.android.databinding.ItemGridNewBinding;
import com.oblaria.android.databinding.ItemHomeButtonLayoutBinding;
import com.oblaria.android.databinding.ItemOrderHeaderBinding;
import com.oblaria.android.databinding.ItemPdpFurtherDetailsBinding;
import com.oblaria.android.databinding.ItemQcheckoutBorderButtonBinding;
import com.oblaria.android.databinding.ItemQcheckoutPaymentViewBinding;
import com.oblaria.android.databinding.ItemQuantitySelectorBinding;
import com.oblaria.android.databinding.ItemQuickCheckoutDeliveryMethodBinding;
import com.oblaria.android.databinding.ItemQuickCheckoutSelectPaymentBinding;
import com.oblaria.android.databinding.ItemSavedAddressBinding;
import com.oblaria.android.databinding.ItemSavedCardBinding;
import com.oblaria.android.databinding.ItemScrollModuleBinding;
import com.oblaria.android.databinding.ItemSearchHistoryBinding;
import com.oblaria.android.databinding.ItemSearchProductBinding;
import com.oblaria.android.databinding.ItemSearchSectionHeaderBinding;
import com.oblaria.android.databinding.ItemSectionHeaderBinding;
import com.oblaria.android.databinding.ItemSizeSelectorBinding;
import com.oblaria.android.databinding.ItemSummaryAddressBinding;
import com.oblaria.android.databinding.ItemSwatchColourViewBinding;
import com.oblaria.android.databinding.LozengeBinding;
import com.oblaria.android.databinding.ModuleMcImageBinding;
import com.oblaria.android.databinding.ModuleScrollBinding;
import com.oblaria.android.databinding.OrderHeaderViewWrapperBinding;
import com.oblaria.android.databinding.OrderHistoryListItemBinding;
import com.oblaria.android.databinding.OrderSectionHeaderBinding;
import com.oblaria.android.databinding.PaymentMethodViewBinding;
import com.oblaria.android.databinding.PrivacyButtonsLayoutBinding;
import com.oblaria.android.databinding.ProgressDialogBinding;
import com.oblaria.android.databinding.RowFilterCriterionBinding;
import com.oblaria.android.databinding.RowFilterOptionBinding;
import com.oblaria.android.databinding.RowOrderConfirmationProductBinding;
import com.oblaria.android.databinding.RowOrderConfirmationThankYouBinding;
import com.oblaria.android.databinding.SelectAddressFragmentBinding;
import com.oblaria.android.databinding.ViewCheckoutHeaderBinding;
import com.oblaria.android.databinding.ViewContactPrefsCheckboxBinding;
import com.oblaria.android.databinding.ViewContactPrefsTextBinding;
import com.oblaria.android.databinding.ViewDeliveryOptionMethodBinding;
import com.oblaria.android.databinding.ViewMcfilterRowBinding;
import com.oblaria.android.databinding.ViewOrderConfirmationDeliveryDateBinding;
import com.oblaria.android.databinding.ViewOrderConfirmationRegisterBinding;
import com.oblaria.android.databinding.ViewOrderTotalBinding;
import com.oblaria.android.databinding.ViewProductCellBinding;
import com.oblaria.android.databinding.ViewPromotionViewBinding;
import com.oblaria.android.databinding.ViewTermsCheckboxBinding;

/**
 * Declared without an access modifier, so only types in android.databinding can name this class,
 * even though its constructor and its single-view getDataBinder are public.
 */
class DataBinderMapper {
    /**
     * Static, final and visible to the package, so code in android.databinding reads the minimum
     * SDK level of 21 straight off the class without building a mapper; as a constant variable
     * initialised with a literal, its value is fixed into each place that reads it.
     */
    final static int TARGET_MIN_SDK = 21;
    /**
     * Takes no arguments and sets nothing, because the mapper keeps no per-instance data;
     * everything getDataBinder needs comes in through its parameters.
     */
    public DataBinderMapper() {
    }

    /**
     * Returns the binding for a single root view. layoutId selects the case, and view and
     * bindingComponent go unchanged to the chosen bind method, so nothing here checks either of
     * them first. Example: a layoutId equal to R.layout.activity_basket reaches the
     * ActivityBasketBinding case and returns ActivityBasketBinding.bind(view, bindingComponent);
     * an ID that matches no case returns null, so callers must test the result before using it.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Case labels must be constant expressions, so each R.layout field named here is a final
        // int constant, and Java rejects two labels with the same value, so each layout ID leads
        // to exactly one binding class. Every case ends in return, so none falls through into the
        // next.
        switch (layoutId) {
                // Cases run in alphabetical order of layout name, which has no effect on matching.
                // To add a layout, import its binding class and add a case that pairs its R.layout
                // ID with that class's bind call; a layout with no case here gets null from this
                // method.
                case com.oblaria.android.R.layout.activity_account_edit_details:
                return ActivityAccountEditDetailsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_account_options:
                return ActivityAccountOptionsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_add_address_lookup:
                return ActivityAddAddressLookupBinding.bind(view, bindingComponent);
                // Each case hands back whatever its bind call returns, so that call must return a
                // type assignable to ViewDataBinding, the method's declared return type; a binding
                // class that did not meet this would stop the method from compiling.
                case com.oblaria.android.R.layout.activity_basket:
                return ActivityBasketBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_cfs:
                return ActivityCfsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_checkout:
                return ActivityCheckoutBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_checkout_login:
                return ActivityCheckoutLoginBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_contact_prefs:
                return ActivityContactPrefsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_delivery_options:
                return ActivityDeliveryOptionsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_instagram:
                return ActivityInstagramBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_my_account_login:
                return ActivityMyAccountLoginBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_order_confirmation:
                return ActivityOrderConfirmationBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_order_details:
                return ActivityOrderDetailsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_order_history_list:
                return ActivityOrderHistoryListBinding.bind(view, bindingComponent);
                // The same ID-to-class pairing holds for every activity layout: the view passed in
                // is not inspected, so passing an ID that does not match the view's real layout
                // still selects the case for that ID.
                case com.oblaria.android.R.layout.activity_product_details:
                return ActivityProductDetailsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_quick_checkout:
                return ActivityQuickCheckoutBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_register:
                return ActivityRegisterBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_search:
                return ActivitySearchBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.activity_select_payment_method:
                return ActivitySelectPaymentMethodBinding.bind(view, bindingComponent);
                // From here the names move from whole-screen activity layouts to smaller pieces
                // such as contact-preference widgets, dialogs and fragments; they map the same
                // way, one ID to one bind call.
                case com.oblaria.android.R.layout.contact_prefs_button:
                return ContactPrefsButtonBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.contact_prefs_image_text:
                return ContactPrefsImageTextBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.dialog:
                return DialogBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.dialog_contact_prefs_mobile:
                return DialogContactPrefsMobileBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.dialog_personalise:
                return DialogPersonaliseBinding.bind(view, bindingComponent);
                // Fragment layouts go through the same lookup as activity layouts; the switch has
                // no notion of how or where the view was inflated, only of which ID the caller
                // passed.
                case com.oblaria.android.R.layout.fragment_account_form:
                return FragmentAccountFormBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.fragment_add_address_sheet:
                return FragmentAddAddressSheetBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.fragment_card_details:
                return FragmentCardDetailsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.fragment_checkout_form:
                return FragmentCheckoutFormBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.fragment_checkout_sheet:
                return FragmentCheckoutSheetBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.fragment_mcfilter:
                return FragmentMcfilterBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.fragment_saved_cards:
                return FragmentSavedCardsBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.fragment_select_address_sheet:
                return FragmentSelectAddressSheetBinding.bind(view, bindingComponent);
                // The item_ layouts follow. Nothing is cached in this mapper, so binding many list
                // rows of one layout calls that class's bind once per call here, each time with
                // the view supplied for that call.
                case com.oblaria.android.R.layout.item_bundle_row:
                return ItemBundleRowBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_bundle_swatch_colour_view:
                return ItemBundleSwatchColourViewBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_cfs_store:
                return ItemCfsStoreBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_checkout_top:
                return ItemCheckoutTopBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_contact_prefs_mobile_view:
                return ItemContactPrefsMobileViewBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_grid_new:
                return ItemGridNewBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_home_button_layout:
                return ItemHomeButtonLayoutBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_order_header:
                return ItemOrderHeaderBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_pdp_further_details:
                return ItemPdpFurtherDetailsBinding.bind(view, bindingComponent);
                // Item layouts whose names share a prefix, such as the qcheckout and
                // quick_checkout ones, are still separate IDs with separate cases; a similar name
                // gives no shared handling.
                case com.oblaria.android.R.layout.item_qcheckout_border_button:
                return ItemQcheckoutBorderButtonBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_qcheckout_payment_view:
                return ItemQcheckoutPaymentViewBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_quantity_selector:
                return ItemQuantitySelectorBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_quick_checkout_delivery_method:
                return ItemQuickCheckoutDeliveryMethodBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_quick_checkout_select_payment:
                return ItemQuickCheckoutSelectPaymentBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_saved_address:
                return ItemSavedAddressBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_saved_card:
                return ItemSavedCardBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_scroll_module:
                return ItemScrollModuleBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_search_history:
                return ItemSearchHistoryBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_search_product:
                return ItemSearchProductBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_search_section_header:
                return ItemSearchSectionHeaderBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_section_header:
                return ItemSectionHeaderBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_size_selector:
                return ItemSizeSelectorBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_summary_address:
                return ItemSummaryAddressBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.item_swatch_colour_view:
                return ItemSwatchColourViewBinding.bind(view, bindingComponent);
                // Names with no common prefix, such as lozenge and the module_ and order_ layouts,
                // sit in the same flat switch; the prefix carries no meaning for the lookup, only
                // the ID's value does.
                case com.oblaria.android.R.layout.lozenge:
                return LozengeBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.module_mc_image:
                return ModuleMcImageBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.module_scroll:
                return ModuleScrollBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.order_header_view_wrapper:
                return OrderHeaderViewWrapperBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.order_history_list_item:
                return OrderHistoryListItemBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.order_section_header:
                return OrderSectionHeaderBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.payment_method_view:
                return PaymentMethodViewBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.privacy_buttons_layout:
                return PrivacyButtonsLayoutBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.progress_dialog:
                return ProgressDialogBinding.bind(view, bindingComponent);
                // The row_ layouts map to their own binding classes; a filter criterion row and a
                // filter option row are distinct IDs, so the caller must pass the one its view was
                // built from.
                case com.oblaria.android.R.layout.row_filter_criterion:
                return RowFilterCriterionBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.row_filter_option:
                return RowFilterOptionBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.row_order_confirmation_product:
                return RowOrderConfirmationProductBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.row_order_confirmation_thank_you:
                return RowOrderConfirmationThankYouBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.select_address_fragment:
                return SelectAddressFragmentBinding.bind(view, bindingComponent);
                // The view_ layouts close the list; like every case above, each returns
                // immediately, so the order of these labels never changes which binding a given ID
                // receives.
                case com.oblaria.android.R.layout.view_checkout_header:
                return ViewCheckoutHeaderBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_contact_prefs_checkbox:
                return ViewContactPrefsCheckboxBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_contact_prefs_text:
                return ViewContactPrefsTextBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_delivery_option_method:
                return ViewDeliveryOptionMethodBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_mcfilter_row:
                return ViewMcfilterRowBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_order_confirmation_delivery_date:
                return ViewOrderConfirmationDeliveryDateBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_order_confirmation_register:
                return ViewOrderConfirmationRegisterBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_order_total:
                return ViewOrderTotalBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_product_cell:
                return ViewProductCellBinding.bind(view, bindingComponent);
                case com.oblaria.android.R.layout.view_promotion_view:
                return ViewPromotionViewBinding.bind(view, bindingComponent);
                // Last case; an ID that matches none of the labels above leaves the switch without
                // having returned.
                case com.oblaria.android.R.layout.view_terms_checkbox:
                return ViewTermsCheckboxBinding.bind(view, bindingComponent);
        }
        // Reached only when no case matched, because every case returns; null here signals that
        // the layout ID is not one this mapper lists.
        return null;
    }

    /**
     * Overload taking an array of views; unlike the single-view method it is package-private, and
     * it ignores all three parameters, so every caller of this form gets null back and must handle
     * that.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Nothing is read from views or layoutId before returning, so even an ID the single-view
        // method knows, such as R.layout.activity_basket, yields null here.
        return null;
    }

}
