/*
 * Builds and controls the tutorial: the constructor wires a model, a TutorialFragment as the view,
 * and a presenter, and places the fragment in a layout container through a weakly held
 * FragmentManager. create keeps one instance per manager in a static field, and destroy clears
 * that field so the next create builds anew. show and hide run a fragment transaction and then
 * call the fragment so it notifies the listeners registered through addTutorialListener. The
 * active flag is static, so every instance shares it.
 */
package com.samsung.srk.multiairhockey.tutorial;

import android.app.Fragment;
import android.app.FragmentManager;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.menu.IChildMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.util.Should;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TutorialComponent implements ITutorial, IMenuItem<FragmentManager> {
    /**
     * Last instance made by create; it is compared against the caller's manager to decide whether
     * to reuse it.
     */
    private static ITutorial mSelf;

    private static boolean mIsActive = false;

    private final ITutorialView mTutorialView;

    /**
     * Weak, so it does not keep the manager alive; get() gives null once the manager is collected
     * or when the component was built with a null manager.
     */
    private WeakReference<FragmentManager> mFragmentManagerRef;

    /**
     * A value of R.id.main_surface_view also turns on the fragment's skip checkbox.
     */
    private int mContainer;

    /**
     * This list is set up before the constructor body runs, so it exists when createTutorialView
     * hands it to the fragment. The fragment keeps this same list, so listeners added later are
     * notified too.
     */
    private List<ITutorialResult> mListeners = new ArrayList<>();

    private TutorialComponent(FragmentManager fragmentManager, int parentLayoutId) {
        mContainer = parentLayoutId;
        mFragmentManagerRef = new WeakReference<>(fragmentManager);
        // Both fields above must be set first, since createTutorialView reads them.
        ITutorialModel tutorialModel = createTutorialModel();
        mTutorialView = createTutorialView();
        ITutorialPresenter tutorialPresenter = createTutorialPresenter();
        tutorialPresenter.setModel(tutorialModel);
        tutorialPresenter.setView(mTutorialView);
        mTutorialView.setPresenter(tutorialPresenter);
    }

    public static ITutorial create(FragmentManager fragmentManager, int parentLayoutId) {
        Should.shouldBeNotNull(fragmentManager);
        ITutorial tutorial;
        // An existing instance of the same manager is returned as is, and the layout id is then
        // ignored. A new activity has a new manager and gets a new instance.
        if (mSelf == null || ((TutorialComponent) mSelf).mFragmentManagerRef.get() != fragmentManager) {
            tutorial = new TutorialComponent(fragmentManager, parentLayoutId);
            mSelf = tutorial;
        } else {
            tutorial = mSelf;
        }
        return tutorial;
    }

    public TutorialComponent(IChildMenuResult item, int parentLayoutId) {
        // With a null manager the weak reference holds null, so createTutorialView commits
        // nothing. The fragment is placed later by show(FragmentManager).
        this((FragmentManager)null, parentLayoutId);
    }

    private ITutorialView createTutorialView() {
        TutorialFragment tutorialFragment = new TutorialFragment(mListeners, mContainer == R.id.main_surface_view);
        if (mFragmentManagerRef != null && mFragmentManagerRef.get() != null) {
            // replace: a tutorial that Android restored into a new activity has no listeners and goes
            mFragmentManagerRef.get().beginTransaction().replace(mContainer, tutorialFragment, TutorialFragment.class.getSimpleName()).commit();
            mIsActive = true;
        }
        return tutorialFragment;
    }

    private ITutorialPresenter createTutorialPresenter() {
        return new BaseTutorialPresenter();
    }

    private ITutorialModel createTutorialModel() {
        return new BaseTutorialModel();
    }

    @Override
    public void destroy() {
        mSelf = null;
        if (mTutorialView != null) {
            Should.shouldBeNotNull(mFragmentManagerRef.get());
            mFragmentManagerRef.get().beginTransaction().remove(mTutorialView.getFragment()).commit();
        }
        mIsActive = false;
    }

    @Override
    public void show() {
        // Once the transaction runs, the fragment's onHiddenChanged builds a new video player. The
        // direct call then sends onShow to each listener.
        mFragmentManagerRef.get().beginTransaction().show(mTutorialView.getFragment()).commit();
        ((TutorialFragment) mTutorialView.getFragment()).show();
        mIsActive = true;
    }

    @Override
    public void hide() {
        // The fragment's hide sends each listener onFragmentResult if the skip box is checked,
        // then onHide, and stops the video.
        mFragmentManagerRef.get().beginTransaction().hide(mTutorialView.getFragment()).commit();
        ((TutorialFragment) mTutorialView.getFragment()).hide();
        mIsActive = false;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void addTutorialListener(ITutorialResult tutorialResult) {
        mListeners.add(tutorialResult);
    }

    @Override
    public void resumeState(Stack<Class> stateStack) {

    }

    @Override
    public void saveState(Stack<Class> stateStack) {
        stateStack.push(getClass());
    }

    @Override
    public boolean backAction() {
        // Back only hides, so the instance and its fragment remain for a later show.
        hide();
        return false;
    }

    @Override
    public void closeAll() {
        destroy();
    }

    @Override
    public boolean show(FragmentManager item) {
        Should.shouldBeNotNull(item);
        mFragmentManagerRef = new WeakReference<>(item);
        // Adds the fragment instead of replacing the container's contents, and stores the new
        // manager for later show, hide and destroy.
        mFragmentManagerRef.get().beginTransaction().add(mContainer, (Fragment)mTutorialView, TutorialFragment.class.getSimpleName()).commit();
        return true;
    }

    @Override
    public boolean close() {
        return backAction();
    }
}
