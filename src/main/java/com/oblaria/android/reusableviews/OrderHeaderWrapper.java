/*
 * Wraps an order header layout in a RelativeLayout so it can serve as a list row: construction
 * inflates the generated binding into this view, and bind passes an Order on to the header child's
 * setOrder.
 */
package com.oblaria.android.reusableviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.databinding.OrderHeaderViewWrapperBinding;

public class OrderHeaderWrapper extends RelativeLayout{

    OrderHeaderViewWrapperBinding binding;

    public OrderHeaderWrapper(Context context)
    {
        this(context, null);
    }

    public OrderHeaderWrapper(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OrderHeaderWrapper(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // In the layout editor preview setUp is skipped, so binding stays null there and bind must
        // not be called.
        if(!isInEditMode())
        {
            setUp();
        }
    }

    private void setUp() {
        binding = OrderHeaderViewWrapperBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void bind(Order order){
        binding.header.setOrder(order);
    }
}
