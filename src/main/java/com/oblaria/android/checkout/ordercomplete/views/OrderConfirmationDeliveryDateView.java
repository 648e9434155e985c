/*
 * Custom layout that shows the expected delivery date for a shipment on the order confirmation
 * screen. bind picks one of three modes from the shipping method ID, then setupDisplay fills in
 * the message and date text. Collect-in-store and named-day methods show the shipment timestamp;
 * every other method shows a date or range computed from the creation date plus lead times. Each
 * date is built by filling day, ordinal date and month into a template from settings. Only
 * collect-in-store makes the calendar button visible, and that button needs the data passed
 * through bind(OrderConfirmationDateData) to get the store name.
 */
package com.oblaria.android.checkout.ordercomplete.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.model.basket.Shipment;
import com.oblaria.android.checkout.api.model.basket.ShippingMethod;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationDateData;
import com.oblaria.android.databinding.ViewOrderConfirmationDeliveryDateBinding;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Displays the view for the calculated delivery date based on the shipping method ID
 */
public class OrderConfirmationDeliveryDateView extends RelativeLayout {
    private ViewOrderConfirmationDeliveryDateBinding binding;
    /**
     * Set by bind and read by setupDisplay, so setupDisplay must not run before a bind.
     */
    private DeliveryDateMode mode;
    /**
     * Kept only so addToCalendar can read the store name; it stays null if only the two-argument
     * bind is used.
     */
    private OrderConfirmationDateData data;


    public OrderConfirmationDeliveryDateView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = ViewOrderConfirmationDeliveryDateBinding.inflate(inflater, this, true);
    }

    public void bind(OrderConfirmationDateData data) {
        this.data = data;
        bind(data.getShipment(), data.getCreationDate());
    }

    public void bind(Shipment shipment, String creationDate) {
        // The collect-in-store check runs first, so that ID wins even if it matches the named-day
        // ID; any other ID falls back to STANDARD.
        if (SettingsManager.getInstance().getString("CollectInStoreShippingMethodId").equals(shipment.getShippingMethod().getId())) {
            mode = DeliveryDateMode.CFS;
        } else if (ApiCheckoutIntent.NAMED_DAY_METHOD_ID.equals(shipment.getShippingMethod().getId())) {
            mode = DeliveryDateMode.PREMIUM;
        } else {
            mode = DeliveryDateMode.STANDARD;
        }

        setupDisplay(shipment, creationDate);
    }

    public void setupDisplay(Shipment shipment, String creationDate) {
        switch (mode) {
            case PREMIUM:
                binding.orderConfirmationDateMessage.setText(SettingsManager.getInstance().getString("ChOrderConfirmationPremiumDeliveryText"));
                // false leaves the calendar button as it is; only collect-in-store makes it
                // visible.
                showScheduledDate(shipment.getTimeStamp(), false);
                break;
            case CFS:
                binding.orderConfirmationDateMessage.setText(SettingsManager.getInstance().getString("ChOrderConfirmationCFSDeliveryText"));
                showScheduledDate(shipment.getTimeStamp(), true);
                break;
            case STANDARD:
                binding.orderConfirmationDateButton.setVisibility(GONE);
                ShippingMethod shippingMethod = shipment.getShippingMethod();
                // Starts from the current time, so if creationDate fails to parse, the exception
                // is swallowed and lead times are counted from now.
                Calendar processingDate = Calendar.getInstance();
                try {
                    processingDate.setTime(new SimpleDateFormat(SettingsManager.getInstance().getString("ApiDateFormat"), Locale.UK).parse(creationDate));
                } catch (Exception ignored) {}
                // When both the minimum and maximum lead times are 0, a single date at the default
                // lead time is shown, using the premium message text.
                if(shippingMethod.getCMinLeadTime() == 0 && shippingMethod.getCMaxLeadTime() == 0) {
                    binding.orderConfirmationDateMessage.setText(SettingsManager.getInstance().getString("ChOrderConfirmationPremiumDeliveryText"));
                    processingDate.add(Calendar.DAY_OF_YEAR, shippingMethod.getCDefaultLeadTime());
                    binding.orderConfirmationDate.setText(displayableDate(processingDate));
                } else {
                    binding.orderConfirmationDateMessage.setText(SettingsManager.getInstance().getString("ChOrderConfirmationRangeDeliveryText"));
                    // Range case: min 2 and max 5 first give the creation day + 2, then the same
                    // Calendar moves a further 3 days to reach the creation day + 5.
                    processingDate.add(Calendar.DAY_OF_YEAR, shippingMethod.getCMinLeadTime());
                    String minDateString = displayableDate(processingDate);

                    processingDate.add(Calendar.DAY_OF_YEAR, shippingMethod.getCMaxLeadTime() - shippingMethod.getCMinLeadTime());
                    String maxDateString = displayableDate(processingDate);

                    binding.orderConfirmationDate.setText(minDateString + " - " + maxDateString);
                }

                break;
        }
    }

    private void showScheduledDate(String timeStamp, boolean cfs) {
        try {
            // This pattern is fixed rather than taken from the ApiDateFormat setting; any parse
            // failure is only printed, leaving the date text unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSS'Z'").parse(timeStamp);
            final Calendar deliveryDate = Calendar.getInstance();
            deliveryDate.setTime(date);

            String displayDate = displayableDate(deliveryDate);
            binding.orderConfirmationDate.setText(displayDate);

            if (cfs) {
                binding.orderConfirmationDateButton.setVisibility(VISIBLE);
                binding.orderConfirmationDateButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures this parsed date, so the event uses the shipment
                        // timestamp.
                        addToCalendar(deliveryDate);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param calendar the date in a calendar format to convert to displayable format
     * @return the date formatted with the configured delivery display format
     */
    private String displayableDate (Calendar calendar) {
        // Day and month names follow the device locale, while the creation date is parsed with
        // Locale.UK.
        String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        String dateWithSuffix = date + Utils.getOrdinal(date);
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        // The settings template controls order and punctuation; a placeholder missing from the
        // template simply leaves that part out.
        return SettingsManager.getInstance().getString("ChOrderConfirmationDeliveryDisplayFormat")
                .replace("{DAY_OF_WEEK}", dayOfTheWeek)
                .replace("{DAY_OF_MONTH}", dateWithSuffix)
                .replace("{MONTH_OF_YEAR}", month);
    }

    // region Calendar methods

    /**
     * @param calendar the date in a calendar format to add to calendar
     */
    final void addToCalendar(Calendar calendar) {
        // Passes the settings title, the store name, true, and the delivery time as both time
        // arguments; data must have been set by bind(OrderConfirmationDateData).
        Utils.addCalendarEvent(
                SettingsManager.getInstance().getString("ChOrderConfirmationAddToCalendarTitle"),
                data.getStore().getName(),
                true,
                calendar.getTimeInMillis(),
                calendar.getTimeInMillis());
    }

    // endregion

    /**
     * Supports:
     *  - Standard (Range of dates from min-max and default delivery lead time)
     *  - Premium Delivery (Date taken from the shipment timestamp)
     *  - CFS (Premium but clicking the date will add the date to the user calendar)
     */
    enum DeliveryDateMode {
        CFS,
        STANDARD,
        PREMIUM
    }
}
