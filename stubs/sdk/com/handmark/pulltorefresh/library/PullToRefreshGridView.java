// Stand-in for the PullToRefreshGridView of the app's own version of Chris Banes' PullToRefresh
// library: the served 2.1.1 one refreshes a plain GridView, this one a HeaderGridView (the served
// PullToRefreshGridView.java is left out of the build). It adds no header of its own; the grid's
// XML attributes (numColumns, spacing, ...) apply to the inner grid.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gridView = new HeaderGridView(context, attrs);
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
