/*
 * Maps an AccountOptionsModel onto RecyclerView rows, with an optional header row first and an
 * optional footer row last. The constructor inserts blank Option placeholders into the model's own
 * options list for those rows, so every adapter position indexes that list directly and the item
 * count is simply its size. getItemViewType yields 0 for the header, 2 for the footer and 1 for
 * options. onCreateViewHolder builds the holder for that type, and onBindViewHolder dispatches on
 * the holder's class. Option rows pass their action string to the ProcessActionInterface given at
 * construction.
 */
package com.oblaria.android.account.options;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.account.options.model.AccountOptionsModel;
import com.oblaria.android.account.options.model.Option;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;

public class AccountOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ProcessActionInterface actionInterface;
    private AccountOptionsModel model;
    /**
     * These flags drive getItemViewType; they are set only in the constructor.
     */
    private boolean hasFooter;
    private boolean hasHeader;

    public AccountOptionsAdapter(AccountOptionsModel model, ProcessActionInterface actionInterface) {
        this.actionInterface = actionInterface;
        this.model = model;

        // The caller's list is changed in place, so building a second adapter on the same model
        // inserts a second set of placeholders.
        if (this.model != null && this.model.getOptions() != null) {
            if (model.getHeader() != null) {
                this.hasHeader = true;

                Option option = new Option();
                // This blank Option is never bound as an option, because position 0 then has view
                // type 0.
                this.model.getOptions().add(0, option);
            }

            // The footer needs non-empty text, while the header only needs a non-null header
            // object.
            if (!TextUtils.isEmpty(model.getFooter())) {
                this.hasFooter = true;

                Option option = new Option();
                // Inserting at size() appends, so the placeholder holds the last position.
                this.model.getOptions().add(this.model.getOptions().size(), option);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account_options_header, parent, false);
                holder = new ViewHolderHeader(headerView);
                break;

            case 1:
                View optionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account_options, parent, false);
                holder = new ViewHolderOption(optionView, actionInterface);
                break;

            case 2:
                // The footer view is built in code with the application context rather than
                // inflated from a layout.
                holder = new ViewHolderFooter(new MCTextView(MCApplication.getContext()));
                break;

            default:
                throw new IllegalStateException("Invalid viewType");
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: header, footer and 3 real options give a list of 5, so position 0 is type 0,
        // position 4 is type 2 and positions 1 to 3 are type 1; without a header, position 0 is
        // type 1.
        return hasHeader && position == 0 ? 0 : hasFooter && position == getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because the placeholders fill the header and footer positions, position needs no offset
        // to reach the right option.
        if (holder instanceof ViewHolderOption) {
            ((ViewHolderOption)holder).bind(model.getOptions().get(position));
        } else if (holder instanceof ViewHolderHeader) {
            ((ViewHolderHeader)holder).title.setText(model.getHeader().getTitle());
            ((ViewHolderHeader)holder).subtitle.setText(model.getHeader().getSubtitle());
        } else if (holder instanceof ViewHolderFooter) {
            ((ViewHolderFooter)holder).textView.setText(model.getFooter());
        }
    }

    @Override public int getItemCount() {
        // Returns 0 when the model or its list is null or empty; a header-only model with no
        // options shows nothing.
        return model != null && !CollectionsUtils.isEmpty(model.getOptions()) ? model.getOptions().size() : 0;
    }

    static class ViewHolderFooter extends RecyclerView.ViewHolder {
        final MCTextView textView;

        ViewHolderFooter(MCTextView itemView) {
            super(itemView);
            this.textView = itemView;
            // The padding is 22dp on the sides, 15dp on top and none at the bottom.
            this.textView.setPadding(Utils.convertDpToPixel(22), Utils.convertDpToPixel(15), Utils.convertDpToPixel(22), 0);
            this.textView.setFontStyle(Typeface.BOLD);
            this.textView.setTextSize(14);
            this.textView.setTextColor(Color.BLACK);
            this.textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }

    static class ViewHolderHeader extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        ViewHolderHeader(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.header_title);
            // The subtitle is shown in the view whose id is account_number.
            this.subtitle = itemView.findViewById(R.id.account_number);
        }
    }

    static class ViewHolderOption extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final ProcessActionInterface actionInterface;

        ViewHolderOption(View itemView, ProcessActionInterface actionInterface) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.label = itemView.findViewById(R.id.label);
            this.actionInterface = actionInterface;
        }

        /**
         * The click listener is replaced on each bind, so a recycled row runs the action of the
         * option it now shows.
         */
        void bind(final Option option) {
            setAndroidDrawable(this.icon, option.getOptionIconDroid());
            this.label.setText(option.getLabelText());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no interface, taps are ignored.
                    if (actionInterface != null) {
                        actionInterface.processAction(option.getAction());
                    }
                }
            });
        }

        void setAndroidDrawable(ImageView imageView, String iconName) {
            int res = Utils.getResId(iconName);
            // A resource id of 0 clears the image, so a recycled row does not keep the previous
            // option's icon.
            if (res == 0) {
                imageView.setImageResource(0);
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), res));
            }
        }
    }
}
