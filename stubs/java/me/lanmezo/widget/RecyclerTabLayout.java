// Stand-in for me.lanmezo.widget's RecyclerTabLayout: a horizontal strip of a ViewPager's page titles.
package me.lanmezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RecyclerTabLayout extends RecyclerView {
    private ViewPager mPager;
    private int mSelected;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** One tab per page title: a click selects the page, the selected page marks its tab. */
    public void setUpWithViewPager(ViewPager pager) {
        mPager = pager;
        mSelected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                getAdapter().notifyDataSetChanged();
                smoothScrollToPosition(position);
            }
        });
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tab = new TextView(parent.getContext());
                int pad = (int) (16 * getResources().getDisplayMetrics().density);
                tab.setPadding(pad, pad / 2, pad, pad / 2);
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(15);
                return new ViewHolder(tab) {
                };
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                TextView tab = (TextView) holder.itemView;
                tab.setText(mPager.getAdapter().getPageTitle(position));
                tab.setTextColor(position == mSelected ? Color.BLACK : Color.GRAY);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPager.setCurrentItem(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mPager.getAdapter().getCount();
            }
        });
    }
}
