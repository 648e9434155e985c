/*
 * Turns a list of home screen modules into RecyclerView rows, laid out on a grid whose full row is
 * HOMESCREEN_MAX_GRID_SPAN units wide. Each module's id doubles as its view type, so
 * onCreateViewHolder finds the module by id and picks a view class from its type string. At
 * construction, modules named by another module's alternative id are taken out of the list and
 * kept as replacements; removeItem later swaps a replacement into the removed module's slot. Row
 * margins are recomputed after each such change, and the span lookup sizes each item from its
 * width plus its margins.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout.HomescreenModule;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.BaseView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.ImageModuleView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.InstagramView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.SpacingView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.WebModuleView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.banner.BannerModuleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModularHomescreenAdapter extends RecyclerView.Adapter<ModularHomescreenAdapter.ModuleViewHolder> implements ModuleAdapterInterface {

    /**
     * The constructor replaces this with the caller's list, so the removals in sortAlternatives
     * and removeItem change that list too.
     */
    protected List<HomescreenModule> modules;
    /**
     * Maps a module to the module that takes its place when it is removed.
     */
    private Map<HomescreenModule, HomescreenModule> alternativeModules;
    /**
     * Held by removeItem while it edits the list and the map.
     */
    protected final Object moduleLock;

    public static final String TAG = "HomescreenAdapter";

    protected ProcessActionInterface actionInterface;

    protected String dataBaseUrl;
    protected int spinnerLayout;
    protected int loaderAnimation;

    {
        modules = new ArrayList<HomescreenModule>();
        alternativeModules = new HashMap<HomescreenModule, HomescreenModule>();
        moduleLock = new Object();
    }

    public ModularHomescreenAdapter(List<HomescreenModule> moduleList, ProcessActionInterface actionInterface,
                                    String dataBaseUrl, int spinnerLayout, int loaderAnimation) {
        this.modules = moduleList;
        this.actionInterface = actionInterface;
        this.dataBaseUrl = dataBaseUrl;
        this.spinnerLayout = spinnerLayout;
        this.loaderAnimation = loaderAnimation;
        // Must run after modules is set, since it reads and prunes that list and sets the first
        // margins.
        sortAlternatives();
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // View types are module ids, so the module is found by scanning for the first one with
        // that id; with no match, a blank spacing view is used. Because RecyclerView pools holders
        // by view type, a holder is reused only for a module with the same id.
        int viewIndex = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (modules.get(i).getId() == viewType) {
                viewIndex = i;
                break;
            }
        }

        ModuleViewHolder viewHolder;
        if (viewIndex == -1) {
            viewHolder = new ModuleViewHolder(new SpacingView(viewGroup.getContext()));
        } else {
            String type = getItem(viewIndex).getType();
            BaseView view;
            // Modules of an unknown type fall to the default branch and render as spacing.
            switch (type) {
                case HomescreenConsts.Type.IMAGE:
                    view = new ImageModuleView(viewGroup.getContext(), actionInterface, this, dataBaseUrl, spinnerLayout, loaderAnimation);
                    break;
                case HomescreenConsts.Type.BANNERS:
                    view = new BannerModuleView(viewGroup.getContext(), actionInterface, this, dataBaseUrl, spinnerLayout, loaderAnimation);
                    break;
                case HomescreenConsts.Type.SPACING:
                    view = new SpacingView(viewGroup.getContext());
                    break;
                case HomescreenConsts.Type.WEBVIEW:
                    view = new WebModuleView(viewGroup.getContext(), actionInterface, this, dataBaseUrl);
                    break;
                case HomescreenConsts.Type.SCROLL:
                    view = new InstagramView(viewGroup.getContext(), actionInterface, this, dataBaseUrl, spinnerLayout, loaderAnimation);
                    break;
                default:
                    view = new SpacingView(viewGroup.getContext());
            }
            viewHolder = new ModuleViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder viewHolder, int i) {
        // Binding is left to the holder, which forwards the module only when its view implements
        // ModuleInterface.
        viewHolder.bindData(getItem(i));
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getId();
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions outside the list give a span of 0 instead of an exception.
                HomescreenModule module = getNullableItem(position);
                int spanSize = 0;
                if (module == null)
                    return spanSize;
                // Width plus both margins, truncated to int. For example, width 80 with margins 10
                // and 0 gives 90. Anything above the row span is capped at it.
                spanSize = (int) (module.getWidth() + module.getLeftMargin() + module.getRightMargin());
                if (spanSize > HomescreenConsts.HOMESCREEN_MAX_GRID_SPAN) {
                    spanSize = HomescreenConsts.HOMESCREEN_MAX_GRID_SPAN;
                }
                return spanSize;
            }
        };
    }

    /**
     * Returns null when the lookup throws, such as for an index out of range.
     */
    final HomescreenModule getNullableItem(int position) {
        HomescreenModule module = null;
        try {
            module = modules.get(position);
        } catch (Exception e) {
        }
        return module;
    }

    public HomescreenModule getItem(int position) {
        return modules.get(position);
    }

    public void notifyBannersDownloaded() {
        // Notifies every banner-type position so those rows rebind.
        for (int i = 0; i < modules.size(); i++) {
            if (HomescreenConsts.Type.BANNERS.equals(getItem(i).getType())) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void removeItem(int id) {
        synchronized (moduleLock) {
            // An id that is not in the list leaves everything unchanged.
            int pos = getPosition(id);
            if (pos != -1) {
                HomescreenModule homescreenModule = modules.get(pos);
                modules.remove(pos);
                boolean replaced = false;
                // A replacement takes the removed module's position, so the row count stays the
                // same.
                if (alternativeModules.containsKey(homescreenModule)) {
                    modules.add(pos, alternativeModules.get(homescreenModule));
                    replaced = true;
                }
                // Margins are recomputed before notifying, so the rebind reads the new values.
                calculateMargins();
                // A replacement is reported as a change at the same position; a plain removal is
                // reported as a removal.
                if (replaced) {
                    notifyItemChanged(pos);
                } else {
                    notifyItemRemoved(pos);
                }
            }
        }
    }

    /**
     * Looks for in modules for a module with the passed id. Used to find initial module and any module that replaces it
     *
     * @param id of the view that is in the module held by the HomescreenModule
     * @return index of match if found. -1 otherwise;
     */
    protected int getPosition(int id) {
        for (int i = 0; i < modules.size(); i++) {
            if (getItem(i).getId() == id) return i;
        }
        return -1;
    }

    private void sortAlternatives() {
        // Pairs are collected against the full list, so an alternative is found even when it comes
        // after the module that names it. An alternative id of 0 or below means none.
        for (HomescreenModule module : modules) {
            if (module.getAlternativeId() > 0) {
                int pos = getPosition(module.getAlternativeId());
                if (pos != -1) {
                    alternativeModules.put(module, modules.get(pos));
                }
            }
        }
        // Removal happens in a second pass, because removing from modules while iterating over it
        // in the first loop would fail.
        for (HomescreenModule alternateModule : alternativeModules.values()) {
            if (modules.contains(alternateModule)) {
                modules.remove(alternateModule);
            }
        }
        calculateMargins();
    }

    /**
     * Packs modules into rows from left to right. Each row gets outer margins of a quarter of its
     * unused span, placed on the left of its first module and the right of its last. For example,
     * with widths 80, 80 and 100, the first two fill 160 and adding 100 would pass 200. The first
     * row therefore gets margins of 10, and the last module, alone in its row, gets 25 on each
     * side.
     */
    private synchronized void calculateMargins() {
        for (HomescreenModule homescreenModule : modules) {
            // All margins are cleared first, so only the row-end values remain after the pass.
            homescreenModule.setLeftMargin(0);
            homescreenModule.setRightMargin(0);
        }
        float currentSpan = 0;
        int narrowIndex = 0;
        for (int i = 0; i < modules.size(); i++) {
            // The i > 0 check lets the first module open a row even when it alone is wider than
            // the row.
            if (i > 0 && currentSpan + modules.get(i).getWidth() > 200) {
                float margin = (HomescreenConsts.HOMESCREEN_MAX_GRID_SPAN - currentSpan) / 4;
                modules.get(narrowIndex).setLeftMargin(margin);
                modules.get(i - 1).setRightMargin(margin);
                narrowIndex = i;
                currentSpan = modules.get(i).getWidth();
            } else {
                currentSpan += modules.get(i).getWidth();
            }
            // The last module always closes the current row, whether it just started that row or
            // joined it.
            if (i == modules.size() - 1) {
                float margin = (HomescreenConsts.HOMESCREEN_MAX_GRID_SPAN - currentSpan) / 4;
                modules.get(narrowIndex).setLeftMargin(margin);
                modules.get(i).setRightMargin(margin);
            }
        }
    }

    /**
     * Holds the module view and, when that view implements ModuleInterface, a cached reference for
     * binding; other views bind nothing.
     */
    public class ModuleViewHolder extends RecyclerView.ViewHolder {
        ModuleInterface moduleInterface;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof ModuleInterface) moduleInterface = (ModuleInterface) itemView;
        }

        void bindData(HomescreenModule module) {
            if (moduleInterface != null) moduleInterface.onBind(module);
        }
    }
}
