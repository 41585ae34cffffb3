/*
 * Starts Glide image loads for list items just beyond the visible part of a RecyclerView as the
 * user scrolls. Each host-based constructor gets a Glide RequestManager for its Activity or
 * Fragment and passes it to the RequestManager constructor. That constructor builds a
 * ListPreloader from the model provider, the size provider and maxPreload, then wraps it in
 * Glide's RecyclerView-to-ListView scroll adapter. RecyclerView scroll callbacks go straight to
 * that adapter, so the instance only works once it is added to a RecyclerView as its scroll
 * listener.
 */
package cn.valderio.nomad.recycler;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.recyclerview.RecyclerToListViewScrollListener;

public final class RecyclerViewPreloader<T> extends RecyclerView.OnScrollListener {
    /**
     * Holds the only reference to the ListPreloader, so the preloader lives as long as this
     * listener.
     */
    private final RecyclerToListViewScrollListener recyclerScrollListener;

    public RecyclerViewPreloader(Activity activity, ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            ListPreloader.PreloadSizeProvider<T> preloadSizeProvider, int maxPreload) {
        this(Glide.with(activity), preloadModelProvider, preloadSizeProvider, maxPreload);
    }

    public RecyclerViewPreloader(FragmentActivity fragmentActivity,
            ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            ListPreloader.PreloadSizeProvider<T> preloadSizeProvider, int maxPreload) {
        this(Glide.with(fragmentActivity), preloadModelProvider, preloadSizeProvider, maxPreload);
    }

    public RecyclerViewPreloader(Fragment fragment, ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            ListPreloader.PreloadSizeProvider<T> preloadSizeProvider, int maxPreload) {
        this(Glide.with(fragment), preloadModelProvider, preloadSizeProvider, maxPreload);
    }

    /**
     * Covers hosts that use the framework Fragment instead of the support library one.
     */
    @Deprecated public RecyclerViewPreloader(android.app.Fragment fragment,
            ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            ListPreloader.PreloadSizeProvider<T> preloadSizeProvider, int maxPreload) {
        this(Glide.with(fragment), preloadModelProvider, preloadSizeProvider, maxPreload);
    }

    public RecyclerViewPreloader(RequestManager requestManager,
            ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            ListPreloader.PreloadSizeProvider<T> preloadSizeProvider, int maxPreload) {
        // maxPreload limits how many items ahead of the visible range are requested at once.
        ListPreloader<T> listViewPreloader =
                new ListPreloader<>(requestManager, preloadModelProvider, preloadSizeProvider, maxPreload);
        recyclerScrollListener = new RecyclerToListViewScrollListener(listViewPreloader);
    }

    @Override public void onScrolled(RecyclerView view, int dx, int dy) {
        // Passes each scroll event through unchanged; the adapter and preloader, not this class,
        // decide which positions to load.
        recyclerScrollListener.onScrolled(view, dx, dy);
    }
}
