/*
 * Gives every item in a RecyclerView the same spacing on all four sides, taken from one
 * SectionSpacing.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout.SectionSpacing;

public class HomescreenSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private SectionSpacing sectionSpacing;

    public HomescreenSpacingItemDecoration(SectionSpacing sectionSpacing) {
        this.sectionSpacing = sectionSpacing;
    }

    public HomescreenSpacingItemDecoration(int top, int bottom, int left, int right){
        // SectionSpacing takes left, top, right, bottom, so the arguments are reordered here.
        this.sectionSpacing = new SectionSpacing(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Sets the offsets rather than adding to them, so the same insets apply to every item
        // whatever its position.
        rect.bottom = sectionSpacing.getBottom();
        rect.top = sectionSpacing.getTop();
        rect.left = sectionSpacing.getLeft();
        rect.right = sectionSpacing.getRight();
    }
}
