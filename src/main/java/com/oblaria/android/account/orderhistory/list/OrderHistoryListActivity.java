/*
 * Shows the customer's order history as a list that loads further pages while the user scrolls.
 * onCreate shows progress and asks getOrders for the first page, which installs the adapter,
 * stores the paging cursor in next and attaches a scroll listener. That listener calls
 * getMoreOrders, which appends each later page to the same adapter and moves next forward. The
 * field next is shared by these callbacks and also keeps two page requests from overlapping.
 * Tapping an item's view-more control opens that order's details.
 */
package com.oblaria.android.account.orderhistory.list;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.orderhistory.details.OrderDetailsActivity;
import com.oblaria.android.account.orderhistory.list.model.OrderHistoryListModel;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.databinding.ActivityOrderHistoryListBinding;
import com.oblaria.android.databinding.OrderHistoryListItemBinding;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class OrderHistoryListActivity extends MCActivity {

    /**
     * Passed as the request tag on both order requests made by this screen.
     */
    private static String TAG = OrderHistoryListActivity.class.getSimpleName();

    /**
     * Empty before the first page and set from each response. It is null while a further page is
     * loading, and it stays null, which ends paging, if that page comes back empty.
     */
    String next = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActivityOrderHistoryListBinding ordersBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_order_history_list, null, false);

        setContentView(ordersBinding.getRoot());
        // The progress indicator stays up until the first page request either responds or fails.
        showProgress();

        ordersBinding.ordersRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        getOrders(ordersBinding);

        setTitle(SettingsManager.getInstance().getString("OrderHistoryTitle"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a parent profile the list cannot be shown, so the screen hands off to the
        // account action and closes itself.
        if (ApiCustomerManager.getInstance().getParentProfile() == null) {
            NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_MY_ACCOUNT"), this);

            finish();
        }
    }

    void getOrders(final ActivityOrderHistoryListBinding ordersBinding) {

        ApiAccountRestClient.INSTANCE.getCustomerOrders(TAG, new ApiResponseListener<OrderHistoryListModel>() {
            @Override
            public void onResponse(OrderHistoryListModel response) {
                // A null response or an empty order list shows the empty layout instead of
                // attaching an adapter, so no scroll listener is added.
                if (response != null && !CollectionsUtils.isEmpty(response.getOrders())) {

                        ordersBinding.ordersRecyclerView.setAdapter(new OrderHistoryListAdapter(OrderHistoryListActivity.this, response.getOrders()));
                        next = response.getNext();

                        // Loads the next page once the last item is visible while scrolling down
                        ordersBinding.ordersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                // Only downward scrolls can trigger paging.
                                if (dy > 0) {
                                    // With 20 items loaded, the next page is requested once
                                    // position 19 is the last visible one and a cursor is held.
                                    if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() ==
                                            (recyclerView.getAdapter().getItemCount() - 1) && !TextUtils.isEmpty(next)) {
                                        getMoreOrders(recyclerView);
                                        // Runs after getMoreOrders has already copied next into
                                        // its own cursor, so clearing it here blocks repeat
                                        // requests from further scroll events while the page
                                        // loads.
                                        next =  null;
                                    }
                                }


                            }

                        });




                } else {
                    ordersBinding.emptyLayout.setVisibility(View.VISIBLE);
                }

                // Runs for both an empty and a filled first page.
                dismissProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ordersBinding.emptyLayout.setVisibility(View.VISIBLE);

                dismissProgressDialog();
            }
        });
    }


    void getMoreOrders(final RecyclerView recyclerView) {

        // Keeps the cursor locally because the caller clears next as soon as this method returns.
        final String cursor = next;

        ApiAccountRestClient.INSTANCE.getAdditionalOrders(TAG, cursor, new ApiResponseListener<OrderHistoryListModel>() {
            @Override
            public void onResponse(OrderHistoryListModel response) {

                if (recyclerView != null) {
                    if (response != null && !CollectionsUtils.isEmpty(response.getOrders())) {

                        // New orders are appended only when the list's adapter is this screen's
                        // adapter. Otherwise next stays null and no more pages are requested.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof OrderHistoryListAdapter) {
                            OrderHistoryListAdapter adapter = (OrderHistoryListAdapter) recyclerView.getAdapter();
                            adapter.addMore(response.getOrders());
                            next = response.getNext();
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Restores the cursor so the next downward scroll to the end retries the same
                // page.
                next = cursor;
            }
        });
    }

    /**
     * Keeps the list it is given and grows it in place, so the response's own list is the one that
     * addMore extends.
     */
    static class OrderHistoryListAdapter extends RecyclerView.Adapter<OrderHistoryViewHolder> {

        final OrderHistoryListActivity activity;

        private ArrayList<Order> orders;

        OrderHistoryListAdapter(@NonNull OrderHistoryListActivity activity, @NonNull ArrayList<Order> orders) {
            super();

            this.activity = activity;

            this.orders = orders;
        }

        @Override
        public OrderHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final OrderHistoryListItemBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.order_history_list_item, parent, false);

            return new OrderHistoryViewHolder(activity, viewDataBinding);
        }

        @Override
        public void onBindViewHolder(OrderHistoryViewHolder holder, int position) {
            holder.bind(orders.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows. In that case addMore also adds nothing.
            return (orders == null) ? 0 : orders.size();
        }

        void addMore(@NonNull ArrayList<Order> moreOrders){

            if (this.orders != null) {
                this.orders.addAll(moreOrders);
                // Redraws every row rather than only the appended range.
                notifyDataSetChanged();
            }

        }
    }

    static class OrderHistoryViewHolder extends RecyclerView.ViewHolder {

        final OrderHistoryListActivity activity;

        private OrderHistoryListItemBinding viewDataBinding;

        OrderHistoryViewHolder(@NonNull OrderHistoryListActivity activity, OrderHistoryListItemBinding viewDataBinding) {
            super(viewDataBinding.getRoot());

            this.activity = activity;

            this.viewDataBinding = viewDataBinding;

            // Applies any pending binding state to the new row view right away.
            this.viewDataBinding.executePendingBindings();
        }

        /**
         * Runs each time a row is reused, replacing the previous click listener so that it opens
         * the order now shown.
         */
        public void bind(final Order order) {

            viewDataBinding.setOrderModel(order);
            viewDataBinding.header.setOrder(order);
            viewDataBinding.viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, OrderDetailsActivity.class);
                    // The whole Order is passed as an extra, so Order must be Parcelable or
                    // Serializable for this call to compile.
                    intent.putExtra("order", order);
                    activity.startActivity(intent);
                }
            });
        }

    }

}
