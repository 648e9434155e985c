/*
 * Draws a rounded count badge into one layer of a LayerDrawable icon. setBadgeCount reuses the
 * BadgeDrawable already in the R.id.actionBarBadge layer or creates a new one, passes it the count
 * and sets it back into that layer. The badge keeps the count as text plus a draw flag. Each draw
 * call sizes a right-aligned pill from the text width, then paints the fill, the stroke and the
 * text.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.oblaria.android.R;
import com.cyrolor.framework.nnhomescreens.homescreen.model.CarouselDots;

public class BadgeUtil {

    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {

        BadgeUtil.class.getSimpleName();

        Integer.toString(count);
        Drawable d = icon.findDrawableByLayerId(R.id.actionBarBadge);
        BadgeDrawable badge;
        // If the layer is empty or holds another drawable type, a new badge replaces it.
        if (d != null && d instanceof BadgeDrawable) {
            badge = (BadgeDrawable) d;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        // Mutating first keeps the layer change to this icon, instead of a drawable state shared
        // with other users of the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.actionBarBadge, badge);
    }

    static class BadgeDrawable extends Drawable {

        private String  count      = "";
        /**
         * Only setCount changes this, so a new badge, or a count of zero or below, draws nothing.
         */
        private boolean mWillDraw  = false;
        private float badgeStrokeSize;
        @ColorInt
        private int badgeStrokeColor;
        @ColorInt
        private int badgeColor;

        BadgeDrawable(Context context) {

            // Set badge stroke and text size
            badgeStrokeSize = context.getResources().getDimension(R.dimen.badgeStrokeSize);
            float textSize   = context.getResources().getDimension(R.dimen.badgeTextSize);

            // textPaint is already set here even though it is declared further down, because field
            // initializers run before the constructor body.
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setFakeBoldText(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            badgeStrokeColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
            badgeColor = badgeStrokeColor;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (!mWillDraw) {
                return;
            }

            float textWidth = textPaint.measureText(count);

            float badgeWidth = CarouselDots.convertDIPToPixels(30.0);
            // This value is used below as the text baseline y. If the conversion gives 60 px, the
            // baseline is round(60 - 33.3) = 27, the radius is round(17.1) = 17 and the height is
            // 34. A text 14 px wide gives w = 18.2, which is raised to 34, so the badge spans x 26
            // to 60 and y 0 to 34, with the text centred at x 43.
            float badgeXPos = Math.round(badgeWidth - badgeWidth / 1.8);
            float radius = Math.round(badgeWidth/3.5);

            float[] outerRadii = {radius,radius,radius,radius,radius,radius,radius,radius};

            RoundRectShape rr = new RoundRectShape(outerRadii,null,null);
            float badgeHeight = (radius *2);

            float w = (float) (textWidth * 1.3);
            float h = badgeHeight;

            // The badge is never narrower than it is tall, so short counts give a circle and
            // longer ones grow leftwards from the fixed right edge.
            if(w < h){
                w = h;
            }

            rr.resize( w,  h);

            ShapeDrawable drawRRect = new ShapeDrawable(rr);
            Rect shapeBounds = new Rect(Math.round(badgeWidth-w),0,Math.round(badgeWidth),Math.round(badgeHeight));
            drawRRect.getPaint().setColor(badgeColor);
            drawRRect.getPaint().setAntiAlias(true);
            drawRRect.getPaint().setStyle(Paint.Style.FILL);
            drawRRect.setBounds(shapeBounds);
            drawRRect.draw(canvas);

            drawRRect.getPaint().setStrokeWidth(badgeStrokeSize);
            drawRRect.getPaint().setColor(badgeStrokeColor);
            drawRRect.getPaint().setStyle(Paint.Style.STROKE);
            drawRRect.draw(canvas);

            canvas.drawText(count, badgeWidth - w / 2, badgeXPos, textPaint);
        }

        private Paint textPaint = new Paint();

        @Override
        public void setAlpha(int alpha) {
            // do nothing
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            // do nothing
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        public void setCount(int count) {
            this.count = Integer.toString(count);
            mWillDraw = count > 0;
            invalidateSelf();
        }
    }
}
