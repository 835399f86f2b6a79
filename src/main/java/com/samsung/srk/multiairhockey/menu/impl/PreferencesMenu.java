/*
 * Shows the game's settings screen as a preference fragment and ties each entry to the shared
 * GamePreferences held by GameManager. Switch entries share one change listener. The skin, score,
 * victory and speed entries open a child menu or dialog, and that child is kept in mChild so back,
 * close and destroy reach it before this fragment. While the fragment is started, a local
 * broadcast receiver refreshes entry summaries when the matching tasks arrive.
 * show(FragmentManager) must run with a non-null manager before any call that builds a
 * transaction. saveState and resumeState pass a stack of menu classes, and onResume rebuilds the
 * top one by reflection.
 */
package com.samsung.srk.multiairhockey.menu.impl;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.IChildMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.menu.MyPreference;
import com.samsung.srk.multiairhockey.net.NetParams;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Acts as a menu item that opens and closes itself through a FragmentManager, and as the result
 * listener that child menus call when they appear or close.
 */
public class PreferencesMenu extends PreferenceFragment implements IMenuItem<FragmentManager>, IChildMenuResult {

	/**
	 * Set in onCreate, so onCreateView and initPreferences can rely on it being present.
	 */
	private GameManager mGameManager;
	/**
	 * These preference fields stay null until initPreferences runs. The update methods check for
	 * null, so a broadcast that arrives before the view exists changes nothing.
	 */
	private MyPreference mSkinPref;
	private MyPreference mMaxScorePref;
	private MyPreference mVictoryConditionsPref;
	private MyPreference mMaxSpeedPref;
	private MyPreference mSetGroupPlayConnectionPref;
	private MyPreference mSetConnectionPref;
	/**
	 * Set only by show() when it gets a non-null argument; backAction, destroy, onClosed and
	 * onShow all use it without a null check.
	 */
	private FragmentManager mFragmentManager;
	/**
	 * The child menu or dialog that is open, or null; set when an entry opens one and cleared when
	 * the child finishes or is dismissed.
	 */
	private IMenuItem<FragmentManager> mChild;
	/**
	 * Classes of menus to reopen, handed in by resumeState and popped in onResume.
	 */
	private Stack<Class> mStateStack;
    /**
     * Built inside the Wi-Fi P2P peer callback and cleared in onPause.
     */
    private String strWifiP2PConnected = "";
    
	/**
	 * Reads the "taskID" extra, maps it to a Task and refreshes only the matching summary. Missing
	 * extras fall back to the glass skin, a max score of 10 and the best-attacker condition.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				switch (Task.get(intent.getIntExtra("taskID", 0))) {
				case CHANGE_SKIN:
					updateSkinPrefSummary(intent.getByteExtra("skin", Utils.SKIN_GLASS));
					break;
				case CHANGE_MAXSCORE:
					updateMaxScorePrefSummary(intent.getByteExtra("max_score", (byte) 10));
					break;
				case CHANGE_VICTORY_CONDITION:
					updateVictoryConditionPrefSummary(intent.getByteExtra("victory_condition", Utils.VICTORY_CONDITION_BEST_ATTACKER));
					break;
				case CHANGE_GAME_SPEED:
					updateMaxSpeedPrefSummary();
					break;
				// Connect and disconnect share one handler because the connection summary is
				// recomputed from GameManager's current state, not from the intent's extras.
				case NETWORK_CONNECTED:
				case NETWORK_DISCONNECTED:
					updateSetConnectionPrefSummary();
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	/**
	 * This fragment itself, used as the fragment to add or remove in transactions built inside
	 * listeners and dialogs.
	 */
	private final PreferenceFragment mSelf = this;
	/**
	 * Layout id of the container that show() adds this fragment into.
	 */
	private final int mContainer;
	/**
	 * Shared by all three dialogs. Cancelling a dialog calls backAction, which finds mChild set,
	 * lets the dialog dismiss itself, and clears mChild once the dialog's backAction returns true.
	 */
	private DialogInterface.OnCancelListener mDialogOnCancelListener;

