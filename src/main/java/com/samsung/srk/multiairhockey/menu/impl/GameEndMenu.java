/*
 * Menu shown at the end of a game, as a dialog fragment with new game, settings and exit buttons
 * that report to an IMainMenuResult. Settings opens a PreferencesMenu as a child fragment inside
 * the dialog's child_container, tracked in mChild. While it is open the back key goes to it; with
 * no child the back key does nothing. New game closes any child, dismisses and calls newGame, exit
 * calls exit, and close dismisses and calls resume. onResume resizes and rotates the layout to the
 * user's view angle.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.gameview.ViewManager;
import com.samsung.srk.multiairhockey.menu.IChildMenuResult;
import com.samsung.srk.multiairhockey.menu.IMainMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.util.Should;

import java.util.Stack;

public class GameEndMenu extends DialogFragment  implements IMenuItem<Activity>, IChildMenuResult {

	private IMenuItem mChild = null;

	private Button mButtonNewGame;
	private Button mButtonExit;
	private Button mButtonSettings;
	private IMainMenuResult mResultListener;
	/**
	 * Holds this same instance; show uses it to show the dialog.
	 */
	private DialogFragment mSelf;
	private Typeface mFont;
	
	/**
	 * A null listener leaves mResultListener unset, and onCreate then dismisses the dialog.
	 */
	public GameEndMenu(IMainMenuResult resListener) {
		if(resListener != null){
			mResultListener = resListener;
		}
		
		mSelf = this;
		
	}

	/**
	 * Android restores a dialog that was open through this constructor. It has no listener, and
	 * the game shows its menus anew, so the restored one closes.
	 */
	public GameEndMenu() {
		this(null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MahDialogTheme);
		if(mResultListener == null){
			dismiss();
		}
		// Loaded here, before onCreateView, because initButton applies mFont to each button.
		mFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/play_bold.ttf");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View v  = inflater.inflate(R.layout.menu_view, container,false);
				mButtonNewGame = (Button)v.findViewById(R.id.btnNewGame);
				mButtonSettings = (Button)v.findViewById(R.id.btnSettings);
				mButtonExit = (Button)v.findViewById(R.id.btnExit);
				
				initButton(mButtonNewGame,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
						// closeAll drops any child and then calls backAction, which with no child
						// dismisses and calls newGame.
						closeAll();	
					}
				});

				initButton(mButtonSettings,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
						
							// A second click while the preferences child is open does nothing; any
							// other child is closed first.
							if(mChild == null || !(mChild instanceof PreferencesMenu) ){
								
									clearChild();
									// The child goes into R.id.child_container of this dialog's
									// layout and reports back to this menu through
									// IChildMenuResult.
									mChild = new PreferencesMenu(GameEndMenu.this, R.id.child_container);
									FragmentManager f = getChildFragmentManager();
									if(f != null){
										mChild.show(f);
										}
									GameManager.getInstance().getView().hideScoreTable();

									Window wnd = getDialog().getWindow();
									// Dims what lies behind the dialog by 0.6 while settings are
									// open; the back handler clears this flag once the child
									// closes.
									wnd.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								    wnd.setDimAmount(0.6f);
									

								}
							}
				});



				initButton(mButtonExit,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						GameManager.getInstance().getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
						mResultListener.exit();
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
						// only an open child menu reacts to back
						if(mChild != null)
						{
							// The child returns false when it has no step of its own left. It is
							// then closed, and the dimming set by the settings button is removed.
							if(!mChild.backAction())
							{
								clearChild();
								getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							}
						}
					}
				}
				
				return result;
			}
		});
	}
	
	/**
	 * Shared by the three buttons; it depends on mFont having been set in onCreate.
	 */
	private void initButton(Button button,View.OnClickListener listener)
	{
		button.setVisibility(View.VISIBLE);
		button.setTypeface(mFont);
		button.setOnClickListener(listener);
	}
	@Override
	public void resumeState(Stack<Class> stack) 
	{
	}

	/**
	 * Pushes nothing, so this menu adds no entry to a saved menu stack.
	 */
	@Override
	public void saveState(Stack<Class> stack) 
	{
	}

	@Override
	public boolean backAction() 
	{
		// hasSlave is true when a child took the back event.
		boolean hasSlave = false;
		if(mChild != null){
			hasSlave = true;
			if(!mChild.backAction()){
				clearChild();
				}
			}
		else{
			// Dismisses only when a dialog exists, but calls newGame in either case.
			if(this.getDialog() != null)
				dismiss();
			mResultListener.newGame();
			}
		
		return hasSlave;
	}

	@Override
	public void closeAll() 
	{
		// clearChild leaves mChild null, so backAction then always takes the new-game path.
		clearChild();
		backAction();		
	}

	@Override
	public boolean show(Activity item) 
	{
		Should.shouldBeNotNull(item);
		
		FragmentTransaction ft = item.getFragmentManager().beginTransaction();
		
		Fragment prev = item.getFragmentManager().findFragmentByTag(GameEndMenu.class.getSimpleName());
		ft.addToBackStack(GameEndMenu.class.getSimpleName());
		if(prev != null){
			ft.show(prev).commit();
		}
		else{
			mSelf.show(ft, GameEndMenu.class.getSimpleName());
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
	
	@Override
	public boolean close() {
		// Unlike backAction, close gives the child one back step, drops it whatever that returns,
		// and ends with resume rather than newGame.
		if(mChild != null)
		{
			mChild.backAction();
			mChild = null;
		}
		
		if(this.getDialog() != null)
			dismiss();
		mResultListener.resume();
		return true;
	}
	
	@Override
	public void destroy() 
	{
		// Closes the child and dialog without calling the listener.
		if(mChild != null)
		{
			mChild.destroy();
			mChild = null;
		}
		
		if(this.getDialog() != null)
			dismiss();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		GameManager game = GameManager.getInstance();
		ViewManager view = game.getView();
		
		int w = view.getScreenWidthPixels();
		int h = view.getScreenHeightPixels();
		float angle = game.getUserViewRotation();
		
		LinearLayout l = (LinearLayout )getView().findViewById(R.id.button_layout);
		l.setBackgroundResource(R.drawable.main_menu_line_background_2);
		
		// At 90 or 270 degrees, the button row and child container get width h and the root view
		// gets height w, so its sides line up with the screen once it is turned. The view is then
		// shifted on Y by (h - w)/2 in integer arithmetic; for example, w 1920 and h 1080 give
		// -420.
		if (    (angle == (float)90) ||
				(angle == (float)270)	)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) l.getLayoutParams();
			params.width = h;
			l.setLayoutParams(params);
			
			FrameLayout frame = (FrameLayout ) getView().findViewById(R.id.child_container);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) frame.getLayoutParams();
			params1.width = h;
			frame.setLayoutParams(params1);
			
			FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) getView().getLayoutParams();
			paramsFrame.height = w;
			getView().setLayoutParams(paramsFrame);
			
			getView().setTranslationY( (h - w)/2 );
		}	
		
		// Rotation is applied for every angle, including 0 and 180, after any resizing.
		getView().setRotation(angle);
	}

}
