package com.oblaria.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical index of '#' and A to Z beside a list. Touching or dragging over a letter scrolls the
 * list to the first row of that section, asking the list's adapter (a SectionIndexer) with the
 * letter's character code; a letter with no rows (position -1) leaves the list where it is.
 */
public class SideBar extends View {

    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private SectionIndexer sectionIndexer;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * Call after the list has its adapter.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        sectionIndexer = (SectionIndexer) listView.getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (sectionIndexer != null) {
                int position = sectionIndexer.getPositionForSection(LETTERS[index]);
                if (position >= 0) {
                    listView.setSelection(position);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float letterHeight = getHeight() / (float) LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter is centred in its slot: the baseline sits a third of the text size below
            // the slot's middle.
            float y = letterHeight * i + letterHeight / 2 + paint.getTextSize() / 3;
            canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
        }
    }
}
