/*
 * Stand-in for the support library's LinearLayoutManager (recyclerview-v7 is served by no registry reached
 * here): it only carries the orientation that the stand-in RecyclerView lays its rows out in.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * reverseLayout is ignored; the real manager lays rows out last-first when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
