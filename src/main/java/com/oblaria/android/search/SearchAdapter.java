/*
 * Backs the search suggestion list with up to two sections, each led by a header row: server
 * product suggestions first when there are any, then the search history. historyStart is the row
 * of the history header; it decides the view type of each row, the offset used when binding, and
 * which header shows the history title and clear button, and setSuggestions recomputes it. Typing
 * filters the history through SuggestionFilter, which always reads from unfilteredHistory and
 * writes into history, so deleting characters can widen the result again. Every item row forwards
 * taps to the listener given at construction.
 */
package com.oblaria.android.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.oblaria.android.databinding.ItemSearchHistoryBinding;
import com.oblaria.android.databinding.ItemSearchProductBinding;
import com.oblaria.android.databinding.ItemSearchSectionHeaderBinding;
import com.oblaria.android.search.model.SuggestionList;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.RecyclerViewOnItemClickListener;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Top gap in pixels above the history header when product suggestions sit above it.
     */
    private int historyMargin = Utils.convertDpToPixel(12f);
    /**
     * Row of the history header: 0 when there are no product suggestions, otherwise the product
     * count plus one for their header.
     */
    private int historyStart = 0;
    private SuggestionFilter filter;
    private SuggestionList itemSuggestions;
    RecyclerViewOnItemClickListener<SuggestionList.Suggestion> onItemClickListener;
    /**
     * history is what the rows show and is replaced by each filter pass; unfilteredHistory is the
     * full set the filter searches.
     */
    SuggestionList history;
    SuggestionList unfilteredHistory;

    SearchAdapter(SuggestionList history, RecyclerViewOnItemClickListener<SuggestionList.Suggestion> onItemClickListener) {
        this.history = history;
        unfilteredHistory = new SuggestionList();
        unfilteredHistory.setSuggestionsFromFilterResults(history.getSuggestions());
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types 0, 1 and 2 are header, product and history rows, matching getItemViewType.
        switch (viewType) {
            case 0:
                holder = new HeaderViewHolder(this, ItemSearchSectionHeaderBinding.inflate(inflater, parent, false));
                break;
            case 1:
                holder = new ProductViewHolder(this, ItemSearchProductBinding.inflate(inflater, parent, false));
                break;
            case 2:
                holder = new HistoryViewHolder(this, ItemSearchHistoryBinding.inflate(inflater, parent, false));
                break;
            default:
                throw new IllegalStateException("Invalid viewType");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // The header at historyStart is the history header and shows the clear button only
            // when there is history. The other header, at row 0 above the products, shows the
            // product section title and never the clear button.
            if (position == historyStart) {
                ((HeaderViewHolder)holder).binding.searchHistoryClear.setVisibility(history.getSuggestionCount() > 0 ? View.VISIBLE : View.GONE);
                ((HeaderViewHolder)holder).binding.searchSectionTitle.setText(history.getTitle());
            } else {
                ((HeaderViewHolder)holder).binding.searchHistoryClear.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).binding.searchSectionTitle.setText(itemSuggestions.getTitle());
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            // Only a history header that sits below the product section gets the top margin;
            // otherwise margins are reset, because holders are reused between positions.
            if (position == historyStart && position != 0) {
                layoutParams.setMargins(0, historyMargin, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof HistoryViewHolder) {
            // History rows pass historyStart as the second argument to getSuggestion, while
            // product rows pass 0.
            SuggestionList.Suggestion suggestion = history.getSuggestion(position, historyStart);
            ((HistoryViewHolder)holder).binding.searchHistoryText.setText(suggestion.getName());
            ((HistoryViewHolder)holder).bind(suggestion);
        } else if (holder instanceof ProductViewHolder){
            SuggestionList.Suggestion suggestion = itemSuggestions.getSuggestion(position, 0);
            ((ProductViewHolder)holder).binding.searchProductFrom.setText(SettingsManager.getInstance().getString("SearchProductFromLabel"));
            ((ProductViewHolder)holder).binding.searchProductPrice.setText(Currency.getDoubleAsBritishCurrencyString(suggestion.getPrice()));
            ((ProductViewHolder)holder).binding.searchProductTitle.setText(suggestion.getName());
            ((ProductViewHolder)holder).bind(suggestion);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 product suggestions, historyStart is 4, so rows 0 and 4 are headers, rows 1 to 3
        // are products and rows from 5 on are history. With none, historyStart is 0, row 0 is the
        // history header and every later row is history.
        if (position == 0 || position == historyStart) {
            return 0; // header view
        } else if (position > historyStart){
            return 2; // history item view
        } else
            return 1; // product item view
    }

    @Override
    public int getItemCount() {
        // Each non-null list adds its entries plus one header row, so 3 products and 2 history
        // entries give (3 + 1) + (2 + 1) = 7. The history header is counted even when the history
        // is empty.
        int count = 0;
        if (history != null) {
            count += history.getSuggestionCount() + 1;
        }
        if (itemSuggestions != null) {
            count += itemSuggestions.getSuggestionCount() + 1;
        }

        return count;
    }

    void setSuggestions(SuggestionList itemSuggestions) {
        // A null or empty list removes the product section entirely, header included, instead of
        // showing an empty section.
        if (itemSuggestions != null && itemSuggestions.getSuggestionCount() > 0) {
            this.itemSuggestions = itemSuggestions;
            historyStart = itemSuggestions.getSuggestionCount() + 1;
        } else {
            this.itemSuggestions = null;
            historyStart = 0;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // One filter instance is kept, so each new filter call replaces a pending request that has
        // not run yet.
        if (filter == null) {
            filter = new SuggestionFilter(this);
        }
        return filter;
    }

    void clearFilters() {
        // Gives history a shallow clone of the full list: a new ArrayList that holds the same
        // Suggestion objects.
        history.setSuggestionsFromFilterResults((ArrayList<SuggestionList.Suggestion>) unfilteredHistory.getSuggestions().clone());
    }

    abstract static class ClickableViewHolder extends RecyclerView.ViewHolder {
        final SearchAdapter adapter;

        ClickableViewHolder(SearchAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * Called on every bind, so a reused holder always reports the suggestion it currently
         * shows.
         */
        void bind(final SuggestionList.Suggestion suggestion) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.onItemClickListener.onItemClick(suggestion);
                }
            });
        }
    }

    static class HistoryViewHolder extends ClickableViewHolder {
        final ItemSearchHistoryBinding binding;
        final SearchAdapter adapter;
        HistoryViewHolder(SearchAdapter adapter, ItemSearchHistoryBinding binding) {
            super(adapter, binding.getRoot());
            this.adapter = adapter;
            this.binding = binding;
        }

    }

    static class ProductViewHolder extends ClickableViewHolder {
        final ItemSearchProductBinding binding;
        final SearchAdapter adapter;
        ProductViewHolder(SearchAdapter adapter, ItemSearchProductBinding binding) {
            super(adapter, binding.getRoot());
            this.adapter = adapter;
            this.binding = binding;
        }

    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final ItemSearchSectionHeaderBinding binding;
        final SearchAdapter adapter;
        HeaderViewHolder(final SearchAdapter adapter, ItemSearchSectionHeaderBinding binding) {
            super(binding.getRoot());
            this.adapter = adapter;
            this.binding = binding;
            binding.searchHistoryClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the stored history, the filter's source list and the displayed list.
                    SearchManager.INSTANCE.clearHistory();
                    adapter.unfilteredHistory.getSuggestions().clear();
                    adapter.history.getSuggestions().clear();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    static class SuggestionFilter extends Filter {
        final SearchAdapter adapter;

        SuggestionFilter(SearchAdapter adapter) {
            super();
            this.adapter = adapter;
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                SuggestionList filtered = new SuggestionList();
                for (SuggestionList.Suggestion suggestion : adapter.unfilteredHistory.getSuggestions()) {
                    if (suggestion.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filtered.getSuggestions().add(suggestion);
                    }
                }
                results.count = filtered.getSuggestions().size();
                results.values = filtered.getSuggestions();
            } else {
                results.count = adapter.unfilteredHistory.getSuggestions().size();
                results.values = adapter.unfilteredHistory.getSuggestions();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and replaces the shown history; historyStart is left
            // unchanged because it depends only on product suggestions.
            adapter.history.setSuggestionsFromFilterResults((ArrayList<SuggestionList.Suggestion>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
