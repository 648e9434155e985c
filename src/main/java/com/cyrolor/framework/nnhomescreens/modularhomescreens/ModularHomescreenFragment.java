/*
 * Shows a homescreen whose layout comes from a server. Each time the fragment resumes it requests
 * a HomescreenLayout from layoutUrl, and the response goes to displayHomeScreen. That method
 * either builds a fresh adapter from the host activity or rebinds the existing items in place. The
 * host must implement HomescreenActivityInterface, which onAttach checks, because it supplies
 * every adapter. The choice to rebuild rests on two fields kept between calls: the SHA-1 of the
 * last layout and the time of the last rebuild.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.ModularHomescreenRequest;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.PostCacheUtil;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ModularHomescreenFragment extends Fragment implements Response.ErrorListener, Response.Listener<HomescreenLayout>, ProcessActionInterface {

    public static final String TAG = ModularHomescreenFragment.class.getSimpleName();
    /**
     * Read once when the class loads, so later changes to the setting are not seen. 600000 ms is
     * ten minutes, and a value of zero or less turns off the time-based rebuild in
     * displayHomeScreen.
     */
    protected static final long MAX_TIMEOUT = SettingsManager.getInstance().getInteger("ForceHomescreenLayoutTime", 600000);
    public static final String ARG_LAYOUT_URL = "layoutUrl";
    public static final String ARG_DATA_BASE_URL = "dataBaseUrl";
    public static final String ARG_HOMESCREEN_SPINNER = "homescreenSpinner";
    public static final String ARG_MODULE_SPINNER = "moduleSpinner";
    public static final String ARG_ANIMATION_ID = "animationId";
    protected ModularHomescreenAdapter adapter;
    protected GridLayoutManager gridLayoutManager;
    protected RecyclerView homescreenRecyclerView;

    private ProgressBar homescreenProgress;
    protected ViewGroup homescreenProgressContainer;

    protected HomescreenSpacingItemDecoration spacingItemDecoration;
    protected HomescreenActivityInterface activityInterface;
    protected int moduleSpinnerLayout;
    //View id of the loader whose background animation is started
    protected int loaderAnimation;


    /**
     * SHA-1 of the serialized layout last passed to displayHomeScreen; null before the first
     * layout or after hashing failed.
     */
    protected String previousHomescreenLayoutHash;
    /**
     * Time of the last full rebuild, not of the last response, so the timeout counts from when the
     * adapter was last replaced.
     */
    protected long lastLoad;

    private int homescreenSpinnerLayout;

    protected String layoutUrl;
    protected String dataBaseUrl;

    /**
     * Null or empty URLs fall back to the HomescreenLayoutUrl and HomescreenBaseUrl settings; a
     * loader id of 0 means no custom spinner or animation, as onViewCreated checks.
     */
    public static ModularHomescreenFragment newInstance(String layoutUrl, String dataBaseUrl, int homescreenLoaderId, int moduleLoaderId, int animationId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_LAYOUT_URL, TextUtils.isEmpty(layoutUrl) ? NNSettings.url("HomescreenLayoutUrl") : layoutUrl);
        bundle.putString(ARG_DATA_BASE_URL, TextUtils.isEmpty(dataBaseUrl) ? NNSettings.url("HomescreenBaseUrl") : dataBaseUrl);
        bundle.putInt(ARG_HOMESCREEN_SPINNER, homescreenLoaderId);
        bundle.putInt(ARG_MODULE_SPINNER, moduleLoaderId);
        bundle.putInt(ARG_ANIMATION_ID, animationId);

        ModularHomescreenFragment modularHomescreenFragment = new ModularHomescreenFragment();
        modularHomescreenFragment.setArguments(bundle);
        return modularHomescreenFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_modular_homescreen, container, false);
        // Read here so the ids are set before onViewCreated uses them; the URL defaults apply only
        // when a key is absent, since newInstance always stores both.
        moduleSpinnerLayout = getArguments().getInt(ARG_MODULE_SPINNER);
        loaderAnimation = getArguments().getInt(ARG_ANIMATION_ID);
        homescreenSpinnerLayout = getArguments().getInt(ARG_HOMESCREEN_SPINNER);
        layoutUrl = getArguments().getString(ARG_LAYOUT_URL, NNSettings.url("HomescreenLayoutUrl"));
        dataBaseUrl = getArguments().getString(ARG_DATA_BASE_URL, NNSettings.url("HomescreenBaseUrl"));

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof HomescreenActivityInterface) {
            activityInterface = (HomescreenActivityInterface) getActivity();
        } else {
            // Fails at attach time rather than later, because displayHomeScreen gets every adapter
            // from this interface.
            throw new IllegalStateException("Parent activity must implement HomescreenActivityInterface");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        homescreenRecyclerView = (RecyclerView) view.findViewById(R.id.homescreen_recyclerview);
        homescreenProgress = (ProgressBar) view.findViewById(R.id.homescreen_progress);
        homescreenProgressContainer = (ViewGroup) view.findViewById(R.id.homescreen_spinner_container);

        // 200 spans per row; how many spans each module takes comes from the adapter's lookup,
        // installed in displayHomeScreen.
        gridLayoutManager = new GridLayoutManager(getActivity(), 200, GridLayoutManager.VERTICAL, false);
        homescreenRecyclerView.setLayoutManager(gridLayoutManager);
        homescreenRecyclerView.setHasFixedSize(true);
        homescreenRecyclerView.addItemDecoration(new HomescreenCenterItemDecoration());
        // With no animator, the full-range change notifications in displayHomeScreen redraw items
        // without change animations.
        homescreenRecyclerView.setItemAnimator(null);

        // A custom spinner layout is inflated into the container and the built-in ProgressBar is
        // hidden; the view named by loaderAnimation must have an AnimationDrawable background or
        // the cast throws.
        if (homescreenSpinnerLayout != 0) {
            LayoutInflater.from(getContext()).inflate(homescreenSpinnerLayout, homescreenProgressContainer, true);
            if (loaderAnimation != 0) {
                View loader = view.findViewById(loaderAnimation);
                if (loader != null) {
                    ((AnimationDrawable) loader.getBackground()).start();
                }
            }
            homescreenProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the layout again, subject to
        // the cache time from settings.
        downloadLayout();
    }

    public void downloadLayout() {
        ModularHomescreenRequest
                .init(HomescreenLayout.class)
                .url(layoutUrl)
                .listener(this)
                .errorListener(this)
                .cache(NNSettings.integer("HomescreenLayoutCacheTime"))
                .go();
    }


    public void displayHomeScreen(HomescreenLayout layout) {
        String newLayoutHash = null;
        // If serialization or hashing throws, the hash stays null, which forces a rebuild below.
        try {
            newLayoutHash = PostCacheUtil.getSha1(Mapper.string(layout));
        } catch (Exception e) {
            //Don't care, no hash comparison
        }

        // Rebuild when there is no adapter yet, either hash is missing, the layout changed, or
        // MAX_TIMEOUT has passed since lastLoad; e.g. with ten minutes, an identical layout 5
        // minutes after a rebuild is only rebound, while at 10 minutes it is rebuilt.
        if (homescreenRecyclerView.getAdapter() == null || TextUtils.isEmpty(newLayoutHash) || TextUtils.isEmpty(previousHomescreenLayoutHash) || !previousHomescreenLayoutHash.equals(newLayoutHash) || (MAX_TIMEOUT > 0 && lastLoad + MAX_TIMEOUT <= System.currentTimeMillis())) {
            adapter = activityInterface.getHomescreenAdapter(layout.getModules(), this, dataBaseUrl, moduleSpinnerLayout, loaderAnimation);
            // Set before the adapter so the grid sizes items with the new adapter's spans.
            gridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

            homescreenRecyclerView.setAdapter(adapter);

            // Drops the previous spacing decoration so offsets from an older layout do not stack
            // with the new one.
            homescreenRecyclerView.removeItemDecoration(spacingItemDecoration);
            spacingItemDecoration = new HomescreenSpacingItemDecoration(layout.getSectionSpacing());
            homescreenRecyclerView.addItemDecoration(spacingItemDecoration);

            homescreenRecyclerView.setBackgroundColor(layout.getBackgroundColour());

            // The spinner is hidden only once a layout has been applied.
            homescreenProgressContainer.setVisibility(View.GONE);
            homescreenRecyclerView.setVisibility(View.VISIBLE);
            lastLoad = System.currentTimeMillis();
        } else {
            // Same layout within the timeout: the adapter is kept and every item is rebound in
            // place.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }

        // Stored on both paths, including a null hash, so after a hashing failure the next call
        // rebuilds too.
        previousHomescreenLayoutHash = newLayoutHash;
    }

    /////////////////////////////////////////
    // MARK: ProcessActionInterface
    /////////////////////////////////////////

    @Override
    public void processAction(String action) {
        NNActionManager.INSTANCE.processAction(action, getActivity());
    }

    /**
     * Does nothing until the first layout has created an adapter.
     */
    public void notifyBannersDownloaded() {
        if (adapter != null) {
            adapter.notifyBannersDownloaded();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(HomescreenLayout response) {
        displayHomeScreen(response);
    }

    /**
     * Sets each module's left and right inset as a share of the RecyclerView width; no vertical
     * offsets are set here.
     */
    private static class HomescreenCenterItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);

            if (pos != RecyclerView.NO_POSITION) {
                ModularHomescreenAdapter adapter = (ModularHomescreenAdapter) parent.getAdapter();
                // Assumes the attached adapter is a ModularHomescreenAdapter; the NO_POSITION
                // check skips views not bound to an item.
                HomescreenLayout.HomescreenModule module = adapter.getItem(pos);


                if (module != null) {
                    // Integer division comes first, so a 1080 px width gives 10 px per unit; a
                    // stored margin of 5 is doubled to 10 by getLeftMargin, and 10 * 10 / 2 gives
                    // 50 px.
                    outRect.left = (int) (parent.getWidth() / 100 * module.getLeftMargin() / 2f);
                    outRect.right = (int) (parent.getWidth() / 100 * module.getRightMargin() / 2f);
                }
            }
        }
    }
}
