package com.oblaria.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical index bar of '#' and A to Z beside a list whose adapter is a SectionIndexer. Touching a
 * letter scrolls the list to the adapter's position for that letter (the letter's char is the
 * section); a section with no position (-1) leaves the list where it is.
 */
public class SideBar extends View {

    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int index = (int) (event.getY() * LETTERS.length / getHeight());
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
            int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS[index]);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float letterHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(letterHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, letterHeight * (i + 1) - letterHeight * 0.2f, paint);
        }
    }
}
