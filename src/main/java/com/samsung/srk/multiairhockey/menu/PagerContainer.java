/*
 * Wraps a ViewPager, its first inflated child, so that neighbouring pages stay visible and the
 * whole container area steers the pager. Every touch is shifted by the offset between the view
 * centre and the last down point, fed to a tap detector and then dispatched to the pager, so a
 * drag anywhere acts as a drag on the centre page. A tap in the left or right third steps to the
 * previous or next page. showViewSelection and setOnCenterItemClickListener rely on
 * SimplePagerAdapter's position tags and click callback.
 */
package com.samsung.srk.multiairhockey.menu;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.srk.multiairhockey.R;

public class PagerContainer extends FrameLayout {
    /**
     * Set only in onFinishInflate, so it stays null unless the container is inflated with its
     * pager as first child.
     */
    private ViewPager mPager;
    private Point mCenter = new Point();
    /**
     * Raw position of the last ACTION_DOWN; it sets the shift for the whole gesture and decides
     * the tap side.
     */
    private Point mInitialTouch = new Point();

    private View.OnClickListener mOnCenterItemClickListener;

    private GestureDetector clickDetector;

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //Disable clipping of children so non-selected pages are visible
        setClipChildren(false);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        clickDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps on the left or right third move to the neighbouring page
                int maxLeft = getWidth() / 3;
                // With width 900, a tap with x below 300 goes back one page, 600 or more goes
                // forward, and the middle third is left to the pager.
                int maxRight = getWidth() * 2 / 3;
                // The event e has already been moved to the centre, so the side comes from the
                // saved down point.
                if (mInitialTouch.x < maxLeft) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                } else if (mInitialTouch.x >= maxRight) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }

                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        mPager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return mPager;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //Remember the center of the view
        mCenter.x = w / 2;
        mCenter.y = h / 2;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down at (100, 50) with centre (450, 200) shifts that down and every later event of the
        // gesture by (350, 150), so moves keep their distance from the start.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //capture the initial touch
                mInitialTouch.x = (int) ev.getX();
                mInitialTouch.y = (int) ev.getY();
                break;
            default:
                break;
        }

        //Translate the event so that it lands on the center page
        ev.offsetLocation(mCenter.x - mInitialTouch.x, mCenter.y - mInitialTouch.y);

        //all touch events are sent to the click detector
        clickDetector.onTouchEvent(ev);

        //forward the event to the pager
        return mPager.dispatchTouchEvent(ev);
    }

    public void showViewSelection(int position) {
        PagerAdapter adapter = mPager.getAdapter();
        int pagesCount = adapter.getCount();

        for (int i = 0; i < pagesCount; i++) {
            // Page views carry Integer position tags from SimplePagerAdapter; pages that are not
            // attached return null and are skipped.
            View view = mPager.findViewWithTag(i);

            if (view != null) {
                View selectRect = view.findViewById(R.id.item_selection);
                // item_selection is assumed on every page, while item_selection_text may be
                // missing.
                selectRect.setVisibility(View.INVISIBLE);
                selectRect = view.findViewById(R.id.item_selection_text);
                if (selectRect != null) {
                    selectRect.setVisibility(View.INVISIBLE);
                }
            }
        }

        View view = mPager.findViewWithTag(position);
        if (view != null) {
            View selectRect = view.findViewById(R.id.item_selection);
            selectRect.setVisibility(View.VISIBLE);
            selectRect = view.findViewById(R.id.item_selection_text);
            if (selectRect != null) {
                selectRect.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs the adapter set first and of type SimplePagerAdapter because of the cast below; only
     * clicks on the current page reach the listener, with this container as the view.
     */
    public void setOnCenterItemClickListener(final OnClickListener onCenterItemClickListener) {
        this.mOnCenterItemClickListener = onCenterItemClickListener;

        ((SimplePagerAdapter) mPager.getAdapter()).setOnItemClickListener(new SimplePagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == mPager.getCurrentItem()) {
                    onCenterItemClickListener.onClick(PagerContainer.this);
                }
            }
        });
    }
}