	public PreferencesMenu(IChildMenuResult resultListener, int parentLayout) {
		
		this.mContainer = parentLayout;
		mDialogOnCancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				backAction();
			}
		};
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mGameManager must be set before onCreateView, because initPreferences reads the
		// GamePreferences from it.
		super.onCreate(savedInstanceState); 

	    mGameManager = GameManager.getInstance();		
        // Load the settings from an XML resource
       
        addPreferencesFromResource(R.xml.preferences);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Not attached to the container here; the fragment framework attaches the returned view
		// itself.
		View v = inflater.inflate(R.layout.preferences_activity, container, false);
		
    	TextView tv = (TextView) v.findViewById(R.id.textPrefsTitle);
    	tv.setTextAppearance(getActivity().getApplicationContext(), R.style.glow_text);
    	setTypeFace(tv);

    	// Needs the preference hierarchy that onCreate loaded from R.xml.preferences, because it
    	// looks up every entry by key.
    	initPreferences();
    	
    	// *****  Check if the view should be rotated (this will occur if that fragment parent is Game End Menu)
		if (getParentFragment() instanceof GameEndMenu) {
			float angle = mGameManager.getUserViewRotation();
			// Only sideways rotations (90 or 270 degrees) clear the horizontal margins; at 0 or
			// 180 the margins from the layout stay. The cast expects the view's layout params to
			// be FrameLayout params.
			if (angle == 90f || angle == 270f) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
				params.rightMargin = 0;
				params.leftMargin = 0;
				v.setLayoutParams(params);
			}
		}

		return v;
	}
	
	/**
	 * Finds each entry by its GamePreferences key, enables it where isPreferenceSelectable allows,
	 * fills its initial summary and attaches a listener. The gesture, group play and developer
	 * entries are removed when they do not apply. Each key must exist in R.xml.preferences with
	 * the type it is cast to here.
	 */
	private void initPreferences() {
		final Context context = getActivity();
		final GamePreferences gamePreferences = mGameManager
				.getGamePreferences();

		// ********  Some preference items use the same OnPreferenceChangeListener (validate it without implementing a function of its own)
		Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				
				// *****  Play the default / OK sound
				mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

				// A false result from GamePreferences makes the preference framework reject the
				// change, so the switch keeps its old state.
				return gamePreferences.onUserChangePreference(
						pref.getKey(), (Serializable)newValue); 
			}
		};
		
		
		// *****  Get the SKIN preference + changing its value role
		mSkinPref = (MyPreference) findPreference(gamePreferences.PREF_SKIN_KEY);
		mSkinPref.setEnabled(gamePreferences.isPreferenceSelectable(gamePreferences.PREF_SKIN_KEY));
		updateSkinPrefSummary(gamePreferences.getValue(
				gamePreferences.PREF_SKIN_KEY, Byte.class));
		
		mSkinPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {

						// *****  Play the default / OK sound
						mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

						// Before show() has stored a manager, a click only plays the sound and
						// opens nothing.
						if (mFragmentManager != null) {
							// The skin menu gets this fragment as its IChildMenuResult, so its
							// onShow and onClosed calls hide and reshow this fragment.
							mChild = new ChooseSkinMenu(PreferencesMenu.this);
							mChild.show(mFragmentManager);
							
						}
						
						return false;
					}
				});


		// *****  Get the BOT CONTROL preference + changing its value role
		SwitchPreference mBotPref = (SwitchPreference) findPreference(gamePreferences.PREF_BOT_KEY);
		mBotPref.setOnPreferenceChangeListener(changeListener);
		
		SwitchPreference gestureDetectionPref = (SwitchPreference) findPreference(gamePreferences.PREF_GESTURE_ON_OFF_KEY);
		PreferenceCategory gamePlayCategory = (PreferenceCategory) findPreference(gamePreferences.PREF_GAME_PLAY_CATEGORY_KEY);

		// *****  Check natives of the HASTENGINE library
        if (!surc.iLab.HaSTEngine.Process.isLibraryLoaded())
		{
	        // *****  Do not allow gesture detection in cases when HaSTEngine library was not loaded
			gamePlayCategory.removePreference(gestureDetectionPref);
		}
		else
		{
			// The gesture switch is wired only while the native library is loaded; otherwise it
			// has already been removed from its category.
			gestureDetectionPref.setOnPreferenceChangeListener(changeListener);
		}

		// *****  Get the VICTORY CONDITION preference + changing its value role
		mVictoryConditionsPref = (MyPreference) findPreference(gamePreferences.PREF_VICTORY_CONDITIONS_KEY);
		mVictoryConditionsPref.setEnabled(gamePreferences.isPreferenceSelectable(gamePreferences.PREF_VICTORY_CONDITIONS_KEY));
		updateVictoryConditionPrefSummary(gamePreferences.getValue(gamePreferences.PREF_VICTORY_CONDITIONS_KEY, Byte.class));
		
		mVictoryConditionsPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {

						// *****  Play the default / OK sound
						mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
						
						// A new dialog is built on every click. Storing it in mChild lets
						// backAction, closeAll and destroy reach it.
						VictoryConditionsDialog dialog = new VictoryConditionsDialog(context);
		                dialog.setOnCancelListener(mDialogOnCancelListener);
		                dialog.show();
						mChild = dialog;
						
						return false;
					}
				});
		
		
		// *****  Get the MAX SCORE preference + changing its value role
		mMaxScorePref = (MyPreference) findPreference(gamePreferences.PREF_MAX_SCORE_KEY);
		mMaxScorePref.setEnabled(gamePreferences.isPreferenceSelectable(gamePreferences.PREF_MAX_SCORE_KEY));
		updateMaxScorePrefSummary(gamePreferences.getValue(
				gamePreferences.PREF_MAX_SCORE_KEY, Byte.class));
		
		mMaxScorePref
		.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {

				// *****  Play the default / OK sound
				mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
				
				MaxScoreDialog dialog = new MaxScoreDialog(context);
                dialog.setOnCancelListener(mDialogOnCancelListener);
                dialog.show();
                mChild = dialog;
				
				return false;
			}
		});

		
		// *****  Get the MAX SPEED preference + changing its value role
		mMaxSpeedPref = (MyPreference) findPreference(gamePreferences.PREF_MAX_SPEED_KEY);
		// Unlike the entries above, max speed has no selectability check and stays enabled.
		updateMaxSpeedPrefSummary();
		
		mMaxSpeedPref
		.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {

				// *****  Play the default / OK sound
				mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

				SeekSpeedDialog dialog = new SeekSpeedDialog(context);
                dialog.setOnCancelListener(mDialogOnCancelListener);
                dialog.show();
                mChild = dialog;
				
				return false;
			}
		});
		
		// *****  Get the ALLOW MULTIPLAYER preference + changing its value role
		SwitchPreference mMultiPlayerPref = (SwitchPreference) findPreference(gamePreferences.PREF_ALLOW_MULTI_PLAYER);
		mMultiPlayerPref.setOnPreferenceChangeListener(changeListener);
		
		// *****  Get the CONNECTION TO THE NETWORK preference (opens the WiFi settings)
		mSetConnectionPref = (MyPreference) findPreference(gamePreferences.PREF_SET_CONNECTION_KEY);
		mSetConnectionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {

				// *****  Play the default / OK sound
				mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

				Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				// FLAG_ACTIVITY_MULTIPLE_TASK is added to the intent's existing flags rather than
				// replacing them.
				i.setFlags(i.getFlags() |  Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				context.startActivity(i);					
				
				return false;
			}
		});

		// *****  Get the GROUP PLAY preference + changing its value role
		mSetGroupPlayConnectionPref = (MyPreference) findPreference(gamePreferences.PREF_GROUP_PLAY_KEY);
		// The group play entry is kept only when isSgpInitialized is true. Its click queues a
		// GO_TO_GROUP_PLAY task instead of opening a child here.
		if (mGameManager.isSgpInitialized()) {
			mSetGroupPlayConnectionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
	
					// *****  Play the default / OK sound
					mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
	
					// ******  Add GO_TO_GROUP_PLAY task to the tasks queue
					mGameManager.addTask(Task.GO_TO_GROUP_PLAY.getIntent());

					return false;
				}
	
			});
			
		} else {
			// *****  Remove the group play preference from the network category (no choice for the user)
			PreferenceCategory connectionCategory = (PreferenceCategory) findPreference(gamePreferences.PREF_NETWORK_CATEGORY_KEY);
			connectionCategory.removePreference(mSetGroupPlayConnectionPref);
		}
		
		// *****  Get the SOUND EFFECTS preference + changing its value role
		SwitchPreference soundsOnOffPref = (SwitchPreference) findPreference(gamePreferences.PREF_SOUNDS_ON_OFF_KEY);
		soundsOnOffPref.setOnPreferenceChangeListener(changeListener);

		// *****  Get the MUSIC ON/OFF preference + changing its value role
		SwitchPreference musicOnOffPref = (SwitchPreference) findPreference(gamePreferences.PREF_MUSIC_ON_OFF_KEY);
		musicOnOffPref.setEnabled(gamePreferences.isPreferenceSelectable(gamePreferences.PREF_MUSIC_ON_OFF_KEY));
		musicOnOffPref.setOnPreferenceChangeListener(changeListener);

		// *****  Get the RADAR VIEW preference + changing its value role
		SwitchPreference showRadarPref = (SwitchPreference) findPreference(gamePreferences.PREF_RADAR_ON_OFF_KEY);
		showRadarPref.setEnabled(gamePreferences.isPreferenceSelectable(gamePreferences.PREF_RADAR_ON_OFF_KEY));
		showRadarPref.setOnPreferenceChangeListener(changeListener);

		// *****  Get the TUTORIAL preference + changing its value role
		SwitchPreference showTutorialPref = (SwitchPreference) findPreference(gamePreferences.PREF_TUTORIAL_KEY);
		showTutorialPref.setOnPreferenceChangeListener(changeListener);

		// *****  Get the OBSTACLE preference + changing its value role
		SwitchPreference obstaclesOnOffPref = (SwitchPreference) findPreference(gamePreferences.PREF_OBSTACLES_ON_OFF);
		obstaclesOnOffPref.setEnabled(gamePreferences.isPreferenceSelectable(gamePreferences.PREF_OBSTACLES_ON_OFF));
		obstaclesOnOffPref.setOnPreferenceChangeListener(changeListener);

		// *****  Remove the development options section (should not be seen by regular users)
		PreferenceCategory targetCategory = (PreferenceCategory) findPreference(gamePreferences.PREF_DEV_OPTIONS_CATEGORY_KEY);
		PreferenceScreen prefScreen = getPreferenceScreen();       
		// The developer category is always removed from the screen, whatever other entries remain.
		prefScreen.removePreference(targetCategory);
		
	}

	/**
	 * The summary is a fixed label; the current value goes into MyPreference's info text as the
	 * skin's display name.
	 */
	private void updateSkinPrefSummary(byte skin) {
		if (mSkinPref != null) {
			mSkinPref.setSummary(getString(R.string.current_skin));
			mSkinPref.setInfo(Utils.getSkinNameString(skin));
		}
	}

	/**
	 * Shows the current score and, if a change is pending, the delayed one in parentheses. For
	 * example, max score 10 with delayed 15 gives "10 (15)"; a delayed value of -1 means none is
	 * pending and gives "10".
	 */
	private void updateMaxScorePrefSummary(byte maxScore) {
		if (mMaxScorePref != null) {
			mMaxScorePref.setSummary(getString(R.string.current_max_score));
			String infoString = String.valueOf(maxScore);
			int delayedMaxScore = mGameManager.getGamePreferences().getDelayedMaxScore();
			if (delayedMaxScore != -1) {
				infoString += " (" + String.valueOf(delayedMaxScore)+")";
			}
			mMaxScorePref.setInfo(infoString);
		}
	}

	/**
	 * Reads the speed from preferences rather than from the broadcast. The stored float is divided
	 * by 100 and shown with one decimal, so 150 becomes " x1.5" with a leading space.
	 */
	private void updateMaxSpeedPrefSummary() {
		if (mMaxSpeedPref != null) {
			mMaxSpeedPref.setSummary(getString(R.string.current_max_speed));
	    	GamePreferences gamePreferences = mGameManager.getGamePreferences();
	    	Float speed = gamePreferences.getValue(
	    			gamePreferences.PREF_MAX_SPEED_KEY,
							Float.class);
			mMaxSpeedPref.setInfo(String.format(" x%.1f", speed / 100));
		}
	}

	/**
	 * Works like the max score summary, but both the current and the pending condition are turned
	 * into names through Utils, for example "best attacker (best defender)" style text when a
	 * change is delayed.
	 */
	private void updateVictoryConditionPrefSummary(byte victoryConditionId) {
		if (mVictoryConditionsPref != null) {
			mVictoryConditionsPref.setSummary(getString(R.string.current_victory_condition));
			String infoString = Utils.getVictoryConditionString(victoryConditionId);
			int delayedVictoryCondition = mGameManager.getGamePreferences().getDelayedVictoryCondition();
			if (delayedVictoryCondition != -1) {
				infoString += " ("+Utils.getVictoryConditionString((byte)delayedVictoryCondition)+")";
			}
			mVictoryConditionsPref.setInfo(infoString);
		}
	}

	// *****  Update the current choice of connection ("currently set connection")
	private void updateSetConnectionPrefSummary() {

		if (mSetConnectionPref != null) {
			
			// ******  Update based on the current connection only if connected to a network
			if (mGameManager.isConnectedToNetwork()) {
				
				NetParams netParams = mGameManager.getNetParams();
				// A group play connection takes precedence, so the interface type is checked only
				// for other connections.
				if (netParams.isGroupPlayParams()) {
					// *****  Connected through group play
					mSetConnectionPref.setSummary(getString(R.string.group_play_connected));
				} else {
					switch (netParams.getInterface()) {
					// Wi-Fi and Wi-Fi AP both report the access point's SSID. The text falls back
					// to "unknown" when no WifiManager or connection info is available.
					case NetParams.INTERFACE_TYPE_WIFI:
						// no break
					case NetParams.INTERFACE_TYPE_WIFI_AP:
						// "unknown" stays as the text when there is no WifiManager or no
						// connection info.
						String strAPName = getString(R.string.unknown);
						WifiManager wifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
						if (null != wifiManager) {
							WifiInfo info = wifiManager.getConnectionInfo();
							if (null != info) {
								strAPName = info.getSSID();
							}
						}
						mSetConnectionPref.setSummary(getString(R.string.wifi_connected_devices)+" "+strAPName);
						break;
					case NetParams.INTERFACE_TYPE_WIFI_P2P:
						
						// The summary is set later, in the peer callback, not before this method
						// returns.
						final WifiP2pManager wifiP2pManager = (WifiP2pManager)getActivity().getSystemService(Context.WIFI_P2P_SERVICE);
				        
				        // *****  Channel information for communication on Wifi networks
				        WifiP2pManager.Channel channel = wifiP2pManager.initialize(getActivity(), Looper.getMainLooper(), null);
				        
				        wifiP2pManager.requestPeers(channel,             
				            new WifiP2pManager.PeerListListener() {

				                @Override
				                public void onPeersAvailable(WifiP2pDeviceList peers) {
				        			// Names are joined with ", ", and devices with an empty name
				        			// are skipped. For example, two connected peers named A and B
				        			// give "A, B". An empty peer list shows the
				        			// no-connected-devices text instead.
				        			if (!peers.getDeviceList().isEmpty()) {

				        				ArrayList<WifiP2pDevice> deviceList = new ArrayList<WifiP2pDevice>();
				        				deviceList.addAll(peers.getDeviceList());
										// Cleared first so each callback rebuilds the list from
										// scratch instead of adding to an earlier result.
										strWifiP2PConnected = "";
				        				for (WifiP2pDevice aDeviceList : deviceList) {
				        					if(!aDeviceList.deviceName.equals("")) {
				        						if(!strWifiP2PConnected.equals("")) {
				        							strWifiP2PConnected = strWifiP2PConnected.concat(", ");
				        						}
				        						if(aDeviceList.status == WifiP2pDevice.CONNECTED) {
				        							strWifiP2PConnected = strWifiP2PConnected.concat(aDeviceList.deviceName);
				        						}
				        					}
				        				}
				        			} else {
				        				strWifiP2PConnected = getString(R.string.no_connected_devices);
				        			}
				        			mSetConnectionPref.setSummary(getString(R.string.p2p_connected_devices)+" "+strWifiP2PConnected);
				                }
				            }
				        );
						break;
					default:
						mSetGroupPlayConnectionPref.setSummary(R.string.not_connected);
						break;
					}					
				}
				

			} else {
				// *****	Not connected to any network
				mSetConnectionPref.setSummary(getString(R.string.not_connected));
			}
		}
	}

	@Override
	public void onStart() {
		// Summaries follow broadcasts only between onStart and onStop; onResume recomputes the
		// connection summary to catch what was missed while stopped.
		super.onStart();
		
		// *****  Register to receive task broadcasts through LocalBroadcastManager (with specific filtering)
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mMessageReceiver,
			      new IntentFilter("ACTION_MULTIAIRHOCKEY_TASK"));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	// *****  Unregister the receiver of the broadcast "ACTION_MULTIAIRHOCKEY_TASK"
	LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mMessageReceiver);
	}
	
	@Override
	public void onPause() {

		super.onPause();
		// Clears the P2P device text so the next callback starts from an empty string.
		strWifiP2PConnected = "";
	}

	@Override
	public void onResume() {

		// Refreshes the connection summary, then, if a saved stack is waiting, pops the top class
		// and rebuilds that child before handing it the rest of the stack.
		super.onResume();
		
		// *****  Update connections summary
		updateSetConnectionPrefSummary();
		

		if (mStateStack != null && !mStateStack.isEmpty()) {
			Class menuClass = mStateStack.pop();
			
			try {
				// First tries a constructor that takes an IChildMenuResult. These children are
				// shown through mFragmentManager, which show() must already have set.
				Constructor c = menuClass.getDeclaredConstructor(IChildMenuResult.class);
				mChild = (IMenuItem<FragmentManager>)c.newInstance(this);
				mChild.show(mFragmentManager);
			} catch (NoSuchMethodException e) {
				
				try {
					// The fallback matches the inner dialog classes. Their constructors take the
					// enclosing PreferencesMenu as a hidden first parameter, so it is passed along
					// with the Context. Their own show(FragmentManager) does nothing, so they are
					// cast to Dialog, given the shared cancel listener and shown directly.
					Constructor c = menuClass.getDeclaredConstructor(PreferencesMenu.class, Context.class);
					mChild = (IMenuItem<FragmentManager>)c.newInstance(this, getActivity());
					
					((Dialog)mChild).setOnCancelListener(mDialogOnCancelListener); 
					((Dialog)mChild).show();
					
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				} catch (java.lang.InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			// If both constructor lookups fail, mChild stays as it was and the rest of the stack
			// is handed only to a child that already exists.
			if (mChild != null) {
				mChild.resumeState(mStateStack);
			}
		}
	}

	@Override
	public void resumeState(Stack<Class> stack) {
		
		// The stack is kept by reference, so the pop in onResume uses up the caller's stack. An
		// empty stack is ignored and leaves mStateStack as it was.
		if (!stack.isEmpty()) {
			mStateStack = stack;
		}
	}

	@Override
	public void saveState(Stack<Class> stack) {
		// The child pushes first and this class last, so this class ends on top. For example, with
		// the skin menu open the stack ends as [ChooseSkinMenu, PreferencesMenu], and restoring
		// pops them in reverse.
		if (mChild != null) {
			mChild.saveState(stack);
		}
		
		stack.push(this.getClass());
	}
	
	
	/**
	 * Returns true when a child took the back action; mChild is cleared only if that child reports
	 * it has closed. With no child, this fragment removes itself and returns false, so the caller
	 * can tell the two cases apart.
	 */
	@Override
	public boolean backAction() {
		
		boolean ret = false;
		
		if (mChild != null) {
			if (mChild.backAction()) {
				mChild = null;
			}
			ret = true;
		} else {
			// Depends on show() having stored mFragmentManager.
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.remove(mSelf);
			mFragmentTransaction.commit();
		}

		return ret;
	}

	@Override
	public void closeAll() {
		
		// Closes the child tree first, so the backAction below finds mChild null and removes this
		// fragment.
		if (mChild != null) {
			mChild.closeAll();
			mChild = null;
		}
		
		backAction();
	}

	@Override
	public boolean show(FragmentManager item) {
		

		// A null argument keeps the manager from an earlier call, which lets onClosed re-add the
		// fragment through show(null).
		if (item != null) {
			mFragmentManager = item;
		}
		
        Should.shouldBeNotNull(mFragmentManager);
        
		final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		
		// Any fragment already under this class's simple-name tag is removed in the same
		// transaction, so at most one stays under that tag. The transaction is also added to the
		// back stack.
		Fragment prev = mFragmentManager.findFragmentByTag(PreferencesMenu.class.getSimpleName());
		fragmentTransaction.addToBackStack(null);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        fragmentTransaction.add(mContainer, mSelf, PreferencesMenu.class.getSimpleName());
        fragmentTransaction.commit();
		
		return true;
	}

	@Override
	public void onClosed(String tag) {
		// Runs when a child closes. It reshows this fragment if it is still under its tag, and
		// re-adds it through show(null) otherwise.
		mChild = null;
		Fragment prev = mFragmentManager.findFragmentByTag(PreferencesMenu.class.getSimpleName());
		if (prev != null) {
			mFragmentManager.beginTransaction().show(prev).commit();
		} else {
			show(null);
		}
	}

	@Override
	public void onShow(String tag) {
		// Runs when a child appears; it hides this fragment so only the child is visible.
		Fragment prev = mFragmentManager.findFragmentByTag(PreferencesMenu.class.getSimpleName());
		if (prev != null) {
			mFragmentManager.beginTransaction().hide(prev).commit();
		}
	}


	private void setTypeFace(TextView v) {
		v.setTypeface(GameManager.getInstance().getFont(Utils.FONT_GENERAL, (byte) 0));
	}

	@Override
	public boolean close() {
		return backAction();
	}
	
	/**
	 * Unlike backAction, this does not stop at the child: it destroys any child and then always
	 * removes this fragment.
	 */
	@Override
	public void destroy() {

		if (mChild != null) {
			mChild.destroy();
			mChild = null;
		}

		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.remove(mSelf);
		mFragmentTransaction.commit();

	}

	/**
	 * A modal dialog for choosing the best-attacker or best-defender victory condition. The choice
	 * is applied at once or saved as a delayed change, depending on its checkbox.
	 */
	private class VictoryConditionsDialog extends Dialog implements IMenuItem<FragmentManager> {
		
		private CheckBox mChkApplyImmediately;
		private int startValue;
		private Button btnOk;
		private Button btnCancel;

		public VictoryConditionsDialog(final Context context) {

			super(context, R.style.MahDialogTheme);

			setContentView(R.layout.prefs_dialog_victory_conditions);
			
			// ******  Handle rotation if necessary
			if (getParentFragment() instanceof GameEndMenu) {
				LinearLayout layout = (LinearLayout)findViewById(R.id.menu_view_layout);
				layout.setRotation(mGameManager.getUserViewRotation());
			}
			
            final RadioButton bestAttacker = (RadioButton) findViewById(R.id.bestAttacker);
            final RadioButton bestDefender = (RadioButton) findViewById(R.id.bestDefender);
            final GamePreferences gamePreferences = mGameManager.getGamePreferences();
            
            // ******  Defining the dialog's value
            startValue = gamePreferences.getValue(gamePreferences.PREF_VICTORY_CONDITIONS_KEY, Byte.class);
            if(startValue == Utils.VICTORY_CONDITION_BEST_ATTACKER)
            {
            	bestAttacker.setChecked(true);
            }
            else
            {
            	bestDefender.setChecked(true);
            }
            
            // ******  Apply changes immediately or after game is over
            mChkApplyImmediately = (CheckBox) findViewById(R.id.chkApplyImmediately);
            // Starts unchecked each time, so by default the change is delayed.
            mChkApplyImmediately.setChecked(false);
            
            // *****  Press on the OK button
            btnOk = (Button) findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// *****  Play the default / OK sound
					mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

	            	int newValue;	
            		if(bestAttacker.isChecked())
            		{
            			newValue = Utils.VICTORY_CONDITION_BEST_ATTACKER;
            		}
            		else
            		{
            			newValue = Utils.VICTORY_CONDITION_BEST_DEFENDER;
            		}
            		
            		 // *****  Apply now or later
                    if(mChkApplyImmediately.isChecked()) {
    					gamePreferences.resetDelayedVictoryCondition();
						gamePreferences.onUserChangePreference(gamePreferences.PREF_VICTORY_CONDITIONS_KEY, (byte)newValue); 
                    	updateVictoryConditionPrefSummary((byte)newValue);
                    } else if (startValue != newValue) {
                    	gamePreferences.saveDelayedVictoryCondition(newValue);
                    	updateVictoryConditionPrefSummary((byte)startValue);
                    }
                    
                    dismiss();
                    // dismiss() alone does not pass through the outer backAction, so mChild is
                    // cleared here by hand.
                    mChild = null;
				}
			});
            
            // *****  Press on the CANCEL button
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// *****  Play the default / OK sound
					mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
					
					dismiss();
				    mChild = null;
				}
			});
            
            TextView playMode = (TextView)findViewById(R.id.play_mode);

            setTypeFace(btnCancel);
        	setTypeFace(btnOk);
    	   	setTypeFace(bestAttacker);
    	   	setTypeFace(bestDefender);
    		setTypeFace(playMode);
		}


		/**
		 * Always returns false; these dialogs are shown with Dialog.show() instead.
		 */
		@Override
		public boolean show(FragmentManager item) {
			return false;
		}


		@Override
		public void resumeState(Stack<Class> stack) {
			
		}


		@Override
		public void saveState(Stack<Class> stack) {
			// Pushes its class so onResume can rebuild it through the (PreferencesMenu, Context)
			// constructor.
			stack.push(this.getClass());
		}


		@Override
		public boolean backAction() {
			
			// Always reports true, so the outer backAction clears mChild.
			dismiss();
			return true;
		}


		@Override
		public void closeAll() {
			backAction();
		}


		@Override
		public boolean close() {
			return backAction();
		}

		@Override
		public void destroy() {

			dismiss();
		}
	}

    /**
     * A modal dialog that picks the max score from 1 to 99. Like the victory dialog, it either
     * applies the value now or saves it as delayed.
     */
    private class MaxScoreDialog extends Dialog implements IMenuItem<FragmentManager> {
        private NumberPicker mNumberPicker;
        private int startValue;
		private CheckBox mChkApplyImmediately;
		private Button btnOk;
		private Button btnCancel;

        public MaxScoreDialog(final Context context) {

			super(context, R.style.MahDialogTheme);

			setContentView(R.layout.prefs_dialog_maxscore);
			
			// ******  Handle rotation if necessary
			if (getParentFragment() instanceof GameEndMenu) {
				LinearLayout layout = (LinearLayout)findViewById(R.id.menu_view_layout);
				layout.setRotation(mGameManager.getUserViewRotation());
			}

			mNumberPicker = new NumberPicker(context);
			mNumberPicker = (NumberPicker)findViewById(R.id.numberPicker);
			// Stops the picker's text field from taking focus, so the value changes by scrolling
			// rather than by typing.
			mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            mNumberPicker.setMinValue(1);
            // The upper bound of 99 keeps the later (byte) casts of the chosen value in range.
            mNumberPicker.setMaxValue(99);

            final GamePreferences gamePreferences = mGameManager.getGamePreferences();
            startValue = gamePreferences.getValue(gamePreferences.PREF_MAX_SCORE_KEY, Byte.class);
            mNumberPicker.setValue(startValue);

            mChkApplyImmediately = (CheckBox) findViewById(R.id.chkApplyImmediately);
            mChkApplyImmediately.setChecked(false);

            btnOk = (Button) findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// *****  Play the default / OK sound
					mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);
					
					int newValue = mNumberPicker.getValue();
				        
					 // *****  Apply now or later
                    if(mChkApplyImmediately.isChecked()) {
    					gamePreferences.resetDelayedMaxScore();
						gamePreferences.onUserChangePreference(gamePreferences.PREF_MAX_SCORE_KEY, (byte)newValue); 
                    	updateMaxScorePrefSummary((byte)newValue);
                    } else if (startValue != newValue) {
                    	gamePreferences.saveDelayedMaxScore(newValue);
                    	updateMaxScorePrefSummary((byte)startValue);
                    }
                    
                    dismiss();
                    mChild = null;
				}
			});
            setTypeFace(btnOk);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// *****  Play the default / OK sound
					mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

					dismiss();
				    mChild = null;
				}
			});
            setTypeFace(btnCancel);
        }

		@Override
		public boolean show(FragmentManager item) {
			return false;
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

			dismiss();
			return true;
		}

		@Override
		public void closeAll() {
			backAction();
		}

		@Override
		public boolean close() {
			return backAction();
		}

		@Override
		public void destroy() {

			dismiss();
		}
    }

    /**
     * A modal dialog that sets the max speed with a seek bar. It has no delayed option; OK writes
     * the value at once.
     */
    private class SeekSpeedDialog extends Dialog implements IMenuItem<FragmentManager> {
        private SeekBar mSeekBar;

        public SeekSpeedDialog(final Context context) {

			super(context, R.style.MahDialogTheme);

			setContentView(R.layout.prefs_dialog_seekspeed);
			
			// ******  Handle rotation if necessary
			if (getParentFragment() instanceof GameEndMenu) {
				LinearLayout layout = (LinearLayout)findViewById(R.id.menu_view_layout);
				layout.setRotation(mGameManager.getUserViewRotation());
			}
			
            mSeekBar = (SeekBar) findViewById(R.id.seekBar);
            mSeekBar.setScrollBarStyle(android.R.style.Widget_DeviceDefault_SeekBar);
            
            // *****  Defining some starting preference values
            final GamePreferences gamePreferences = mGameManager.getGamePreferences();
            float progress = gamePreferences.getValue(gamePreferences.PREF_MAX_SPEED_KEY, Float.class);
            // The seek bar starts at 0 while speeds start at 10, so a stored 150 sets progress
            // 140.
            mSeekBar.setProgress((int) progress - 10);	// Should subtract by 10 since the minimum range value is 10

            final Button btnOk = (Button) findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// *****  Play the default / OK sound
					mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

				    // Undoes the offset applied when the dialog opened, so progress 140 is stored
				    // as 150.
				    float newValue = (mSeekBar.getProgress()) + 10;
					gamePreferences.changePreference(gamePreferences.PREF_MAX_SPEED_KEY, newValue, false);
					
					// Queues the same task that the receiver's CHANGE_GAME_SPEED case handles,
					// where the summary is re-read from preferences.
					mGameManager.addTask(Task.CHANGE_GAME_SPEED.getIntent());
				    
				    // ******  Closes dialog
                    dismiss();
            	    
                    //****** no dialog/screen on top
                    mChild = null;
            	}

			});

            final Button btnCancel = (Button) findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// *****  Play the default / OK sound
					mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CLICK);

					dismiss();
				    mChild = null;
				}
			});
            setTypeFace(btnCancel);
        	setTypeFace(btnOk);
        }

		@Override
		public boolean show(FragmentManager item) {
			return false;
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

			// Like the other dialogs, it always returns true so the outer backAction clears
			// mChild.
			dismiss();
			return true;
		}

		@Override
		public void closeAll() {
			backAction();
		}

		@Override
		public boolean close() {
			return backAction();
		}

		@Override
		public void destroy() {

			dismiss();
		}
    }
}
