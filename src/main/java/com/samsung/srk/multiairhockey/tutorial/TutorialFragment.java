/*
 * Fragment that plays a looping tutorial video and can show a skip checkbox. onCreateView inflates
 * the layout, then sets up the checkbox and then the player. The player is rebuilt whenever the
 * fragment is unhidden, and torn down when it is hidden or when hide runs. show and hide forward
 * onShow, onHide and, with the box checked, onFragmentResult to the listeners kept in the base
 * class.
 */
package com.samsung.srk.multiairhockey.tutorial;

import android.app.Fragment;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;

import java.util.List;

public class TutorialFragment extends BaseFragment<ITutorialResult> implements ITutorialView {
    private static String LOG_TAG = TutorialFragment.class.getSimpleName();
    private int[] mViewID = {R.layout.tutorial_page};
    private List<View> mPages;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ITutorialPresenter mTutorialPresenter;
    private ViewGroup mContainer;
    private ViewGroup mVideoContainer;
    private CheckBox mSkipCheckbox;
    private VideoView mPlayer;
    /**
     * Set only by the two-argument constructor; a fragment rebuilt through the no-argument one
     * keeps false and hides the checkbox.
     */
    private boolean mShowCheckBox;

    /**
     * Android rebuilds fragments through this constructor; such an instance has no listeners and
     * no checkbox.
     */
    public TutorialFragment() {
    }

    public TutorialFragment(List<ITutorialResult> listeners, boolean showCheckBox) {
        addFragmentListeners(listeners);
        mShowCheckBox = showCheckBox;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. Both container fields must be set before
        // initControls and initPlayer look up views in them.
        mContainer = ((ViewGroup) inflater.inflate(R.layout.tutorial, null));
        mVideoContainer = (ViewGroup) mContainer.findViewById(R.id.video_view_container);
        initControls();
        initPlayer();
        return mContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops and drops the player, and unhiding makes a fresh one, so video plays only
        // while the fragment is visible.
        if (hidden) removePlayer();
        else initPlayer();
    }

    private void initPlayer() {
        // A new VideoView is made on each call and added to the container, so each call pairs with
        // removePlayer, which takes it out again.
        mPlayer = new VideoView(getActivity());
        mPlayer.setTag(VideoView.class.getSimpleName());
        // Adding relative layout params to clip the video on center of the tutorial screen.
        RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mPlayer.setLayoutParams(videoviewlp);
        // Tutorial video resource id
        Uri video = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.tutorial);
        mPlayer.setVideoURI(video);
        mPlayer.requestFocus();
        mPlayer.setVisibility(View.VISIBLE);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the media is prepared, and looping makes it repeat
                // until the player is removed.
                mPlayer.start();
                mp.setLooping(true);
            }
        });
        // Tapping the video area runs this fragment's hide, which notifies the listeners but does
        // not run a hide transaction.
        mVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mVideoContainer.addView(mPlayer);
    }

    private void initControls() {
        mSkipCheckbox = (CheckBox) mContainer.findViewById(R.id.tutorial_skip_checkbox);
        // When the flag is false the box is only made GONE, so hide can still read its checked
        // state.
        if (!mShowCheckBox) {
            mSkipCheckbox.setVisibility(View.GONE);
        } else {
            mSkipCheckbox.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/play_bold.ttf"));
            mSkipCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // The click sound is skipped when no Sounds object exists; the checked state
                    // itself is read later by hide.
                    Sounds sounds = GameManager.getInstance().getSounds();
                    if (sounds != null) sounds.playSound(Sounds.SOUND_TYPE_CLICK);
                }
            });
        }
    }

    private IFunction getSkipFunction() {
        return new IFunction() {
            @Override
            public void execute() {
                TutorialFragment.this.hide();
                mFragmentResultListeners.notifyListener(new IClosure<Void, ITutorialResult>() {
                    @Override
                    public Void call(ITutorialResult iTutorialResult) {
                        if (mSkipCheckbox.isChecked()) iTutorialResult.onFragmentResult();
                        return null;
                    }
                });
            }
        };
    }

    private IFunction getNextFunction() {
        return new IFunction() {
            @Override
            public void execute() {
                int position = mPager.getCurrentItem();
                if (position == mViewID.length - 1) {
                    getSkipFunction().execute();
                }
                mPager.setCurrentItem(position + 1);
            }
        };
    }

    private IFunction getSetTextFunction(final TextView view, final String text) {
        return new IFunction() {
            @Override
            public void execute() {
                view.setText(text);
            }
        };
    }

    private ICommand getOnClickListenerCommand(final View v) {
        return new ICommand() {
            @Override
            public void action(final IFunction f) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        f.execute();
                    }
                });
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public ITutorialPresenter getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(ITutorialPresenter presenter) {
        mTutorialPresenter = presenter;
    }

    @Override
    public void updateModelFromView() {

    }

    @Override
    public void updateViewFromModel() {

    }

    @Override
    public void show() {
        // This only notifies the listeners; the player is rebuilt by onHiddenChanged when the
        // fragment transaction shows the fragment.
        mFragmentResultListeners.notifyListener(new IClosure<Void, ITutorialResult>() {
            @Override
            public Void call(ITutorialResult iTutorialResult) {
                iTutorialResult.onShow();
                return null;
            }
        });
    }

    @Override
    public void hide() {
        // Each listener gets onFragmentResult first if the skip box is checked, then onHide, then
        // removePlayer, which does nothing after the first listener. With no listeners, none of
        // this runs.
        mFragmentResultListeners.notifyListener(new IClosure<Void, ITutorialResult>() {
            @Override
            public Void call(ITutorialResult iTutorialResult) {
                if (mSkipCheckbox.isChecked()) iTutorialResult.onFragmentResult();
                iTutorialResult.onHide();
                removePlayer();
                return null;
            }
        });
    }

    private void removePlayer() {
        // The null check makes repeat calls harmless, and clearing the field lets both
        // onHiddenChanged and hide call this.
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            mVideoContainer.removeView(mPlayer);
            mPlayer = null;
        }
    }

    @Override
    public void userRejected() {

    }

    @Override
    public Fragment getFragment() {
        // TutorialComponent uses this to run show, hide and remove transactions on the fragment.
        return this;
    }

    private interface ICommand {
        void action(IFunction function);
    }

    private interface IFunction {
        void execute();
    }
}
