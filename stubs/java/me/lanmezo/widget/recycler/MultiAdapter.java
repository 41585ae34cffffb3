// Stand-in for me.lanmezo.widget's MultiAdapter: a RecyclerAdapter with a layout per item type.
package me.lanmezo.widget.recycler;

public abstract class MultiAdapter<T> extends RecyclerAdapter<T> {

    /** Layout of the given item type. */
    protected abstract int getMultiItemId(int viewType);

    protected abstract int getMultiItemType(T t);

    protected abstract void convertMulti(RecyclerHolder holder, T t, int itemViewType);

    @Override
    protected int itemType(T t) {
        return getMultiItemType(t);
    }

    @Override
    protected int itemLayout(int viewType) {
        return getMultiItemId(viewType);
    }

    @Override
    protected void bind(RecyclerHolder holder, T t, int position) {
        convertMulti(holder, t, holder.getItemViewType());
    }
}
