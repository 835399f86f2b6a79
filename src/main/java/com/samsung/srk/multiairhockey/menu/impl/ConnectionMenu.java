/*
 * Shows a dialog that cannot be cancelled when the game needs a network connection. It offers
 * group play when that is initialised, the Wi-Fi settings screen, or play without a connection.
 * show puts the dialog on the activity's fragment manager under its class name. The proceed button
 * turns multiplayer off in the preferences and closes the dialog, which calls the listener's
 * resume. resumeState closes the whole dialog once GameManager reports a network connection, and
 * the back key is swallowed while it is open.
 */
package com.samsung.srk.multiairhockey.menu.impl;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.IMainMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Task;

import java.util.Stack;

public class ConnectionMenu extends DialogFragment implements IMenuItem<Activity> {
    private IMenuItem<FragmentManager> mChild;
    private IMainMenuResult mResultListener;

    private GameManager mGameManager;


    public ConnectionMenu(IMainMenuResult listener) {
        if (listener != null) {
            mResultListener = listener;
        }
        mGameManager = GameManager.getInstance();
    }

    /**
     * Android restores a dialog that was open through this constructor. It has no listener, and
     * the game shows its menus anew, so the restored one closes.
     */
    public ConnectionMenu() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alert theme is used here; the other dialogs in these menus use MahDialogTheme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MahAlertDialogTheme);
        if (null == mResultListener) {
            this.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != this.getDialog()) {
            this.getDialog().setCancelable(false);

            // swallow the back key so the dialog stays open
            this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Every back key event, down and up, returns true, so back never reaches the
                    // dialog; all other keys return false and are handled normally.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.in_game_dialog, container, false);

        this.setCancelable(false);
        final Typeface font = Typeface.createFromAsset(
                this.getActivity().getApplicationContext().getAssets(),
                "fonts/play_bold.ttf");

        RelativeLayout layout = ((RelativeLayout) v.findViewById(R.id.in_game_dialog));
        final TextView titleTextView = (TextView) v.findViewById(R.id.title);
        titleTextView.setTypeface(font);
        final TextView messageTextView = (TextView) v.findViewById(R.id.message);
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setTypeface(font);
        final Button leftButton = (Button) v.findViewById(R.id.btnLeft);
        final Button middleButton = (Button) v.findViewById(R.id.btnMiddle);
        final Button rightButton = (Button) v.findViewById(R.id.btnRight);

        leftButton.setTypeface(font);
        middleButton.setTypeface(font);
        rightButton.setTypeface(font);

        // The group play button appears only when isSgpInitialized is true; otherwise it is
        // removed from the layout with GONE.
        if (GameManager.getInstance().isSgpInitialized()) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
                    // Queues the group play intent on GameManager instead of starting it here;
                    // this handler leaves the dialog open.
                    mGameManager.addTask(Task.GO_TO_GROUP_PLAY.getIntent());
                }
            });
            leftButton.setText(R.string.connect_via_group_play);

        } else {
            leftButton.setVisibility(View.GONE);
        }

        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings; FLAG_ACTIVITY_NO_HISTORY keeps that screen out
                // of the history stack once the user leaves it.
                Intent setingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                setingsIntent.setFlags(setingsIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(setingsIntent, 2);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

                final GamePreferences gamePreferences = mGameManager.getGamePreferences();
                // Turns multiplayer off before closing, so playing on without a connection also
                // disables it.
                gamePreferences.changePreference(gamePreferences.PREF_ALLOW_MULTI_PLAYER, false, false);

                backAction();
            }
        });

        // Plays the menu open sound each time the view is created, when sounds are available.
        final Sounds sounds = GameManager.getInstance().getSounds();
        if (sounds != null) {
            sounds.playSound(Sounds.SOUND_TYPE_MENU_OPEN);
        }

        titleTextView.setText(R.string.connection_dialog_title);
        messageTextView.setText(R.string.connection_dialog_message);
        middleButton.setText(R.string.connection_dialog_settings);
        rightButton.setText(R.string.connection_dialog_proceed_without_connection);


        return v;
    }

    @Override
    public void resumeState(Stack<Class> stack) {
        // When connected, the dialog and any child close and the listener resumes; while still
        // offline the dialog stays as it is.
        if (mGameManager.isConnectedToNetwork()) {
            closeAll();
        } // else - nothing is changed
    }

    @Override
    public void saveState(Stack<Class> stack) {
    }


    @Override
    public boolean backAction() {
        boolean consumed = false;
        if (null != mChild) {
            // A child keeps the back press and it counts as consumed; it is dropped once its own
            // backAction returns false.
            if (!mChild.backAction()) {
                mChild = null;
            }
            consumed = true;
        } else if (null != this.getDialog()) {
            this.dismissAllowingStateLoss();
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
        final Fragment prev = item.getFragmentManager().findFragmentByTag(ConnectionMenu.class.getSimpleName());
        // The transaction goes on the back stack under the class name; if a fragment with that tag
        // already exists it is shown again, otherwise DialogFragment.show adds this one and
        // commits.
        ft.addToBackStack(ConnectionMenu.class.getSimpleName());
        if (prev != null) {
            ft.show(prev).commit();
        } else {
            this.show(ft, ConnectionMenu.class.getSimpleName());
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
        // destroy closes the dialog without calling the listener's resume.
        if (null != this.getDialog()) {
            this.dismissAllowingStateLoss();
        }
    }
}
