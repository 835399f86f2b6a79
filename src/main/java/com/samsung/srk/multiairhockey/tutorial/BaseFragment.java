/*
 * Base for fragments that report to result callbacks: a subclass passes its callback list to
 * addFragmentListeners, then notifies each entry through the shared Listener holder.
 */
package com.samsung.srk.multiairhockey.tutorial;

import android.app.Fragment;
import android.util.Log;

import java.util.List;

/**
 * Base class fragment's life cycle.
 */
public abstract class BaseFragment<T extends BaseFragment.IFragmentResult> extends Fragment {
    private final static String LOG_TAG = BaseFragment.class.getSimpleName();
    protected Listener<T> mFragmentResultListeners = new Listener<>();

    /**
     * The Listener keeps this list itself, not a copy, so callbacks the caller adds to it
     * afterwards are still notified.
     */
    protected void addFragmentListeners(List<T> fragmentResult) {
        mFragmentResultListeners.setListeners(fragmentResult);
        Log.i(LOG_TAG, fragmentResult.toString() + " added");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentResultListeners.notifyListener(new IClosure<Void, T>() {
            @Override
            public Void call(T obj) {
                return null;
            }
        });
    }

    /**
     * Callback object.
     */
    public interface IFragmentResult {
        void onFragmentResult();
    }
}
