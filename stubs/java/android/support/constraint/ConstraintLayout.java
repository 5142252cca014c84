/*
 * Stand-in for ConstraintLayout (constraint-layout is served by no registry reached here): a platform
 * LinearLayout, so the layouts' children stack in android:orientation instead of following constraints.
 */
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConstraintLayout extends LinearLayout {
    /**
     * Only the inflation constructor exists here; the real class also offers
     * ConstraintLayout(Context).
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
