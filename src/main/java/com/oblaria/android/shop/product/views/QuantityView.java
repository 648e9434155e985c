/*
 * A minus/plus stepper that shows a whole number kept between a minimum and a maximum. The
 * starting quantity comes from an XML attribute (default 1) and also becomes the minimum; the
 * maximum comes from the PDPMaximumNumberOfQuantity setting, falling back to 30. Each tap moves
 * the value by one within the bounds, tells the optional listener only when the value actually
 * changed, then refreshes the button appearance and the text. In the layout editor only the layout
 * is inflated, and the binding used by the other methods is not created.
 */
package com.oblaria.android.shop.product.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.databinding.ItemQuantitySelectorBinding;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class QuantityView extends RelativeLayout implements View.OnClickListener {

    private int quantity = 1;
    private int minQuantity = 1;
    private int maxQuantity = 30;
    private OnQuantityChangedListener quantityChangedListener;
    private ItemQuantitySelectorBinding binding;

    public QuantityView(Context context) {
        this(context, null, 0, 0);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (!isInEditMode()) {
            binding = ItemQuantitySelectorBinding.inflate(LayoutInflater.from(getContext()), this, true);
            maxQuantity = SettingsManager.getInstance().getInteger("PDPMaximumNumberOfQuantity", 30);
            binding.quantitySelectorMinus.setOnClickListener(this);
            binding.quantitySelectorPlus.setOnClickListener(this);
            if (attrs != null) {
                TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.QuantityView);
                // The first QuantityView attribute is both the start value and the minimum, e.g. 2
                // means the count starts at 2 and minus cannot go below it.
                quantity = ta.getInteger(0, 1);
                minQuantity = quantity;
                ta.recycle();
            }
            binding.quantitySelectorText.setText(String.valueOf(quantity));
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_quantity_selector, this, true);
        }
    }

    /**
     * Sets the value without checking bounds and without calling the listener.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        binding.quantitySelectorText.setText(String.valueOf(quantity));
        updateButtons();
    }

    public void setOnQuantityChangedListener(OnQuantityChangedListener onQuantityChangedListener) {
        this.quantityChangedListener = onQuantityChangedListener;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Lowers the current quantity to the new maximum when above it, e.g. 5 with a maximum of 3
     * becomes 3, without calling the listener.
     */
    public void setMaxQuantity(int maxQuality) {
        this.maxQuantity = maxQuality;
        if (quantity > maxQuality)
            quantity = maxQuality;
        binding.quantitySelectorText.setText(String.valueOf(quantity));
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        // At a bound the tap changes nothing and the listener is not called, but the buttons and
        // text are still refreshed below.
        switch (v.getId()) {
            case R.id.quantity_selector_minus:
                if (quantity > minQuantity) {
                    quantity--;
                    if (quantityChangedListener != null)
                        quantityChangedListener.quantityChanged(quantity);
                }
                break;
            case R.id.quantity_selector_plus:
                if (quantity < maxQuantity) {
                    quantity++;
                    if (quantityChangedListener != null)
                        quantityChangedListener.quantityChanged(quantity);
                }
                break;
            default:
                break;
        }

        updateButtons();

        binding.quantitySelectorText.setText(String.valueOf(quantity));
    }


    /**
     * Only changes appearance: minus shows a disabled image at or below the minimum and plus turns
     * grey at the maximum; onClick enforces the limits.
     */
    private void updateButtons() {

        if (quantity <= minQuantity) {
            binding.quantitySelectorMinus.setImageResource(R.drawable.quantity_minus_disabled);
        } else {
            binding.quantitySelectorMinus.setImageResource(R.drawable.quantity_minus);
        }

        if (quantity < maxQuantity) {
            binding.quantitySelectorPlus.setColorFilter(ContextCompat.getColor(getContext(), R.color.pdp_text));
        } else {
            binding.quantitySelectorPlus.setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_disabled));
        }

    }

    /**
     * Stops both buttons responding and makes them look disabled whatever the quantity;
     * enableQuantity restores clicks and recomputes the look from the current bounds.
     */
    public void disableQuantity() {
        binding.quantitySelectorMinus.setClickable(false);
        binding.quantitySelectorPlus.setClickable(false);

        binding.quantitySelectorMinus.setImageResource(R.drawable.quantity_minus_disabled);
        binding.quantitySelectorPlus.setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_disabled));

    }

    public void enableQuantity() {
        binding.quantitySelectorMinus.setClickable(true);
        binding.quantitySelectorPlus.setClickable(true);

        updateButtons();
    }


    /**
     * Called with the new value after each accepted tap.
     */
    public interface OnQuantityChangedListener {
        void quantityChanged(int quantity);
    }
}
