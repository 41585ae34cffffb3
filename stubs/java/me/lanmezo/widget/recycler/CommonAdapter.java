// Stand-in for me.lanmezo.widget's CommonAdapter: a RecyclerAdapter whose items share one layout.
package me.lanmezo.widget.recycler;

public abstract class CommonAdapter<T> extends RecyclerAdapter<T> {

    protected abstract int getLayoutId();

    /** position is the index in the data list. */
    protected abstract void convert(RecyclerHolder holder, T t, int position);

    @Override
    protected int itemLayout(int viewType) {
        return getLayoutId();
    }

    @Override
    protected void bind(RecyclerHolder holder, T t, int position) {
        convert(holder, t, position);
    }
}
