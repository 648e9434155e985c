/*
 * Item decoration for the order details list, using the theme's listDivider drawable.
 * getItemOffsets reserves one divider's height (vertical) or width (horizontal) after every item.
 * onDraw paints the divider into that gap only for address, payment method and product cell views,
 * and also for order header views in vertical mode. The orientation must be one of the
 * LinearLayoutManager constants and selects both the offset and the drawing path.
 */
package com.oblaria.android.account.orderhistory.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblaria.android.basket.views.ProductCellView;
import com.oblaria.android.reusableviews.AddressView;
import com.oblaria.android.reusableviews.OrderHeaderWrapper;
import com.oblaria.android.reusableviews.PaymentMethodView;

public class OrderItemDecorator extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, so the divider is read at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private int orientation;

    public OrderItemDecorator(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // Recycled right after the drawable is read, since the TypedArray is no longer needed.
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            // Any value other than the two LinearLayoutManager constants is rejected, both at
            // construction and on later changes.
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the list's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Section headers, totals and delivery-date rows keep the reserved gap but get no
            // divider drawn in it.
            if (child instanceof AddressView || child instanceof PaymentMethodView || child instanceof ProductCellView || child instanceof OrderHeaderWrapper) {

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Placed just below the child's bottom margin; for example, bottom 200, margin 8
                // and a 2-pixel divider give bounds from 208 to 210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Unlike the vertical path, this check leaves out order header views.
            if (child instanceof AddressView || child instanceof PaymentMethodView || child instanceof ProductCellView) {

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts right after the child's right margin and is as wide as the drawable's
                // intrinsic width.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Space is reserved below, or to the right of, every item whatever its type.
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }
}
