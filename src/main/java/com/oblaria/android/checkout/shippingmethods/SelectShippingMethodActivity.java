/*
 * Lets the user pick a shipping method for the current checkout basket, and optionally a delivery
 * date, then opens the next checkout screen. onCreate requests the shipping methods and builds the
 * list once that request succeeds; a click on a list entry posts the chosen method, and the
 * returned basket decides whether a date picker appears. Picking a date that belongs to a
 * different method first posts that method and then the date, after which proceed sends registered
 * users to quick checkout and guests to payment selection. Shared checkout state lives in the
 * ApiCheckoutManager singleton, which holds the selected option, the methods to show and the
 * selected method.
 */
package com.oblaria.android.checkout.shippingmethods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiCheckoutUtils;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.SetShippingMethodPost;
import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.OcapiCustomResponse;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.checkout.model.DeliveryOptionDate;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.shippingoptions.ShippingAdapter;
import com.oblaria.android.databinding.ActivityDeliveryOptionsBinding;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectShippingMethodActivity extends CheckoutActivity implements ShippingAdapter .ItemClicked{

    /**
     * Tags every REST request and analytics entry made from this screen.
     */
    static final String TAG = SelectShippingMethodActivity.class.getSimpleName();
    /**
     * Read from settings once, when the class is initialised, so later settings changes are not
     * picked up; every failure path on this screen shows this text.
     */
    static final String FAIL_MESSAGE = SettingsManager.getInstance().getString("SetShippingFailureMessage");

    /**
     * Only assigned when onCreate finds the checkout has not been reset, and every later view
     * access goes through it.
     */
    private ActivityDeliveryOptionsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup below reads the selected shipping option from the manager, so it runs only
        // while the checkout has not been reset; otherwise no content view is set and no request
        // is made.
        if (!ApiCheckoutManager.hasBeenReset(this)) {
            binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_delivery_options, null, false);
            setContentView(binding.getRoot());

            // The settings key is the option name with "ShippingMethodTitle" appended, so an
            // option named "Express" looks up "ExpressShippingMethodTitle", with the option's own
            // title passed as the second argument.
            String headerStringActual = SettingsManager.getInstance().getString(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption().concat("ShippingMethodTitle"), ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOptionTitle());
            setHeaderText(headerStringActual, null);
            setBreadcrumb(CheckoutBreadcrumb.DELIVERY);

            binding.deliveryExtraOptionsLayout.setVisibility(View.GONE);

            getAvailableShippingMethods();
        }
    }

    /**
     * Shows progress while the methods are fetched; the response object itself is not read here,
     * and the list is built by initShippingMethods only on success.
     */
    private void getAvailableShippingMethods() {
        showProgress();
        ApiCheckoutRestClient.INSTANCE.getShippingMethods(TAG, new ApiResponseListener<ShippingMethods>() {
            @Override
            public void onResponse(final ShippingMethods response) {
                // A late response must not touch dialogs or views of an activity that is already
                // closing.
                if (!isFinishing()) {
                    dismissProgressDialog();
                    initShippingMethods();
                }
            }

            @Override
            public void onError(final VolleyError error) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(SelectShippingMethodActivity.this).setMessage(FAIL_MESSAGE);
                    builder.show();
                }
            }
        });
    }

    /**
     * Callback to handle selection of new shipping method.
     * @param methodId The new shipping method selected actual id.
     */
    @Override
    public void onItemClicked(final String methodId) {
        // A null result means the id is not among the methods the manager offers, which is
        // reported with the failure alert instead of posting anything.
        final ShippingMethods.ApplicableShippingMethod selectedMethod = findSelectedMethod(methodId);
        if (selectedMethod != null) {
            // The selection is stored in the manager before the request is sent, so it stays
            // recorded even if the post fails.
            ApiCheckoutManager.getInstance().setSelectedShippingMethod(selectedMethod);
            Morelytics.trackEntry(TAG, "deliveryMethod", selectedMethod.getId());
            setShippingMethod(selectedMethod);
        } else {
            AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(this).setMessage(FAIL_MESSAGE);
            builder.show();
        }
    }

    /**
     * Linear, case-insensitive search over the manager's methods to show; the first match wins, so
     * an id of "STANDARD" finds a method whose id is "standard", and no match returns null.
     */
    private ShippingMethods.ApplicableShippingMethod findSelectedMethod(String methodId) {

        for(ShippingMethods.ApplicableShippingMethod applicableShippingMethod :
                ApiCheckoutManager.getInstance().getAvailableShippingMethodsToShow()){
            if(methodId.equalsIgnoreCase(applicableShippingMethod.getId())){
                return applicableShippingMethod;
            }
        }
        return null;
    }

    /**
     * Uses a vertical, non-reversed list and passes this activity to the adapter.
     */
    final void initShippingMethods() {
        binding.deliveryOptionsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ShippingAdapter adapter = new ShippingAdapter(this, false);
        binding.deliveryOptionsRecycler.setAdapter(adapter);
    }

    /**
     * Sends the user's selected shipping method to the server.
     *
     * @param selectedMethod selected shipping method.
     */
    private void setShippingMethod(final ShippingMethods.ApplicableShippingMethod selectedMethod) {
        showProgress();
        // The progress dialog cannot be cancelled here, so the screen stays blocked until the
        // server answers about the new method.
        setCanCancelProgressDialog(false);
        SetShippingMethodPost shippingMethodPost = new SetShippingMethodPost(selectedMethod.getId());
        ApiCheckoutRestClient.INSTANCE.setShippingMethod(TAG, shippingMethodPost, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(final BasketModel response) {
                dismissProgressDialog();
                // The checkout sheet is refreshed before the next step is chosen.
                updateCheckoutSheet();
                // Dates are offered only when the basket's custom response carries a non-empty
                // delivery calendar and ApiCheckoutUtils.shouldShowDates accepts it for this
                // method id; in every other case the flow goes straight on.
                if(!CollectionsUtils.isEmpty(response.getOcapiCustomResponse().getDeliveryCalender()) &&
                        ApiCheckoutUtils.shouldShowDates(selectedMethod.getId(),response.getOcapiCustomResponse().getDeliveryCalender())){
                    showDates(response.getOcapiCustomResponse().getDeliveryCalender(),selectedMethod);
                }else {
                    proceed();
                }
            }

            @Override
            public void onError(final VolleyError error) {
                if (!isFinishing()) {
                    Log.e("Set delivery options.", "Error");
                    dismissProgressDialog();
                    AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(SelectShippingMethodActivity.this).setMessage(FAIL_MESSAGE);
                    builder.show();
                }
            }
        });
    }

    /**
     * Shows a picker with the available delivery dates, or proceeds when there are none.
     */
    @SuppressLint("SimpleDateFormat")
    final void showDates(ArrayList<OcapiCustomResponse.DeliveryCalender> responseDates, final ShippingMethods.ApplicableShippingMethod selectedMethod){

        // An empty result from ApiCheckoutUtils.datesList skips the picker and proceeds at once.
        List<DeliveryOptionDate> requiredDates = ApiCheckoutUtils.datesList(responseDates);
        if(!CollectionsUtils.isEmpty(requiredDates)){
            // datesList and datesListDisplay grow together, one entry each only when parsing and
            // formatting both succeed, so wheel position i always maps to datesList entry i.
            final List<DeliveryOptionDate>  datesList;
            List<String> datesListDisplay = new ArrayList<>();

            datesList = new ArrayList<>();
            // Parses the server's date strings using the pattern held in settings.
            SimpleDateFormat sdf = new SimpleDateFormat(SettingsManager.getInstance().getString("CFSApiDateFormat"));
            for(DeliveryOptionDate toShow : requiredDates){
                try {
                    Date oneWayTripDate = sdf.parse(toShow.getDateInApiFormat());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(oneWayTripDate);

                    // The ordinal for the day of the month replaces {ORDINAL} in the display
                    // pattern before a formatter is built for that date; since the result is
                    // itself a SimpleDateFormat pattern, letters in the substituted text are read
                    // as pattern letters unless the setting quotes the placeholder.
                    String mDate = Utils.getOrdinal(calendar.get(Calendar.DAY_OF_MONTH));
                    SimpleDateFormat format2 = new SimpleDateFormat(SettingsManager.getInstance().getString("CFSDateDisplayFormat").replace("{ORDINAL}",mDate));
                    datesListDisplay.add(format2.format(calendar.getTime()));
                    datesList.add(toShow);
                } catch (Exception ex)  {
                    // dates that cannot be parsed are left out of the picker
                }
            }

            @SuppressLint("ResourceAsColor") AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(SelectShippingMethodActivity.this)
                    .setTitle(SettingsManager.getInstance().getString("SelectShippingDateTitle"))
                    .setList(datesListDisplay)
                    .setNegativeButton(SettingsManager.getInstance().getString("SelectShippingCancelButton"));

            builder.setPositiveButton(SettingsManager.getInstance().getString("SelectShippingDateConfirm"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relies on the two lists staying aligned, so the wheel position indexes the
                    // matching DeliveryOptionDate.
                    final DeliveryOptionDate selectedDate = datesList.get(builder.getWheelItemSelectedPosition());
                    builder.dismissDialog();
                    showProgress();
                    // Each date carries the id of the method it belongs to; when it matches the
                    // method just posted only the date is sent, otherwise the method is switched
                    // first.
                    if(selectedDate.getId().equalsIgnoreCase(selectedMethod.getId())){
                        updateShipmentWithDate(selectedDate.getDateInApiFormat());
                    }else{
                        // A date whose method id is unknown to the manager ends with the failure
                        // alert and no request.
                        ShippingMethods.ApplicableShippingMethod temp = ApiCheckoutManager.getInstance().getShippingMethodById(selectedDate.getId());
                        if(temp!=null){
                            ApiCheckoutManager.getInstance().setSelectedShippingMethod(temp);
                            Morelytics.trackEntry(TAG, "deliveryMethod", temp.getId());
                            changeShippingMethodToMatchDate(temp,selectedDate.getDateInApiFormat());
                        }else{
                            dismissProgressDialog();
                            new AlertUtil.AlertBuilder(SelectShippingMethodActivity.this).setMessage(FAIL_MESSAGE).show();
                        }
                    }
                    // Recorded for every confirmed date, including when the method lookup above
                    // fails.
                    Morelytics.trackEntry(TAG, "deliveryDate", selectedDate.getDate());
                }
            },ContextCompat.getColor(this,R.color.golden_yellow)).show();
        }else{
            proceed();
        }
    }

    /**
     * Posts the method that owns the chosen date and, on success, chains the date update; progress
     * is already showing from the picker's confirm handler, and the returned basket is not read.
     */
    final void changeShippingMethodToMatchDate(final ShippingMethods.ApplicableShippingMethod selectedMethod, final String date){
        SetShippingMethodPost shippingMethodPost = new SetShippingMethodPost(selectedMethod.getId());
        ApiCheckoutRestClient.INSTANCE.setShippingMethod(TAG, shippingMethodPost, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(final BasketModel response) {
                updateShipmentWithDate(date);
            }

            @Override
            public void onError(final VolleyError error) {
                if (!isFinishing()) {
                    Log.e("Set delivery options.", "Error");
                    dismissProgressDialog();
                    AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(SelectShippingMethodActivity.this).setMessage(FAIL_MESSAGE);
                    builder.show();
                }
            }
        });
    }

    /**
     * Sends the chosen date, in the API format, for the shipment; success proceeds to the next
     * screen, while failure shows a short toast and leaves the user on this screen.
     */
    final void updateShipmentWithDate(String date){
        showProgress();
        ApiCheckoutRestClient.INSTANCE.updateShipmentWithDate(TAG, date, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(final BasketModel response) {
                dismissProgressDialog();
                proceed();
            }

            @Override
            public void onError(final VolleyError error) {
                Log.e("Set delivery options.", "Error");
                dismissProgressDialog();
                Toast.makeText(MCApplication.getContext(), FAIL_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registered users go to quick checkout and this activity is finished; guests go to payment
     * selection with this activity kept on the back stack.
     */
    final void proceed(){
        if(!ApiCheckoutManager.getInstance().isGuest()){
            startActivity(new Intent(this, QCheckoutActivity.class));
            finish();
        }else{
            startActivity(new Intent(this, SelectPaymentMethodActivity.class));
        }
    }
}
