/*
 * Shows a rating as a horizontal row of star images: filled stars, at most one half star, then
 * empty stars up to the configured count. The count and spacing come from XML attributes read once
 * at construction. setRating rebuilds every child image on each call.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.android.R;

public class StarRatingBar extends LinearLayout {
    private int numStars;
    private float starSpacing;

    public StarRatingBar(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StarRatingBar);
        numStars = a.getInt(R.styleable.StarRatingBar_numStars, 5);
        // getDimension returns pixels, and a negative spacing is clamped to 0. The spacing becomes
        // each star's right padding, truncated to whole pixels.
        starSpacing = a.getDimension(R.styleable.StarRatingBar_starSpacing, 0) >= 0 ?
                a.getDimension(R.styleable.StarRatingBar_starSpacing, 0) : 0;
        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        a.recycle();
    }

    /**
     * Previous stars are removed first, so calling this again replaces the row rather than
     * appending to it.
     */
    public void setRating(float rating){
        removeAllViews();
        // A whole rating such as 3 draws 3 filled stars, and the loop below then adds empty stars
        // for 5 and 4, making 5 in all.
        if (rating == Math.round(rating)) {
            for (int i = 0; i < rating; i++) {
                ImageView star1 = new ImageView(getContext());
                star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green, null));
                star1.setPadding(0, 0, (int)starSpacing, 0);
                addView(star1);
            }
        }
        else {
            // For 3.5 this loop runs for i = 0, 1 and 2 (i < 2.5), giving 3 filled stars. Any
            // fraction, such as 3.2, gets the same half star.
            for (int i = 0; i < rating - 1; i++) {
                ImageView star1 = new ImageView(getContext());
                star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green, null));
                star1.setPadding(0, 0, (int)starSpacing, 0);
                addView(star1);
            }

            // The half star goes after the filled ones. ceil(3.5) = 4 then leaves one empty star
            // when numStars is 5.
            ImageView star1 = new ImageView(getContext());
            star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_half_green, null));
            star1.setPadding(0, 0, (int)starSpacing, 0);
            addView(star1);
        }

        // A fractional rating already used its star for the half star, so count it as filled
        for (int i = numStars; i > Math.ceil(rating); i --) {
            ImageView star1 = new ImageView(getContext());
            star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty_green, null));
            star1.setPadding(0, 0, (int)starSpacing, 0);
            addView(star1);
        }
    }
}
