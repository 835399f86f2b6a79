/*
 * Lets the player page through three skin pictures and save the chosen one as the skin preference.
 * The constructor reads the stored skin. onCreateView builds a ViewPager over the pictures, starts
 * it at that skin and mirrors each selected page into mNewSkin and the preview image. Pressing the
 * choose button or the centre page copies mNewSkin into mCurrentSkin, saves it through
 * onUserChangePreference, then closes the dialog through backAction, which calls the listener's
 * onClosed with the class name. show adds the dialog into R.id.child_container and reports onShow
 * with the same name.
 */
package com.samsung.srk.multiairhockey.menu.impl;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.IChildMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.menu.PagerContainer;
import com.samsung.srk.multiairhockey.menu.SimplePagerAdapter;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.Stack;

/**
 * Choose skin menu - This class represents a menu which allows the user to choose skins.
 */
public class ChooseSkinMenu extends DialogFragment implements IMenuItem<FragmentManager> {
    private IMenuItem<FragmentManager> mChild;
    private IChildMenuResult mResultListener;

    /**
     * Set to this in the constructor; dismiss and the show transaction act through it.
     */
    private ChooseSkinMenu mSelf;
    private GameManager mGameManager;

    private ImageView mSkinPreviewImage;
    /**
     * Skin pictures indexed by skin number; with three entries a skin value must be 0, 1 or 2, or
     * the array lookups in onCreateView throw.
     */
    private final int[] mPics = {R.drawable.a1, R.drawable.a2, R.drawable.a3};
	private FragmentManager mFragmentManager;

    /**
     * mCurrentSkin is the saved skin; mNewSkin is the page selected in the pager, which only
     * chooseSkin turns into the saved value.
     */
    private byte mCurrentSkin;
    private byte mNewSkin;

    public ChooseSkinMenu(IChildMenuResult resultListener) {
        if (null != resultListener) {
            mResultListener = resultListener;
        }
        mSelf = this;
        mGameManager = GameManager.getInstance();

        GamePreferences gamePreferences = mGameManager.getGamePreferences();
        // The stored preference is read once here, so the pager starts on the skin saved when this
        // menu was built.
        mCurrentSkin = gamePreferences.getValue(gamePreferences.PREF_SKIN_KEY, Byte.class);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MahDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.skins, container, false);
        setCancelable(false);

        mSkinPreviewImage = (ImageView) v.findViewById(R.id.skin_preview);
        final Button btnChose = (Button) v.findViewById(R.id.btnChose);

        if (null != btnChose) {

            btnChose.setTypeface(mGameManager.getFont(Utils.FONT_GENERAL, getCurrentSkin()));

            btnChose.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returns false so the touch is not consumed and the click listener below
                    // still runs after the text grows to 40.
                    btnChose.setTextSize(40);
                    return false;
                }
            });

            btnChose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

                    chooseSkin();
                }
            });
        }

        final PagerContainer pagerContainer = (PagerContainer) v.findViewById(R.id.pager_container);
        final ViewPager pager = pagerContainer.getViewPager();
        PagerAdapter adapter = new SimplePagerAdapter(mPics);
        pager.setAdapter(adapter);
        // Keeping as many pages off screen as the adapter holds, three here, keeps every skin page
        // alive; with clipping off, neighbouring pages can be drawn beside the centre one.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.skins_dialog_view_pager_page_margin));
        pager.setClipChildren(false);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Paging to the third picture, for example, gives position 2, so mNewSkin becomes
                // 2 and the preview shows mPics[2].
                mNewSkin = (byte) position;
                if (null != mSkinPreviewImage) {
                    mSkinPreviewImage.setImageResource(mPics[position]);
                }
                pagerContainer.showViewSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        pager.setCurrentItem(mCurrentSkin);

        if (null != mSkinPreviewImage) {
            // The preview first shows the saved skin, before any page change.
            mSkinPreviewImage.setImageResource(mPics[getCurrentSkin()]);
        }


        pagerContainer.setOnCenterItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

                chooseSkin();
            }
        });

        return v;
    }

    private void chooseSkin() {
        // Example: the saved skin is 0, the user pages to 1 and presses choose; mCurrentSkin
        // becomes 1 and is saved before the dialog closes.
        mCurrentSkin = mNewSkin;
        final GamePreferences gamePreferences = mGameManager.getGamePreferences();
        gamePreferences.onUserChangePreference(gamePreferences.PREF_SKIN_KEY, mCurrentSkin);
        backAction();
    }

    @Override
    public void resumeState(Stack<Class> stack) {
    }

    @Override
    public void saveState(Stack<Class> stack) {
        stack.push(this.getClass());
    }

    @Override
    public boolean backAction() {
        boolean consumed = false;
        if (null != mChild) {
            // A child keeps the back press and the press counts as consumed; it is dropped once
            // its own backAction returns false.
            if (!mChild.backAction()) {
                mChild = null;
            }
            consumed = true;
        } else {
            // With no child, the dialog closes, the listener gets onClosed with the class name,
            // and false is returned.
            mSelf.dismiss();
            mResultListener.onClosed(this.getClass().getSimpleName());
        }
        return consumed;
    }

    @Override
    public void closeAll() {
        if (null != mChild) {
            mChild.closeAll();
            mChild = null;
        }
        backAction();
    }

    @Override
    public boolean show(FragmentManager item) {
        // A null argument reuses the manager from an earlier call.
        if (item != null) {
            mFragmentManager = item;
        }
        Should.shouldBeNotNull(mFragmentManager);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        final Fragment prev = mFragmentManager.findFragmentByTag(ChooseSkinMenu.class.getSimpleName());

        fragmentTransaction.addToBackStack(null);

        // Removing any dialog under the same tag in this transaction leaves one skin menu in
        // R.id.child_container.
        if (null != prev) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.add(R.id.child_container, mSelf, ChooseSkinMenu.class.getSimpleName());
        fragmentTransaction.commit();

        //notify the listener that this menu is shown
        mResultListener.onShow(ChooseSkinMenu.class.getSimpleName());
        return true;
    }


    public byte getCurrentSkin() {
        return mCurrentSkin;
    }


    @Override
    public boolean close() {
        return backAction();
    }

    @Override
    public void destroy() {
        if (null != mChild) {
            mChild.destroy();
            mChild = null;
        }
        mSelf.dismiss();
    }
}
