/*
 * Asks, in a dialog with no title that cannot be cancelled, whether multiplayer is allowed, stores
 * the answer in the game preferences and reports it to the main menu listener. show puts the
 * dialog on the activity's fragment manager under its class name. Each button click then plays a
 * click sound, runs backAction to dismiss the dialog and call the listener's resume, writes
 * PREF_ALLOW_MULTI_PLAYER, and finally sends RESULT_ALLOW or RESULT_DISSALLOW through result. The
 * listener is therefore told to resume before it receives the answer.
 */
package com.samsung.srk.multiairhockey.menu.impl;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.IMainMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.util.Should;

import java.util.Stack;

public class AllowMultiplayerMenu extends DialogFragment implements IMenuItem<Activity> {

	/**
	 * Result codes passed to result together with MenuItemType.AllowMultiplayerMenu: 1 for the Yes
	 * button, 2 for No.
	 */
	public final static int RESULT_ALLOW = 1;
	public final static int RESULT_DISSALLOW = 2;


    private IMainMenuResult mResultListener;
    private IMenuItem<FragmentManager> mChild;

    private GamePreferences mGamePreferences;


    public AllowMultiplayerMenu(IMainMenuResult listener) {
        if (listener != null) {
            mResultListener = listener;
        }
        // Preferences are fetched once from the GameManager singleton when the dialog is built.
        mGamePreferences = GameManager.getInstance().getGamePreferences();
    }

    /**
     * Android restores a dialog that was open through this constructor. It has no listener, and
     * the game shows its menus anew, so the restored one closes.
     */
    public AllowMultiplayerMenu() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MahDialogTheme);
        if (null == mResultListener) {
            this.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cancelling is turned off both here on the dialog and in onCreateView on the fragment, so
        // neither the back key nor an outside touch closes it.
        this.getDialog().setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.confirmation_dialog_layout, container, false);

        this.setCancelable(false);
        final TextView messageTextView = (TextView) v.findViewById(R.id.title);

        final Typeface font = Typeface.createFromAsset(this.getActivity().getApplicationContext().getAssets(), "fonts/play_bold.ttf");
        messageTextView.setTypeface(font);
        final Button leftButton = (Button) v.findViewById(R.id.btnLeft);
        final Button rightButton = (Button) v.findViewById(R.id.btnRight);

        leftButton.setTypeface(font);
        rightButton.setTypeface(font);

        // The left button is No: it stores false and reports RESULT_DISSALLOW.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
                backAction();
                mGamePreferences.changePreference(mGamePreferences.PREF_ALLOW_MULTI_PLAYER, false, false);
                mResultListener.result(MenuItemType.AllowMultiplayerMenu, RESULT_DISSALLOW);
            }
        });

        // The right button is Yes: it stores true and reports RESULT_ALLOW.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
                backAction();
                mGamePreferences.changePreference(mGamePreferences.PREF_ALLOW_MULTI_PLAYER, true, false);
                mResultListener.result(MenuItemType.AllowMultiplayerMenu, RESULT_ALLOW);
            }
        });
        leftButton.setText(R.string.dialog_no);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.dialog_yes);
        messageTextView.setText(R.string.dialog_allow_multiplayer_message);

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
        if (null != mChild) {
            // A child keeps the back press and the press counts as consumed; the child is dropped
            // when its own backAction returns false.
            if (!mChild.backAction()) {
                mChild = null;
            }
            consumed = true;
        } else {
            // With no child, the dialog closes, the listener resumes and false is returned;
            // mResultListener must be non-null here.
            this.dismiss();
            mResultListener.resume();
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
    public boolean show(Activity item) {
        Should.shouldBeNotNull(item);
        final FragmentTransaction ft = item.getFragmentManager().beginTransaction();
        // If a fragment with this dialog's tag exists, that fragment is shown instead of this dialog.
        final Fragment prev = item.getFragmentManager().findFragmentByTag(AllowMultiplayerMenu.class.getSimpleName());
        // The transaction is pushed on the back stack under the class name whichever branch runs;
        // DialogFragment.show adds this dialog and commits the transaction itself.
        ft.addToBackStack(AllowMultiplayerMenu.class.getSimpleName());
        if (prev != null) {
            ft.show(prev).commit();
        } else {
            this.show(ft, AllowMultiplayerMenu.class.getSimpleName());
        }
        return true;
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
        // Unlike backAction, destroy closes the dialog without calling the listener's resume.
        this.dismiss();
    }

}
