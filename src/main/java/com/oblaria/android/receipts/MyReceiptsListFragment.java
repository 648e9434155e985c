/*
 * Fetches the receipts for the email held by ReceiptsActivity and shows them in a list.
 * onViewCreated shows the activity's progress and posts a request built from a settings template.
 * A reply is handed to bindList, which attaches the adapter and the click listener; a failed
 * request shows the default error message instead. The fragment casts its host to ReceiptsActivity
 * for progress, the email, the date format and opening a receipt.
 */
package com.oblaria.android.receipts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.receipts.model.Receipt;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the receipts received for the validated email address, newest as the server orders them.
 * A tap opens the receipt through ReceiptsActivity.showReceipt.
 */
public class MyReceiptsListFragment extends Fragment {

    static final String TAG = MyReceiptsListFragment.class.getSimpleName();

    private ListView list;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Counts an entry each time the view is built, not once per fragment instance.
        Morelytics.trackEntry(this);
        return inflater.inflate(R.layout.receipts_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(R.id.receipts_list);
        empty = (TextView) view.findViewById(R.id.receipts_list_empty);
        // bindList later registers this view as the list's empty view, so the ListView shows it
        // whenever the adapter has no rows.
        ReceiptsActivity.setText(empty, "yReceiptsNoReceipts");

        // The cast fails with a ClassCastException under any other host activity; the progress
        // shown here is dismissed by either listener, but only while the fragment is still added.
        final ReceiptsActivity activity = (ReceiptsActivity) getActivity();
        activity.showProgress();
        // Same placeholders as the user check: the validated email and the device id.
        final String post = SettingsManager.getInstance().getString("yReceiptsGetReceiptsPostString")
                .replace("{EMAIL}", activity.getEmail())
                .replace("{DEVICEID}", Morelytics.getDeviceId());
        // The reply is parsed straight into a Receipt array; the body goes through
        // NNRequest.encodePostString and is sent with a URL-encoded form content type.
        NNRequest.init(Receipt[].class)
                .url(SettingsManager.getInstance().getUrl("yReceiptsGetReceipts"))
                .post(NNRequest.encodePostString(post), "application/x-www-form-urlencoded; charset=UTF-8")
                .listener(new Response.Listener<Receipt[]>() {
                    @Override
                    public void onResponse(Receipt[] response) {
                        // The reply can arrive after the fragment is detached, when getActivity
                        // returns null, so nothing is touched then.
                        if (!isAdded()) {
                            return;
                        }
                        ((ReceiptsActivity) getActivity()).dismissProgressDialog();
                        // A null body is bound as an empty array, which leaves the adapter empty
                        // and shows the empty text.
                        bindList(response == null ? new Receipt[0] : response);
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The trace is printed even when the fragment is gone; the dismissal and
                        // the alert need an attached activity.
                        if (!isAdded()) {
                            return;
                        }
                        ((ReceiptsActivity) getActivity()).dismissProgressDialog();
                        new AlertUtil.AlertBuilder(getActivity())
                                .setMessage(SettingsManager.getInstance().getString("DefaultErrorMessage"))
                                .setPositiveButton(android.R.string.ok)
                                .show();
                    }
                })
                .tag(TAG).go();
    }

    final void bindList(Receipt[] receipts) {
        // Arrays.asList wraps the array without copying, so the adapter and the click listener
        // read the same fixed-size list.
        final List<Receipt> items = Arrays.asList(receipts);
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<Receipt>(getActivity(), R.layout.receipts_list_row, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                ViewPagerHolder holder;
                // A row is inflated only when the ListView has none to recycle; a recycled row
                // carries its holder as tag, which saves the findViewById lookups.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.receipts_list_row, parent, false);
                    holder = new ViewPagerHolder();
                    holder.storeName = (TextView) row.findViewById(R.id.receipts_list_row_store);
                    holder.date = (TextView) row.findViewById(R.id.receipts_list_row_date);
                    holder.total = (TextView) row.findViewById(R.id.receipts_list_row_total);
                    row.setTag(holder);
                } else {
                    holder = (ViewPagerHolder) row.getTag();
                }
                Receipt receipt = getItem(position);
                holder.storeName.setText(receipt.getStoreName());
                // A missing creation date leaves the text blank rather than passing null to the
                // formatter.
                holder.date.setText(receipt.getCreatedAt() == null ? "" : ReceiptsActivity.receiptFormat.format(receipt.getCreatedAt()));
                // The total is shown as received, prefixed with a pound sign; no number formatting
                // happens here.
                holder.total.setText("£" + receipt.getTotal());
                return row;
            }
        });
        // The click position indexes the same list the adapter shows, and showReceipt gets that
        // receipt's id.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ReceiptsActivity) getActivity()).showReceipt(items.get(position).getId());
            }
        });
    }

    /**
     * The views of one list row, kept as the row's tag.
     */
    static class ViewPagerHolder {
        TextView storeName;
        TextView date;
        TextView total;
    }
}
