// Stand-in for me.lanmezo.widget's RecyclerHolder: a view holder with view look-ups for adapters.
package me.lanmezo.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerHolder<T extends RecyclerHolder> extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    /** Click on the whole item; replaces the adapter's item click. */
    @SuppressWarnings("unchecked")
    public T setOnClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOnClickListener(int id, View.OnClickListener l) {
        getView(id).setOnClickListener(l);
        return (T) this;
    }
}
