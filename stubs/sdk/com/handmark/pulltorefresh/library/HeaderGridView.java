// Stand-in for the HeaderGridView class that the app's own version of Chris Banes' PullToRefresh
// library adds (the served PullToRefresh 2.1.1 has none): a GridView with header rows above its
// items. Each header fills a whole row and takes numColumns adapter positions, so item positions
// start after them.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {

    private static class Header {
        View view;
        FrameLayout row;
        Object data;
        boolean selectable;
    }

    private final List<Header> mHeaders = new ArrayList<Header>();
    private final HeaderAdapter mWrapper = new HeaderAdapter();
    // No initializer: GridView's constructor sets it (from numColumns) before field initializers run.
    private int mRequestedColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        Header h = new Header();
        h.view = v;
        h.data = data;
        h.selectable = isSelectable;
        h.row = new FullWidthRow(getContext());
        h.row.addView(v);
        mHeaders.add(h);
        mWrapper.notifyDataSetChanged();
    }

    public boolean removeHeaderView(View v) {
        for (int i = 0; i < mHeaders.size(); i++) {
            if (mHeaders.get(i).view == v) {
                mHeaders.get(i).row.removeView(v);
                mHeaders.remove(i);
                mWrapper.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mWrapper.setAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    private int columns() {
        int n = mRequestedColumns > 0 ? mRequestedColumns : getNumColumns();
        return Math.max(1, n);
    }

    /** A header row: as wide as the grid's content, not as one column. */
    private class FullWidthRow extends FrameLayout {

        FullWidthRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell beside a header row, as high as the row. */
    private static class RowFiller extends View {

        private final View mRow;

        RowFiller(Context context, View row) {
            super(context);
            mRow = row;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRow.getMeasuredHeight());
        }
    }

    /** Puts the header rows ahead of the app's adapter. */
    private class HeaderAdapter extends BaseAdapter {

        private ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        void setAdapter(ListAdapter adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mObserver);
            }
            notifyDataSetChanged();
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + (mAdapter != null ? mAdapter.getCount() : 0);
        }

        @Override
        public boolean isEmpty() {
            return mAdapter == null || mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mHeaders.isEmpty() && (mAdapter == null || mAdapter.areAllItemsEnabled());
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                return position % columns() == 0 && mHeaders.get(position / columns()).selectable;
            }
            return mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                return position % columns() == 0 ? mHeaders.get(position / columns()).data : null;
            }
            return mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerCells()) {
                return -1;
            }
            return mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter != null ? mAdapter.getViewTypeCount() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                Header h = mHeaders.get(position / columns());
                return position % columns() == 0 ? h.row : new RowFiller(getContext(), h.row);
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
