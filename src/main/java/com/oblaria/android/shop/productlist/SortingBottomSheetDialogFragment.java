/*
 * Builds a bottom sheet of sort options in code from settings. "SortingOptions" holds
 * comma-separated key prefixes, and each prefix whose "<prefix>Enabled" flag is true gets a row
 * titled with "<prefix>Title". Tapping a row hands the prefix to the host through SortingInterface
 * and dismisses the sheet, while the final cancel row only dismisses. The listener comes from
 * onAttach, which casts the context to ProductListActivity, so the sheet must be shown from that
 * activity.
 */
package com.oblaria.android.shop.productlist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class SortingBottomSheetDialogFragment extends BottomSheetDialogFragment {

    SortingInterface sortingListener;
    private final int HORIZONTAL_PADDING = Utils.convertDpToPixel(26);
    private final int VERTICAL_PADDING = Utils.convertDpToPixel(16);
    /**
     * Read when the fragment is constructed. A value "price,name" gives the prefixes "price" and
     * "name"; spaces around commas are not trimmed.
     */
    private final String[] SORTING_KEY_PREFIXES = SettingsManager.getInstance().getString("SortingOptions").split(",");
    private final String ENABLED_SUFFIX = "Enabled";
    private final String TITLE_SUFFIX = "Title";
    private int selectableItemBackground;

    public interface SortingInterface {
        void onSortingOptionSelected(String option);
    }

    @Override
    public void onAttach(Context context) {
        // Any other host activity causes a ClassCastException here.
        sortingListener = (ProductListActivity) context;
        super.onAttach(context);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {

        TypedValue backgroundValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);
        // Stored before any row is created, because both row builders use it for the touch
        // feedback background.
        selectableItemBackground = backgroundValue.resourceId;

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // only options switched on in the settings are offered
        for (final String keyPrefix : SORTING_KEY_PREFIXES) {
            // For the prefix "price" this checks "priceEnabled" and takes the title from
            // "priceTitle". If no prefix is enabled, the sheet shows only the cancel row.
            if (SettingsManager.getInstance().getBoolean(keyPrefix + ENABLED_SUFFIX)) {
                linearLayout.addView(createSortOption(SettingsManager.getInstance().getString(keyPrefix + TITLE_SUFFIX), keyPrefix));
            }
        }

        linearLayout.addView(createCancelButton());

        dialog.setContentView(linearLayout);
    }

    private TextView createSortOption(String text, final String key) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(16);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
        textView.setText(text);
        textView.setBackgroundResource(selectableItemBackground);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textViewLayoutParams);
        textView.setPadding(HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the key prefix, not the displayed title.
                sortingListener.onSortingOptionSelected(key);
                dismiss();
            }
        });

        return textView;
    }

    private TextView createCancelButton() {
        TextView cancelButton = new TextView(getContext());
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.darkGrey));
        cancelButton.setTextSize(16);
        cancelButton.setTypeface(Typeface.SANS_SERIF);
        cancelButton.setBackgroundResource(selectableItemBackground);
        // No left padding is needed, because the button is placed at the end edge by the gravity
        // set below.
        cancelButton.setPadding(0, Utils.convertDpToPixel(16), Utils.convertDpToPixel(26), Utils.convertDpToPixel(16));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        cancelButton.setLayoutParams(layoutParams);
        cancelButton.setText(getString(android.R.string.cancel));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return cancelButton;
    }
}
