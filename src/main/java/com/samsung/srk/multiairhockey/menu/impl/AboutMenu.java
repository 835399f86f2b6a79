/*
 * Shows a screen with the app's version and acts as one node in a menu tree driven through
 * IMenuItem. A caller passes a FragmentManager to show, which stores it and adds this fragment
 * into the container id given at construction. backAction, close and destroy later use that stored
 * manager to remove the fragment again, so show must run before any of them. A child menu, when
 * set, gets back presses first, and saveState records this class on the caller's navigation stack.
 */
package com.samsung.srk.multiairhockey.menu.impl;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.menu.IChildMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.util.Should;

import java.util.Stack;

/**
 * About menu -  This class represents the About screen, which shows the application version.
 */
public class AboutMenu extends Fragment implements IMenuItem<FragmentManager>, IChildMenuResult {
    private IMenuItem mChild = null;
    private ImageView mBackground;
    private IChildMenuResult mResultListener;
    private FragmentManager mFragmentManager;
    private int mContainer;
    private int mCurrentImageState = 0;

    /**
     * The listener is kept only when non-null; parentLayout is the view id that show adds this
     * fragment into.
     */
    public AboutMenu(IChildMenuResult resultListener, int parentLayout) {
        if (null != resultListener) {
            mResultListener = resultListener;
        }
        mContainer = parentLayout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.about, container, false);


        TextView tv = (TextView) v.findViewById(R.id.txtAppVersion);
        PackageInfo pInfo = null;
        try {
            // Flags of 0 request no extra package data; only versionName is read below.
            pInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When the lookup fails, pInfo stays null and the text view keeps its layout text;
        // otherwise a versionName of 1.2 shows as v.1.2.
        if (null != pInfo) {
            String version = "v." + pInfo.versionName;
            tv.setText(version);
        }

        return v;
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
        // A child gets the back press first and the press counts as consumed; the child is dropped
        // only when it reports true.
        if (null != mChild) {
            if (true == mChild.backAction()) {
                mChild = null;
            }
            consumed = true;
        } else {
            // With no child, this fragment removes itself and returns false; mFragmentManager is
            // set only by show, so this needs show to have run.
            final FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.remove(this);
            mFragmentTransaction.commit();
        }
        return consumed;
    }

    @Override
    public void closeAll() {
        if (null != mChild) {
            mChild.closeAll();
            mChild = null;
        }
        // The child is closed and cleared first, so this call takes the self-removal branch.
        backAction();
    }

    @Override
    public boolean show(FragmentManager item) {
        if (item != null) {
            // A null argument keeps the manager from an earlier call, so later calls may pass
            // null.
            mFragmentManager = item;
        }
        Should.shouldBeNotNull(mFragmentManager);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        final Fragment prev = mFragmentManager.findFragmentByTag(AboutMenu.class.getSimpleName());
        fragmentTransaction.addToBackStack(null);
        // Any fragment already under this tag is removed in the same transaction, so one About
        // screen sits in the container.
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.add(mContainer, this, AboutMenu.class.getSimpleName());
        fragmentTransaction.commit();
        return true;
    }


    @Override
    public void onClosed(String tag) {
    }

    @Override
    public void onShow(String tag) {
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
        final FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.remove(this);
        mFragmentTransaction.commit();
    }

}
