/*
 * Shows the downloaded push notifications as a styled list, with an empty-state panel when there
 * are none. Once the view exists, getNotifications asks the notifications manager to download, and
 * on completion reads the sorted list into notificationList, which the adapter's getItem and the
 * click handler both index by position. Each row shows the message, an expiry time and, when an
 * image URL is given, a picture from the shared image loader; images that arrive later are routed
 * back to their row by ImageLoadListener. setImages chooses between a wide image and a small
 * square thumbnail by comparing the image width with a quarter of the row width.
 */
package com.oblaria.android.push;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCListFragment;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.volley.ImageCacheManager;
import com.cyrolor.framework.nnnotifications.notifications.notifications.NNNotificationsManager;
import com.cyrolor.framework.nnnotifications.notifications.notifications.NotificationResponseListener;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.Notification;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class NotificationListFragment extends MCListFragment {

    static final String TAG = NotificationListFragment.class.getSimpleName();

    /**
     * Shared with the adapter: its count comes from the list passed to the ArrayAdapter
     * constructor while getItem reads this field, and both are the same list object.
     */
    List<Notification> notificationList;
    RelativeLayout emptyLayout;
    private TextView noMessagesText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header title is in the activity's layout, not the fragment's, so it is looked up
        // through getActivity().
        TextView listTitle = (TextView) getActivity().findViewById(R.id.listHeaderTitle);
        listTitle.setTypeface(FontUtil.getTypeface(getContext(), 0));
        listTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.nn_AccentColor));

        getListView().setDivider(null);
        getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nn_BGColor));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's whole view comes from this layout, so it must also contain the list view
        // that getListView returns.
        View view = inflater.inflate(R.layout.fragment_notifications_empty, null);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);

        noMessagesText = (TextView) view.findViewById(R.id.noMessagesText);
        noMessagesText.setText(SettingsManager.getInstance().getString("Push_Notifications_Empty"));

        // Opening the list drops the stored notification count; commit writes synchronously before
        // the view is returned.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.edit().remove("notificationcountkey").commit();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Matching the cache colour hint to the background keeps rows drawn in the same colour
        // while scrolling.
        getListView().setCacheColorHint(ContextCompat.getColor(getContext(), R.color.nn_BGColor));

        // Runs from onViewCreated, so a new download starts each time the view is recreated.
        getNotifications();
    }

    private void getNotifications() {

        // Dismissed only in onComplete; onResponse and onError are empty, so the list is built
        // from onComplete alone.
        getMCActivity().showProgress();

        NNNotificationsManager.INSTANCE.downloadNotifications(new NotificationResponseListener<Notification>() {

            @Override
            public void onResponse(Notification localResponse) {

            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onComplete() {

                // The download can finish after the screen is closing or the fragment is detached,
                // when views and getActivity() can no longer be used.
                if (getMCActivity().isFinishing() || !isAdded()) {
                    return;
                }

                // The list is read from the manager, not from the callback, once the whole
                // download has finished.
                notificationList = (List<Notification>) NNNotificationsManager.INSTANCE.getSortedNotifications();

                // With no items the empty panel replaces the list, but the adapter is still set
                // below.
                if(notificationList.size() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    getListView().setVisibility(View.GONE);
                }

                setListAdapter(new NotificationListAdapter(NotificationListFragment.this, getActivity(), notificationList));

                getMCActivity().dismissProgressDialog();

                getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // Rows with null or empty data do nothing on click; otherwise the data
                        // string is handed to the action manager as an action.
                        String action = notificationList.get(position).getData();

                        if (!TextUtils.isEmpty(action)) {
                            NNActionManager.INSTANCE.processAction(action, getActivity());
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns defaultValue for text that is not a whole number; Integer.parseInt also throws
     * NumberFormatException on null, so null gives the default too.
     */
    private int parseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Package-visible so the adapter can parse expiry seconds; null or non-numeric text gives
     * defaultValue.
     */
    final long parseLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Sizes and shows one of the row's two image views. Example at density 2 with a 1080-pixel
     * container: a 400 by 300 image gives dp 800 and densityRatio (1080 / 800) * 2 = 2.7; since
     * 400 > 270 the large view becomes 1080 by 810. A 200-wide image is not above 270, so the
     * small view gets a 270-pixel square.
     */
    final void setImages(Notification notificationData, Bitmap bitmap, ImageView largeImageView, ImageView smallImageView,
            LinearLayout row) {
        final LinearLayout container = (LinearLayout) row.findViewById(R.id.notificationLayout);

        // Missing or non-numeric sizes become 0, and a width of 0 always takes the small-square
        // branch.
        int width = parseInt(notificationData.getWidth(), 0);
        int height = parseInt(notificationData.getHeight(), 0);

        int dp = (int) (width * getResources().getDisplayMetrics().density + 0.5f);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float screenDensity = getResources().getDisplayMetrics().density;
        int screenWidth = container.getWidth();
        float densityRatio = (screenWidth / (float) dp) * screenDensity;

        if (width > screenWidth / 4) { //If greater than 1/4 of screen, we try to fill the width of the screen
            // The compound assignment multiplies in float and truncates to int, bringing the width
            // to about the container width while the height keeps the aspect ratio.
            width *= densityRatio;
            height *= densityRatio;

            largeImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            largeImageView.setVisibility(View.VISIBLE);
            smallImageView.setVisibility(View.GONE);
            // With a null bitmap only the size and visibility change.
            if (bitmap != null) {
                largeImageView.setImageBitmap(bitmap);
            }
        } else { //Else, we downscale to a square of 1/4 of the screen
            smallImageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, screenWidth / 4));

            smallImageView.setVisibility(View.VISIBLE);
            largeImageView.setVisibility(View.GONE);
            if (bitmap != null) {
                smallImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Remembers the adapter position at request time and, when the image arrives, draws it into
     * whichever row is currently shown for that position.
     */
    static class ImageLoadListener implements ImageListener {

        final NotificationListFragment fragment;
        private int position;
        private ListView parent;

        public ImageLoadListener(NotificationListFragment listFragment, int position, ListView parent) {
            this.fragment = listFragment;
            this.position = position;
            this.parent = parent;
        }


        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // Child index is position minus the first visible position, e.g. position 7 with 5
            // first visible is child 2; getChildAt returns null when that index is outside the
            // visible children.
            View row = parent.getChildAt(position - parent.getFirstVisiblePosition());
            if (row == null) {
                // The row is not currently visible, nothing to draw
            } else {
                // The loader can report without a bitmap, as in its immediate call when nothing is
                // cached, so only a real bitmap is drawn.
                if (response.getBitmap() != null) {
                    Bitmap bitmap = response.getBitmap();
                    ImageView largeImageView = (ImageView) row.findViewById(R.id.largeImage);
                    ImageView smallImageView = (ImageView) row.findViewById(R.id.smallImage);
                    LinearLayout container = (LinearLayout) row.findViewById(R.id.notificationLayout);
                    if (smallImageView == null && largeImageView == null) {
                        // The row has no image views to draw into
                    } else {
                        Notification notificationData = (Notification) fragment.getListAdapter().getItem(
                                position);
                        // The container is passed as the row; setImages finds it again because
                        // findViewById returns the view itself when its id matches.
                        fragment.setImages(notificationData, bitmap, largeImageView, smallImageView, container);
                    }
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the image views stay as getView left them.
            error.printStackTrace();
        }
    }

    /**
     * Builds rows of two layouts, chosen by whether the notification carries action data;
     * getItemViewType and getView both overwrite the notificationData field.
     */
    static class NotificationListAdapter extends ArrayAdapter<Notification> {

        final NotificationListFragment fragment;

        NotificationListAdapter(NotificationListFragment fragment, Activity context, List<Notification> notificationList) {
            super(context, 0, notificationList);
            this.fragment = fragment;
        }

        /**
         * Set at the start of getView and again by each getItemViewType call, always to the item
         * at the position being handled.
         */
        Notification notificationData;

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so the ListView only hands back a recycled row of the same type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            notificationData = getItem(position);
            String data = notificationData.getData();

            // Non-empty data gives type 0, the remoteactionitem layout; null or empty gives type
            // 1, plainreplyitem.
            if (data != null && !data.equals("")) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public Notification getItem(int position) {
            return fragment.notificationList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LinearLayout row = (LinearLayout) convertView;
            final Activity activity = fragment.getActivity();

            notificationData = getItem(position);

            // A recycled row is reused as it is, since it already has the layout for this view
            // type.
            if (row == null) {
                LayoutInflater inflater = activity.getLayoutInflater();

                if (getItemViewType(position) == 0) {
                    row = (LinearLayout) inflater.inflate(R.layout.remoteactionitem, null, true);
                } else if (getItemViewType(position) == 1) {
                    row = (LinearLayout) inflater.inflate(R.layout.plainreplyitem, null, true);
                }
            }

            // Both layouts must hold these ids and both image ids, as the lookups are not
            // null-checked.
            TextView titleView = (TextView) row.findViewById(R.id.titleNotificationText);
            TextView dateView = (TextView) row.findViewById(R.id.dateNotificationText);
            TextView endText = (TextView) row.findViewById(R.id.notificationEndsLabel);

            final Typeface typeface = FontUtil.getTypeface(getContext(), 0);
            titleView.setTypeface(typeface);
            titleView.setText(notificationData.getMessage());
            titleView.setTextColor(fragment.getActivity().getResources().getColor(R.color.nn_AccentColor));

            endText.setTypeface(typeface);
            endText.setText("ends: ");
            endText.setTextColor(fragment.getActivity().getResources().getColor(R.color.nn_LightTextColor));

            // Expiry is read as seconds since the epoch, e.g. "1700000000" becomes 1700000000000
            // ms; missing or bad text gives 0.
            long timeInMillis = TimeUnit.SECONDS.toMillis(fragment.parseLong(notificationData.getExpiry(), 0));

            java.util.Date expiry = new java.util.Date(timeInMillis);
            SimpleDateFormat parser;

            // Day and month names follow the default locale, and times are always shown in London
            // time whatever the device zone.
            parser = new SimpleDateFormat("EEE d MMM HH:mm");
            parser.setTimeZone(TimeZone.getTimeZone("Europe/London"));

            String expiryFormatted = parser.format(expiry);

            dateView.setTypeface(typeface);
            dateView.setText(expiryFormatted);
            dateView.setTextColor(fragment.getActivity().getResources().getColor(R.color.nn_AccentColor));

            final ImageView largeImageView = (ImageView) row.findViewById(R.id.largeImage);
            final ImageView smallImageView = (ImageView) row.findViewById(R.id.smallImage);

            // A recycled row may still show the previous item's image, so both views are cleared;
            // INVISIBLE keeps their space until setImages picks one.
            largeImageView.setImageDrawable(null);
            smallImageView.setImageDrawable(null);
            largeImageView.setVisibility(View.INVISIBLE);
            smallImageView.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(notificationData.getImageUrl())) {

                ImageListener listener = new ImageLoadListener(fragment, position, (ListView) parent);
                // If the bitmap is already cached it is drawn here at once; otherwise
                // ImageLoadListener draws it when the download finishes.
                ImageContainer response =
                        ImageCacheManager.getInstance().getImageLoader().get((notificationData.getImageUrl()), listener);

                if (response.getBitmap() != null) {
                    Bitmap bitmap = response.getBitmap();
                    fragment.setImages(notificationData, bitmap, largeImageView, smallImageView, row);
                }
            } else {
                // Without an image URL both image views leave the layout, so the row holds only
                // text.
                largeImageView.setImageDrawable(null);
                largeImageView.setVisibility(View.GONE);
                smallImageView.setImageDrawable(null);
                smallImageView.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
