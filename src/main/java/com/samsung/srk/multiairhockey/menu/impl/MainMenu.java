/*
 * Pause menu shown as a dialog fragment, with resume, disconnect, new game, about, tutorial and
 * settings buttons; disconnect appears only in a network game. About, tutorial and settings each
 * open as a single child fragment in child_container. startChildFragment builds that child by
 * reflection and keeps it in mChild. Back goes to the child first; with no child it dismisses the
 * menu and calls resume. saveState pushes the child's state and then this class onto a stack.
 * resumeState keeps a non-empty stack, and onResume pops a class from it, opens that class as the
 * child and passes the rest on.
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

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.menu.IChildMenuResult;
import com.samsung.srk.multiairhockey.menu.IMainMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.tutorial.TutorialComponent;
import com.samsung.srk.multiairhockey.util.Should;

import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class MainMenu extends DialogFragment implements IMenuItem<Activity>, IChildMenuResult {

	private IMenuItem mChild = null;

	private IMainMenuResult mResultListener;
	private DialogFragment mSelf;
	private Typeface mFont;
	private Stack<Class> mStateStack;
	
	/**
	 * A null listener leaves mResultListener unset, and onCreate then dismisses the dialog.
	 */
	public MainMenu(IMainMenuResult resListener) {
		if(resListener != null){
			mResultListener = resListener;
		}
	
		mSelf = this;
		
	}

	/**
	 * Android restores a dialog that was open through this constructor. It has no listener, and
	 * the game shows its menus anew, so the restored one closes.
	 */
	public MainMenu() {
		this(null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MahDialogTheme);
		if(mResultListener == null){
			dismiss();
		}
		// Loaded before onCreateView, since initButton applies mFont to every button.
		mFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/play_bold.ttf");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View v  = inflater.inflate(R.layout.menu_view, container,false);
				final Button buttonResume = (Button)v.findViewById(R.id.btnResume);
				final Button buttonDisconnect = (Button)v.findViewById(R.id.btnDisconnect);
				final Button buttonNewGame = (Button)v.findViewById(R.id.btnNewGame);
				final Button buttonAbout = (Button)v.findViewById(R.id.btnAbout);
				final Button buttonSettings = (Button)v.findViewById(R.id.btnSettings);
				final Button buttonTutorial = (Button)v.findViewById(R.id.btnTutorial);
				
				initButton(buttonResume,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
						// closeAll closes any child, then backAction dismisses and calls resume.
						closeAll();	
					}
				});

				initButton(buttonDisconnect,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
							// Disconnect and new game both close any child, dismiss if a dialog
							// exists, then call the listener.
							clearChild();
							if(getDialog() != null)
								dismiss();
							
							mResultListener.disconnect();
							}
				});
				
				// Checked on each view creation; outside a network game the disconnect button
				// takes no space.
				if (!GameManager.getInstance().isInNet())
				{
					buttonDisconnect.setVisibility(View.GONE);
				}
				

				initButton(buttonNewGame,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
							clearChild();
							if(getDialog() != null)
								dismiss();
							mResultListener.newGame();
					}
				});
				
				initButton(buttonAbout,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
							startChildFragment(AboutMenu.class);
							}
				});

				initButton(buttonTutorial,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
							startChildFragment(TutorialComponent.class);
							}
				});
				
				initButton(buttonSettings,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
							startChildFragment(PreferencesMenu.class);
							}
				});
				
		return v;

	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		getDialog().setCancelable(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				
				boolean result = false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					result = true;
					
					if (	event.getAction() == KeyEvent.ACTION_UP) 
					{
						// Acts once per press, on release; both down and up are consumed.
						backAction();
					}
				}
				
				return result;
			}
		});

	}
	
	private void initButton(Button button,View.OnClickListener listener)
	{
		button.setVisibility(View.VISIBLE);
		button.setTypeface(mFont);
		button.setOnClickListener(listener);
	}
	@Override
	public void resumeState(Stack<Class> stack) 
	{
		if(!stack.isEmpty()){
			// The stack is kept by reference, so onResume pops from the caller's object. An empty
			// stack is ignored, leaving any earlier one in place.
			mStateStack = stack;
		}
	}

	@Override
	public void saveState(Stack<Class> stack) 
	{
		// The child's entries go in first and this class last, so the top of the stack is the
		// outermost menu.
		if(mChild != null)
			mChild.saveState(stack);
		stack.push(getClass());
		
	}

	@Override
	public boolean backAction() 
	{
		boolean hasSlave = false;
		// An open child gets back first and is closed once it returns false. With no child, the
		// menu dismisses and calls resume. The result is true only when a child took the event.
		if(mChild != null){
			hasSlave = true;
			if(!mChild.backAction()){
				clearChild();
			}
		}
		else{
			if(getDialog() != null)
				dismiss();
			mResultListener.resume();
		}
		return hasSlave;
	}

	@Override
	public void closeAll() 
	{
		clearChild();
		backAction();		
	}

	@Override
	public boolean show(Activity item) 
	{
		Should.shouldBeNotNull(item);
		
		FragmentTransaction ft = item.getFragmentManager().beginTransaction();
		
		Fragment prev = item.getFragmentManager().findFragmentByTag(MainMenu.class.getSimpleName());
		ft.addToBackStack(MainMenu.class.getSimpleName());
		if(prev != null){
			ft.show(prev).commit();
		}
		else{
			mSelf.show(ft, MainMenu.class.getSimpleName());
			}
		return true;
	}

	@Override
	public void onClosed(String tag) 
	{
	}

	@Override
	public void onShow(String tag) 
	{
	}
	
	private void clearChild()
	{
		if(mChild != null)
		{
			mChild.closeAll();
			mChild = null;
		}
	}
	
	private void startChildFragment(Class pretender)
	{
		// A child of the requested class that is already open is kept as it is; a child of another
		// class is closed before the new one is built.
		if(mChild == null || !pretender.isInstance(mChild) ){
			
				clearChild();
				// Each reflection failure is only printed, not rethrown.
				try {
					// child menus are built through their (IChildMenuResult, int) constructor
					mChild = (IMenuItem) pretender.getConstructor(IChildMenuResult.class,int.class).newInstance(this,R.id.child_container);
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				// Shown through this fragment's child fragment manager, so the child lives inside
				// the dialog's layout.
				FragmentManager f = getChildFragmentManager();
				if(f != null){
					mChild.show(f);
					}
				}
	}
	
	@Override
	public boolean close() 
	{
		return backAction();
	}
	
	@Override
	public void destroy() 
	{
		// Closes the child and the dialog without calling the listener.
		if(mChild != null)
		{
			mChild.destroy();
			mChild = null;
		}
		
		if(getDialog() != null)
			dismiss();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// For example, with a stack holding PreferencesMenu on top of one more class,
		// PreferencesMenu is popped and opened as the child. The stack, now holding the remaining
		// class, goes to the child's resumeState.
		if(mStateStack != null && !mStateStack.isEmpty()){
			final Class c = mStateStack.pop();
			startChildFragment(c);
			
			if(mChild != null){
				mChild.resumeState(mStateStack);
				}
		}
	}
}
