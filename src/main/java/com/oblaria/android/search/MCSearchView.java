/*
 * Restyles the platform SearchView by finding its internal views through "android:id/..." resource
 * names. Both constructors cache the query field, hide the magnifier hint icon and the search
 * button, and then apply white text colours. styleForStores switches the text colours to logo_blue
 * instead. The setIconified and setIconifiedByDefault overrides hide the hint icon again after
 * each superclass call. Every lookup is skipped in the layout editor, so the fields stay null
 * there.
 */
package com.oblaria.android.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;

import com.oblaria.android.R;

public class MCSearchView  extends SearchView {

    /**
     * Query text field; it stays null in edit mode because the lookup is skipped.
     */
    AutoCompleteTextView autoCompleteTextView;
    ImageView searchHintIcon;
    ImageView searchButton;

    public MCSearchView(Context context) {
        super(context);
        if (!isInEditMode()) {
            // getIdentifier with a fully qualified "android:id/..." name and null type and package
            // resolves framework ids that have no public R constant.
            autoCompleteTextView = (AutoCompleteTextView) findViewById(getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
            searchHintIcon = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
            searchHintIcon.setVisibility(View.GONE);
            // Only this one-argument constructor sets this image; the icon is hidden at this point
            // either way.
            searchHintIcon.setImageResource(R.drawable.ic_search);
            searchButton = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_button", null, null));
            searchButton.setVisibility(View.GONE);
            styleSearchView();
        }
    }

    public MCSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            autoCompleteTextView = (AutoCompleteTextView) findViewById(getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
            searchHintIcon = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
            searchHintIcon.setVisibility(View.GONE);
            searchButton = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_button", null, null));
            searchButton.setVisibility(View.GONE);
            styleSearchView();
        }
    }

    @Override
    public void setIconified(boolean iconify) {
        super.setIconified(iconify);
        if (!isInEditMode()) {
            // The superclass call can change the hint icon's visibility, so the icon is looked up
            // again and hidden after it.
            searchHintIcon = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
            searchHintIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIconifiedByDefault(boolean iconified) {
        super.setIconifiedByDefault(iconified);
        if (!isInEditMode()) {
            searchHintIcon = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
            searchHintIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads autoCompleteTextView, so each constructor calls it only after that field has been
     * assigned.
     */
    private void styleSearchView(){
        this.setIconifiedByDefault(false);
        AutoCompleteTextView search_text = getAutoCompleteTextView();
        search_text.setTextColor(Color.WHITE);
        search_text.setHintTextColor(Color.LTGRAY);
        search_text.setHighlightColor(Color.WHITE);
        search_text.setLinkTextColor(Color.WHITE);
    }

    /**
     * Switches to the logo_blue colours; it also uses searchHintIcon, so it relies on an instance
     * built outside edit mode.
     */
    public void styleForStores(){
        this.setIconifiedByDefault(false);
        AutoCompleteTextView search_text = getAutoCompleteTextView();
        search_text.setTextColor(ContextCompat.getColor(getContext(),R.color.logo_blue));
        search_text.setHintTextColor(Color.LTGRAY);
        search_text.setHighlightColor(ContextCompat.getColor(getContext(),R.color.logo_blue));
        search_text.setLinkTextColor(ContextCompat.getColor(getContext(),R.color.logo_blue));
        searchHintIcon.setImageResource(R.drawable.ic_search_black_24px);
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return autoCompleteTextView;
    }
}
