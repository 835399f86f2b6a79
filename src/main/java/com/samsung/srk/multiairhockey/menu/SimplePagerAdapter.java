/*
 * Supplies one page per image resource id: each page is inflated from skin_item, tagged with its
 * position and added to the pager. When the pager marks a page as primary, its selection markers
 * become visible. Its item_selection view also gets a click listener that reports the page
 * position to the registered OnItemClickListener.
 */
package com.samsung.srk.multiairhockey.menu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.srk.multiairhockey.R;

public class SimplePagerAdapter extends PagerAdapter {

    /**
     * Drawable ids, one per page; a page's position indexes this array.
     */
    private int[] mPics;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public SimplePagerAdapter(int[] picsIds) {
        mPics = picsIds;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.skin_item, null);
        // The Integer tag is how PagerContainer.showViewSelection finds this page.
        view.setTag(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.item);

        imageView.setImageResource(mPics[position]);

        collection.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, final int position, Object object) {
        // Only shows markers; hiding them on the other pages is left to
        // PagerContainer.showViewSelection.
        View selectRect = ((View) object).findViewById(R.id.item_selection);
        selectRect.setVisibility(View.VISIBLE);
        View selectRectText = ((View) object).findViewById(R.id.item_selection_text);
        if (selectRectText != null) {
            selectRectText.setVisibility(View.VISIBLE);
        }

        selectRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mPics.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own key objects, since instantiateItem returns the view itself.
        return view.equals(object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
