/*
 * A dialog shown while the device connects to another, whose one button closes it and tells the
 * result listener to disconnect. show adds it to the activity's fragment manager under its class
 * name, or shows again a fragment already there under that tag. close and closeAll forward to any
 * child item, clear it and dismiss the dialog. destroy dismisses at once when a dialog exists;
 * otherwise it sets a flag that onResume acts on later. The back key is consumed and backAction
 * does nothing, so the game or the button must close it.
 */
package com.samsung.srk.multiairhockey.menu.impl;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.menu.IMainMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.util.Should;

import java.util.Stack;

/**
 * The implement of {@link IMenuItem} which represent its class for waiting moment while connect to other device.
 */
public class WaitingMenu extends DialogFragment implements IMenuItem<Activity>{
	/**
	 * Set by destroy when no dialog exists yet; onResume then dismisses, so a destroy request made
	 * too early is not lost.
	 */
	private boolean mDismissOnShowing = false;
	private IMainMenuResult mResultListener;
	private IMenuItem<FragmentManager> mChild;

	/**
	 * Constructor for initializing {@link IMainMenuResult} object.
	 * @param listener {@link IMainMenuResult} object for return results in future.
	 */
	public WaitingMenu(IMainMenuResult listener){
		// A null listener leaves the field null, which onCreate takes as the restored case and
		// dismisses.
		if(listener != null){
			mResultListener = listener;
		}
	}

	/**
	 * Android restores a dialog that was open through this constructor. It has no listener, and
	 * the game shows its menus anew, so the restored one closes.
	 */
	public WaitingMenu(){
		this(null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setStyle(STYLE_NO_FRAME, R.style.MahDialogTheme);
		 if(mResultListener == null){
			 dismiss();
		 }
	}
	@Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				// Both key actions of the back key are swallowed, but only ACTION_UP calls
				// backAction, so one press acts once.
				if (keyCode == KeyEvent.KEYCODE_BACK){
	            	switch(event.getAction()){
	            	case KeyEvent.ACTION_UP:
		            	backAction();
	    				break;	
	    			case KeyEvent.ACTION_DOWN:
	    				break;
	    			}
	            	// the back key is always consumed
	            	result = true;
	            }
				return result;
			}
		});
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.waiting_layout, container, false);
		// The layout is turned by the user's view rotation so the dialog faces that player.
		v.setRotation(GameManager.getInstance().getUserViewRotation());
		setCancelable(false);
		// define variables
		TextView main = (TextView) v.findViewById(R.id.title);
		Typeface typeFace=Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),"fonts/play_bold.ttf");
		main.setTypeface(typeFace);
		Button disconnectButton = (Button) v.findViewById(R.id.btnDiscon);
		disconnectButton.setTypeface(typeFace);

		disconnectButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
				// The dialog is dismissed before the listener runs its disconnect path, which
				// closes the remaining menus.
				close();
				mResultListener.disconnect();
			}
		});
		// define button
		disconnectButton.setText(R.string.menu_unconnect);
		disconnectButton.setVisibility(View.VISIBLE);
		// set text
		main.setText(R.string.dialog_wait_message);
		return v;

    }

	@Override
	public void resumeState(Stack<Class> stateStack) {
		
	}

	@Override
	public void saveState(Stack<Class> stateStack) {
		
	}

	@Override
	public boolean backAction() {
		return false;
	}

	@Override
	public void closeAll() {
		// if this fragment have children, assign null to variable
		if(mChild != null){
			mChild.closeAll();
			mChild = null;
		}
		close();
	}

	@Override
	public boolean show(Activity activity) {
		Should.shouldBeNotNull(activity);
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		// Looking up the tag first keeps two copies from being added; both branches record the
		// transaction on the back stack under the same name.
		Fragment prev = activity.getFragmentManager().findFragmentByTag(WaitingMenu.class.getSimpleName());
		ft.addToBackStack(WaitingMenu.class.getSimpleName());
		if(prev != null){
			ft.show(prev).commit();
		}else{
			// DialogFragment.show adds the fragment with the tag and commits the transaction
			// itself.
			show(ft, WaitingMenu.class.getSimpleName());
		}
		return true;
	}

	@Override
	public boolean close() {
		if(mChild != null) {
            mChild.backAction();
            mChild = null;
        }
		// getDialog is null before creation or after the dialog is gone, and dismiss is only
		// called when it exists.
		if(getDialog() != null){
			dismiss();
		}
		return true;
	}

	@Override
	public void destroy() {
		if(getDialog() != null){
			// Allowing state loss lets this run even after the activity has saved its state.
			dismissAllowingStateLoss();
			Log.w(WaitingMenu.class.getSimpleName(), ">>>>>>>>> Dismissed");
		}else{
			mDismissOnShowing  = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// dismiss when destroy was requested before the dialog existed.
		if(mDismissOnShowing){
			dismissAllowingStateLoss();
		}
	}
	
}
