/*
 * Displays an order header through data binding, and offers a static helper that reformats an
 * order date string from one pattern held in SettingsManager to another.
 */
package com.oblaria.android.reusableviews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.databinding.ItemOrderHeaderBinding;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderHeaderView extends LinearLayout {

    ItemOrderHeaderBinding binding;

    public OrderHeaderView(Context context) {
        this(context, null);
    }

    public OrderHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skipped in the layout editor, leaving binding null.
        if (!isInEditMode()) init();
    }

    @TargetApi(21)
    public OrderHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) init();
    }

    private void init() {
        binding = ItemOrderHeaderBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void setOrder(Order order) {
        binding.setOrderModel(order);
    }

    @SuppressLint("SimpleDateFormat")
    public static void setDateText(TextView textView, String orderDate) {
        SimpleDateFormat format = new SimpleDateFormat(SettingsManager.getInstance().getString("ApiDateFormat"));
        SimpleDateFormat presentationFormat = new SimpleDateFormat(SettingsManager.getInstance().getString("OrderHistoryDateFormat"));

        try {
            Date date = format.parse(orderDate);
            String const_date = presentationFormat.format(date);
            textView.setText(const_date);
        } catch (ParseException e) {
            // An unparseable date clears the text view, so no older value is left showing.
            e.printStackTrace();
            textView.setText(null);
        }
    }

}
