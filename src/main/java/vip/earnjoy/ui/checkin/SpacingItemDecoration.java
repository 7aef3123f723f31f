/*
 * Gives every grid item the same left, top, right and bottom offsets, with optional overrides for
 * the first item and for the first column.
 */
package vip.earnjoy.ui.checkin;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    int firstItemLeft = 0;

    int columnCount = 0;
    int columnLeft = 0;

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets -1 and zero offsets. Since -1 % columnCount is -1,
        // the column rule below skips it.
        if (pos < 0) {
            outRect.set(0, 0, 0, 0);
        } else if (pos == 0) {
            if (firstItemLeft > 0) {
                outRect.set(firstItemLeft, top, right, bottom);
            } else {
                outRect.set(left, top, right, bottom);
            }

        } else {
            outRect.set(left, top, right, bottom);
        }

        // 判断下是第几列
        if (columnCount > 0) {
            if (pos % columnCount == 0) {
                outRect.left = columnLeft;
            }
        }
    }
}
