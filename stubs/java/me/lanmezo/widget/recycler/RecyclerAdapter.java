// Stand-in for me.lanmezo.widget's RecyclerAdapter: data list with header, footer and load-more views, and item clicks.
package me.lanmezo.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    private static final int HEADER = 1 << 20, FOOTER = 2 << 20, MORE = 3 << 20;

    private List<T> mDatas = new ArrayList<>();
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    /** Holds the loading, empty and error views; one of them is visible. */
    private FrameLayout mMoreView;
    private int mMoreState;
    private OnItemClickListener mItemClick;
    private OnLoadMoreListener mLoadMore;

    public interface OnItemClickListener {
        void onClick(RecyclerHolder holder, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onLoadError();
    }

    /** Layout of a data item of this view type. */
    protected abstract int itemLayout(int viewType);

    protected abstract void bind(RecyclerHolder holder, T t, int position);

    protected int itemType(T t) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClick = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        mLoadMore = l;
    }

    public void addHeaderView(View v) {
        mHeaders.add(v);
        notifyDataSetChanged();
    }

    public void addFooterView(View v) {
        mFooters.add(v);
        notifyDataSetChanged();
    }

    /** Sets (again) the load-more footer from three layouts and shows the loading one. */
    public void setLoadMoreView(Context context, int loading, int empty, int error) {
        boolean added = mMoreView == null;
        if (added) {
            mMoreView = new FrameLayout(context);
            mMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mMoreView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mMoreView.getContext());
        for (int id : new int[]{loading, empty, error}) {
            inflater.inflate(id, mMoreView);
        }
        mMoreView.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(0);
                if (mLoadMore != null) {
                    mLoadMore.onLoadError();
                }
            }
        });
        showMore(0);
        if (added) {
            notifyDataSetChanged();
        }
    }

    public boolean hasFooterView() {
        return !mFooters.isEmpty();
    }

    public boolean hasLoadMoreView() {
        return mMoreView != null;
    }

    public void showEmptyMoreView() {
        showMore(1);
    }

    public void showErrorMoreView() {
        showMore(2);
    }

    private void showMore(int state) {
        mMoreState = state;
        for (int i = 0; i < 3; i++) {
            mMoreView.getChildAt(i).setVisibility(i == state ? View.VISIBLE : View.GONE);
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Shows the given list itself (not a copy); null shows nothing. */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyItemRangeInserted(mHeaders.size() + mDatas.size() - datas.size(), datas.size());
        }
    }

    public void addData(T t) {
        mDatas.add(t);
        notifyItemInserted(mHeaders.size() + mDatas.size() - 1);
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mDatas.size() + mFooters.size() + (mMoreView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return HEADER + position;
        }
        position -= mHeaders.size();
        if (position < mDatas.size()) {
            return itemType(mDatas.get(position));
        }
        position -= mDatas.size();
        if (mMoreView != null) {
            if (position == 0) {
                return MORE;
            }
            position--;
        }
        return FOOTER + position;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType >= MORE) {
            v = mMoreView;
        } else if (viewType >= FOOTER) {
            v = mFooters.get(viewType - FOOTER);
        } else if (viewType >= HEADER) {
            v = mHeaders.get(viewType - HEADER);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(itemLayout(viewType), parent, false);
        }
        return new RecyclerHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        if (!isData(position)) {
            return;
        }
        int i = position - mHeaders.size();
        // Bound before bind(), so that a click listener set by the item itself wins.
        if (mItemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition() - mHeaders.size();
                    if (p >= 0 && p < mDatas.size()) {
                        mItemClick.onClick(holder, p);
                    }
                }
            });
        }
        bind(holder, mDatas.get(i), i);
    }

    private boolean isData(int position) {
        int i = position - mHeaders.size();
        return i >= 0 && i < mDatas.size();
    }

    /** Headers, footers and the load-more view take a whole row in grids. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isData(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    /** The load-more view asks for more each time it comes into view, also when reused without a new bind. */
    @Override
    public void onViewAttachedToWindow(RecyclerHolder holder) {
        if (holder.itemView == mMoreView && mMoreState == 0 && mLoadMore != null) {
            mLoadMore.onLoadMore();
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getItemViewType() >= HEADER) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
