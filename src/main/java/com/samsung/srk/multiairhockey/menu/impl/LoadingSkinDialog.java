/*
 * Shows a non-cancelable dialog with a loading-skin message, turned to the user's view rotation.
 * Every dismissal uses dismissAllowingStateLoss. destroy may be called before the dialog exists;
 * it then sets mDismissOnShowing, so onResume dismisses the dialog as soon as it is shown. Back or
 * close dismisses and calls the listener's resume.
 */
package com.samsung.srk.multiairhockey.menu.impl;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.menu.IMainMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;

import java.util.Stack;

public class LoadingSkinDialog extends DialogFragment implements IMenuItem<Activity> {

	protected IMainMenuResult mResultListener;
	private boolean mDismissOnShowing = false;
	
	public LoadingSkinDialog(IMainMenuResult resultListener) {
		mResultListener = resultListener; 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MahAlertDialogTheme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.loading_skin_dialog,
				container, false);
		v.setRotation(GameManager.getInstance().getUserViewRotation());
		setCancelable(false);

		TextView messageTextView = (TextView) v
				.findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/play_bold.ttf");
		messageTextView.setTypeface(font);

		messageTextView.setText(R.string.loading_skin);
		
		return v;
	}
	
	@Override
	public boolean backAction() {
		// dismissAllowingStateLoss lets this run even after the activity has saved its state.
		dismissAllowingStateLoss();
		mResultListener.resume();
		return true;
	}

	@Override
	public void resumeState(Stack<Class> stack) {
	}

	@Override
	public void saveState(Stack<Class> stack) {
	}

	@Override
	public void closeAll() {
		dismissAllowingStateLoss();
	}

	@Override
	public boolean show(Activity activity) {
		// The tag is the canonical class name, and no earlier instance is looked up before adding.
		show(activity.getFragmentManager(), getClass().getCanonicalName());
		return true;
	}

	@Override
	public boolean close() {
		return backAction();
	}

	@Override
	public void destroy() {
		closeAll();
		// With no dialog yet, the flag makes onResume dismiss the dialog once it appears.
		if (getDialog() == null) {
			mDismissOnShowing = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mDismissOnShowing) dismissAllowingStateLoss();
	}

}
