/*
 * Shows a yes/no quit confirmation as a dialog fragment and passes the answer to an
 * IMainMenuResult. "Yes" calls exit. "No" or the back key closes the dialog and calls resume. The
 * dialog is turned to the user's view rotation and cannot be cancelled the usual way; instead, a
 * key listener installed in onStart handles back. show adds it under its class's simple name, or
 * shows again an instance already added with that tag.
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

public class ExitMenu extends DialogFragment implements IMenuItem<Activity> {

	private IMenuItem<FragmentManager> mChild;
	private IMainMenuResult mResultListener;
	
	
	/**
	 * A null listener leaves mResultListener unset, and onCreate then dismisses the dialog at
	 * once.
	 */
	public ExitMenu(IMainMenuResult listener) {
		if (listener != null)
		{
			mResultListener = listener;
		}
	}

	/**
	 * Android restores a dialog that was open through this constructor. It has no listener, and
	 * the game shows its menus anew, so the restored one closes.
	 */
	public ExitMenu() {
		this(null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MahDialogTheme);
		if (mResultListener == null) {
			dismiss();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Non-cancelable, so back does not close the dialog by itself; the key listener below
		// decides what back does.
		getDialog().setCancelable(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				
				boolean result = false;
				
				// Both the down and up events of back are consumed, so the dialog never handles
				// them itself, but the action runs only on ACTION_UP so one press acts once.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					result = true;
					
					if (	event.getAction() == KeyEvent.ACTION_UP) 
					{
						backAction();
					}
				}
				
				return result;
			}
		});

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.confirmation_dialog_layout,
				container, false);
		// Turns the whole layout by the angle the game uses for this user's view, so the text
		// faces that player.
		v.setRotation(GameManager.getInstance().getUserViewRotation());
		setCancelable(false);

		TextView messageTextView = (TextView) v
				.findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/play_bold.ttf");
		messageTextView.setTypeface(font);

		final Button leftButton = (Button) v.findViewById(R.id.btnLeft);
		final Button rightButton = (Button) v.findViewById(R.id.btnRight);
		leftButton.setTypeface(font);
		rightButton.setTypeface(font);
		
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
				// With no child open, backAction dismisses the dialog and calls resume itself and
				// returns false; with a child it hands back to the child and returns true.
				if(backAction()){
					mResultListener.resume();
				}
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
				
				// "Yes" leaves the next step to the listener; this handler does not dismiss the
				// dialog.
				mResultListener.exit();
			
			}
		});
		

		leftButton.setText(R.string.dialog_no);
		leftButton.setVisibility(Button.VISIBLE);
		rightButton.setVisibility(Button.VISIBLE);
		rightButton.setText(R.string.dialog_yes);

		messageTextView.setText(R.string.dialog_quit_message);

		return v;
	}


	@Override
	public void resumeState(Stack<Class> stack) 
	{
	}

	@Override
	public void saveState(Stack<Class> stack) 
	{
		// Pushes only this class onto the caller's stack; resumeState reads nothing back from it.
		stack.push(getClass());
		
	}
	
	@Override
	public boolean backAction() 
	{
		boolean result = false;
		// An open child gets back first. It returns true while it still handles back, and once it
		// returns false it is dropped. The result is true when a child took the event and false
		// when this dialog closed.
		if(mChild != null){
			result  = true;
			if(!mChild.backAction())
				mChild = null;
		}
		else{
			dismiss();
			mResultListener.resume();
			}
		
		return result;
	}

	@Override
	public void closeAll() 
	{
		if(mChild!= null){
			mChild.closeAll();
			mChild = null;
			}
		// With the child already cleared, backAction takes its else branch: it dismisses and calls
		// resume.
		backAction();
	}

	@Override
	public boolean show(Activity item) 
	{
		Should.shouldBeNotNull(item);
		
		FragmentTransaction ft = item.getFragmentManager().beginTransaction();
		
		// An instance already added under the same tag is shown again instead of a new one; either
		// way the transaction goes on the back stack under that tag.
		Fragment prev = item.getFragmentManager().findFragmentByTag(ExitMenu.class.getSimpleName());
		ft.addToBackStack(ExitMenu.class.getSimpleName());
		if(prev != null){
			ft.show(prev).commit();
		}
		else{
			// DialogFragment.show adds this fragment with the tag and commits the transaction.
			show(ft, ExitMenu.class.getSimpleName());
			}
		return true;
	}


	@Override
	public boolean close() 
	{
		return backAction();
	}


	@Override
	public void destroy() 
	{
		if(mChild != null)
		{
			mChild.destroy();
			mChild = null;
		}
		// Unlike backAction and closeAll, destroy dismisses without calling the listener.
		dismiss();
	}

}
