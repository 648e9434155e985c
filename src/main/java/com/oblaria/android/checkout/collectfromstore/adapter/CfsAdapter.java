/*
 * Feeds a RecyclerView of collect-from-store rows, handing each item to a delegate chosen by the
 * view type the item reports. The displayed list is rebuilt from the preferred and nearby lists,
 * or replaced by search results. Each change is also recorded in ApiCheckoutManager before
 * notifyDataSetChanged redraws the whole list.
 */
package com.oblaria.android.checkout.collectfromstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.utils.ViewType;
import com.oblaria.android.utils.ViewTypeDelegateAdapter;

import java.util.ArrayList;

public class CfsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list actually displayed; preferred and nearby keep the last lists passed in, so the
     * setters and reset can rebuild it with preferred first, then nearby.
     */
    private ArrayList<ViewType> items;
    private ArrayList<ViewType> preferred;
    private ArrayList<ViewType> nearby;
    private SparseArray<ViewTypeDelegateAdapter> delegateAdapters;

    public CfsAdapter(CfsStoreDelegateAdapter.CfsStoreInterface storeInterface) {
        super();
        this.items = new ArrayList<>();
        this.preferred = new ArrayList<>();
        this.nearby = new ArrayList<>();
        this.delegateAdapters = new SparseArray<>();

        // view type 0: section header, view type 1: store row
        delegateAdapters.put(0, new CfsHeaderDelegateAdapter());
        delegateAdapters.put(1, new CfsStoreDelegateAdapter(storeInterface));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be a key registered in the constructor; SparseArray.get returns null for
        // any other value.
        return delegateAdapters.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        delegateAdapters.get(getItemViewType(position)).onBindViewHolder(viewHolder, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Calling this or setNearby while search results are shown replaces them with the combined
     * preferred-then-nearby list.
     */
    public void setPreferred(ArrayList<ViewType> preferred) {
        this.preferred = preferred;

        items.clear();
        items.addAll(this.preferred);
        items.addAll(nearby);

        ApiCheckoutManager.getInstance().setCfsPreferred(preferred);

        notifyDataSetChanged();
    }

    public void setNearby(ArrayList<ViewType> nearby) {
        this.nearby = nearby;

        items.clear();
        items.addAll(this.preferred);
        items.addAll(this.nearby);

        ApiCheckoutManager.getInstance().setCfsNearby(nearby);

        notifyDataSetChanged();
    }

    /**
     * Records the results before the term, passing both on to ApiCheckoutManager.
     */
    public void setResults(ArrayList<ViewType> search, String term) {
        setResults(search);
        ApiCheckoutManager.getInstance().setCfsSearchTerm(term);
    }
    public void setResults(ArrayList<ViewType> search) {
        // Copies the results into a new list, so preferred and nearby stay untouched and reset can
        // restore them.
        items = new ArrayList<>(search);

        ApiCheckoutManager.getInstance().setCfsSearch(search);

        notifyDataSetChanged();
    }

    public void reset() {
        items.clear();
        items.addAll(preferred);
        items.addAll(nearby);

        // Both search values are nulled so the manager matches the restored list.
        ApiCheckoutManager.getInstance().setCfsSearch(null);
        ApiCheckoutManager.getInstance().setCfsSearchTerm(null);

        notifyDataSetChanged();
    }

}
