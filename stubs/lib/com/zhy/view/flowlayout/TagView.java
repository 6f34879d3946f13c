// Stand-in for FlowLayout (com.zhy.view.flowlayout), not the real library: only the members this
// app calls, written from its callers.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The frame a TagFlowLayout puts around one item's view. */
public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }

    /** The item's view. */
    public View getTagView() {
        return getChildAt(0);
    }
}
