/*
 * Draws a light gray horizontal line under each RecyclerView item. getItemOffsets reserves a strip
 * of height pixels below every item, and onDraw paints into that strip across the list's width
 * minus its horizontal padding.
 */
package com.lorvalia.ventasfds.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Divider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public Divider(Context context) {
        paint.setColor(Color.LTGRAY);
        // One density-independent pixel, truncated to whole pixels and kept at least 1: density
        // 1.5 gives 1, 3.0 gives 3, and 0.75 would give 0 and is raised to 1.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so lines are drawn just for the items laid out on
        // screen, including the last one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
