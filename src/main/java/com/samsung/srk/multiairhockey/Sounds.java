/*
 * Plays game sound effects and music through Android's SoundPool and MediaPlayer, picking clips
 * from the currently selected skin and obeying the sound and music switches in GamePreferences.
 * initSounds loads every effect of the skin into a SoundPool and must run before playSound, which
 * plays a clip by an integer type code that getSoundByType maps to a loaded sound ID. Background
 * music and intro music each have their own MediaPlayer. Starting background music fades the intro
 * out on a java.util.Timer and ramps the background track up with a CountDownTimer. The instance
 * registers itself as a preferences listener, so switching music off stops the background track
 * and changing the audio-source setting reloads the effects.
 */
package com.samsung.srk.multiairhockey;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Environment;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.skins.Skin;
import com.samsung.srk.multiairhockey.skins.SkinSound;
import com.samsung.srk.multiairhockey.util.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.jbox2d.common.Vec2;

public class Sounds implements GamePreferences.ValueChangeListener{
	/**
	 * Sound type codes 0 to 11, passed to playSound; getSoundByType turns each code into the
	 * matching SoundPool ID and getDefaultSoundVolume turns it into a default volume.
	 */
	public static final int SOUND_TYPE_COLLISION_PUCK_STICK = 0;
	public static final int SOUND_TYPE_COLLISION_PUCK_WALL = 1;
	public static final int SOUND_TYPE_COLLISION_PUCK_GOALPOST = 2;
	public static final int SOUND_TYPE_GOAL = 3;
	public static final int SOUND_TYPE_MENU_OPEN = 4;
	public static final int SOUND_TYPE_CLICK = 5;
	public static final int SOUND_TYPE_SLIDE = 6;
	public static final int SOUND_TYPE_PUCK_APPEAR = 7;
	public static final int SOUND_TYPE_SHOW_SCORE = 8;
	public static final int SOUND_TYPE_PUCK_EXPLOSION = 9;
	public static final int SOUND_TYPE_CONNECTION = 10;
	public static final int SOUND_TYPE_GAME_OVER = 11;
	
	/**
	 * The five levels returned by getCollisionVolume and getSlideVolume, from loudest to quietest.
	 */
	public static final float SOUND_VOLUME_EXTRA_HIGH = 1.0f;
	public static final float SOUND_VOLUME_HIGH = 0.75f;
	public static final float SOUND_VOLUME_MIDDLE = 0.5f;
	public static final float SOUND_VOLUME_LOW = 0.25f;
	public static final float SOUND_VOLUME_EXTRA_LOW = 0.1f;
	
	public static final float DEFAULT_VOLUME_GOAL = 0.3f;
	public static final float DEFAULT_VOLUME_TOUCH = 0.4f;
	public static final float BGM_DEFAULT_VOLUME = 0.4f;
	public static final float INTRO_MUSIC_DEFAULT_VOLUME = 0.25f;
	public static final float DEFAULT_VOLUME_MENU_OPEN = 0.5f;
	public static final float DEFAULT_VOLUME_PUCK_APPEAR = 0.5f;
	public static final float DEFAULT_VOLUME_SHOW_SCORE = 0.7f;
	public static final float DEFAULT_VOLUME_PUCK_EXPLOSION = 0.6f;
	public static final float DEFAULT_VOLUME_CONNECTION = 0.8f;
	public static final float DEFAULT_VOLUME_GAME_OVER = 0.3f;

	/**
	 * Number of volume steps in both fades: the background fade-in adds one twentieth of the gap
	 * on each tick, and the intro fade-out removes one twentieth of the start volume on each tick.
	 */
	private static final float TIMER_REPEAT_TIMES = 20f;	

	/**
	 * Null until initSounds runs and again after releaseSoundPool, so any playSound call in
	 * between would dereference null.
	 */
	private SoundPool mSoundPool;
	private MediaPlayer mBGMusic;
	/**
	 * Drives only the intro fade-out, while mCountDownTimer drives only the background fade-in, so
	 * the two fades never cancel each other.
	 */
	private Timer mTimer;
	private boolean bIsBGMPaused = false;
	private boolean bIsIntroPaused = false;
	/**
	 * Sound IDs returned by SoundPool.load for the current skin; they are only valid for the pool
	 * that created them and are reassigned on every initSounds.
	 */
	private int mSCollisionPuckStick;
	private int mSCollisionPuckWall;
	private int mSCollisionPuckGoalpost;
	private int mSGoal;
	private int mSTouch;	
	private int mSMenuOpen;
	private int mSSlide;
	private int mSPuckAppear;
	private int mSShowScore;
	private int mSPuckExplosion;
	private int mSConnection;
	private int mSGameOver;

	private Context mContext;
	private MediaPlayer mIntroMusic;
	private final GamePreferences mGamePreferences;
	private final GameManager mGameManager = GameManager.getInstance();
	private CountDownTimer mCountDownTimer;

	public Sounds(Context context, GamePreferences gamePreferences) {
		mContext = context;
		mGamePreferences = gamePreferences;
		// Registering here means onValueChanged is called for preference changes for as long as
		// the preferences object holds this listener.
		mGamePreferences.addValueChangeListener(this);
	}

	public void initSounds() {
		// Releases the old pool first so switching skins does not leave a second pool holding
		// loaded clips.
		releaseSoundPool();		
		// Allows up to 10 effects playing at once on the music stream, so effects and background
		// music follow the same volume control.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		Skin skinEnum = Skin.translate(mGamePreferences.getValue(mGamePreferences.PREF_SKIN_KEY,Byte.class));
		SkinSound skinSound = skinEnum.getSounds();
		mSCollisionPuckStick = mSoundPool.load(mContext, skinSound.collisionPuckStick(), 1);
		mSCollisionPuckWall = mSoundPool.load(mContext, skinSound.collisionPuckWall(), 1);
		mSCollisionPuckGoalpost = mSoundPool.load(mContext, skinSound.collisionPuckGoalpost(), 1);
		mSGoal = mSoundPool.load(mContext, skinSound.goal(), 1);
		mSTouch = mSoundPool.load(mContext, skinSound.touch(), 1);
		mSMenuOpen = mSoundPool.load(mContext, skinSound.menuOpen(), 1);
		mSSlide = mSoundPool.load(mContext, skinSound.slide(), 1);
		mSPuckAppear = mSoundPool.load(mContext, skinSound.puckAppear(), 1);
		mSShowScore = mSoundPool.load(mContext, skinSound.showScore(), 1);
		mSPuckExplosion = mSoundPool.load(mContext, skinSound.puckExplosion(), 1);
		mSConnection = mSoundPool.load(mContext, skinSound.connection(), 1);
		mSGameOver = mSoundPool.load(mContext, skinSound.gameOver(), 1);
	}

	/**
	 * Uses the caller's volume, for example from getCollisionVolume, and unlike the one-argument
	 * overload it stays silent for every type while the game is paused.
	 */
	public void playSound(int soundType, float volume) {
		if (mGamePreferences.getValue(mGamePreferences.PREF_SOUNDS_ON_OFF_KEY, Boolean.class) && !mGameManager.isPaused()) {
			mSoundPool.play(getSoundByType(soundType), volume, volume, 0, 0, 1f);
		}
	}	

	public void playSound(int soundType) {		
		float defaultVolume = getDefaultSoundVolume(soundType);
		// Click, menu-open and game-over sounds are the only types still allowed while the game is
		// paused.
		if (mGamePreferences.getValue(mGamePreferences.PREF_SOUNDS_ON_OFF_KEY, Boolean.class) && 
				(!mGameManager.isPaused() || 
						(soundType == SOUND_TYPE_CLICK) || 						
						(soundType == SOUND_TYPE_MENU_OPEN) || 
						(soundType == SOUND_TYPE_GAME_OVER))) {
			// On a goal the music drops to a third (0.4 / 3 ≈ 0.133), waits 3000 ms, then climbs
			// back over 2000 ms in steps of (0.4 − 0.133) / 20 ≈ 0.0133 until onFinish sets it to
			// 0.4.
			if (soundType == SOUND_TYPE_GOAL && mBGMusic != null && mBGMusic.isPlaying()){				
				mBGMusic.setVolume(BGM_DEFAULT_VOLUME/3f, BGM_DEFAULT_VOLUME/3f);
				final float BGM_VOLYME = BGM_DEFAULT_VOLUME/3f;
					increaseBGMVolumeSmoothly(3000, 2000, BGM_VOLYME, 3);
			}
			mSoundPool.play(getSoundByType(soundType), defaultVolume, defaultVolume, 0, 0, 1f);
		}
	}

	private int getSoundByType(int soundType) {
		// Returns -1 for any code outside the twelve cases.
		int sound = -1;
		switch (soundType) {
		case SOUND_TYPE_COLLISION_PUCK_GOALPOST: {
			sound = mSCollisionPuckGoalpost;
			break;
		}	
		case SOUND_TYPE_COLLISION_PUCK_STICK: {
			sound = mSCollisionPuckStick;
			break;
		}
		case SOUND_TYPE_COLLISION_PUCK_WALL: {
			sound = mSCollisionPuckWall;
			break;
		}
		case SOUND_TYPE_GOAL: {
			sound = mSGoal;
			break;
		}
		case SOUND_TYPE_CLICK: {
			sound = mSTouch;
			break;
		}
		case SOUND_TYPE_MENU_OPEN: {
			sound = mSMenuOpen;
			break;
		}
		case SOUND_TYPE_SLIDE: {
			sound = mSSlide;
			break;
		}
		case SOUND_TYPE_PUCK_APPEAR: {
			sound = mSPuckAppear;
			break;
		}
		case SOUND_TYPE_SHOW_SCORE: {
			sound = mSShowScore;
			break;
		}
		case SOUND_TYPE_PUCK_EXPLOSION: {
			sound = mSPuckExplosion;
			break;
		}
		case SOUND_TYPE_CONNECTION: {
			sound = mSConnection;
			break;
		}
		case SOUND_TYPE_GAME_OVER: {
			sound = mSGameOver;
			break;
		}
		}
		return sound;
	}

	private float getDefaultSoundVolume(int soundType) {
		// Collision and slide types have no case here, so they get -1.
		float volume = -1;
		switch (soundType) {
		case SOUND_TYPE_CLICK: {
			volume = DEFAULT_VOLUME_TOUCH;
			break;
		}
		case SOUND_TYPE_GOAL: {
			volume = DEFAULT_VOLUME_GOAL;
			break;
		}
		case SOUND_TYPE_MENU_OPEN: {
			volume = DEFAULT_VOLUME_MENU_OPEN;
			break;
		}
		case SOUND_TYPE_PUCK_APPEAR: {
			volume = DEFAULT_VOLUME_PUCK_APPEAR;
			break;
		}
		case SOUND_TYPE_SHOW_SCORE: {
			volume = DEFAULT_VOLUME_SHOW_SCORE;
			break;
		}
		case SOUND_TYPE_PUCK_EXPLOSION: {
			volume = DEFAULT_VOLUME_PUCK_EXPLOSION;
			break;
		}
		case SOUND_TYPE_CONNECTION: {
			volume = DEFAULT_VOLUME_CONNECTION;
			break;
		}
		case SOUND_TYPE_GAME_OVER: {
			volume = DEFAULT_VOLUME_GAME_OVER;
			break;
		}
		}
		return volume;
	}

	public void releaseSoundPool(){
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	public void startBGMusic() {
		// Only stops a playing track here; each branch below releases or replaces the player
		// itself.
		if (mBGMusic != null && mBGMusic.isPlaying()) {
			mBGMusic.stop();
		}		
		if (mGamePreferences.getValue(mGamePreferences.PREF_AUDIO_FROM_EXTERNAL_STORAGE, Boolean.class)) {					
			// With the glass skin, for example, the file opened below is the external storage root
			// plus "/MAH/glass_game_music.ogg".
			String filePath = getExternalMAHStoragePath();			
			if (mBGMusic != null)
				releaseMediaPlayer();
			mBGMusic = new MediaPlayer();

			try {
				mBGMusic.setDataSource(filePath + "game_music.ogg");
				mBGMusic.prepare();
				mBGMusic.setLooping(true);				
				// Starts at one hundredth of the default (0.004), and after 500 ms climbs to 0.4
				// over 2000 ms in steps of (0.4 − 0.004) / 20 = 0.0198.
				mBGMusic.setVolume(BGM_DEFAULT_VOLUME/100f, BGM_DEFAULT_VOLUME/100f);
				mBGMusic.start();
				final float BGM_VOLYME = BGM_DEFAULT_VOLUME/100f;
			    increaseBGMVolumeSmoothly(500, 2000, BGM_VOLYME, 100);
			} catch (IOException e) {
				// If the file cannot be read, the error is only logged; the new, unprepared player
				// stays in mBGMusic and no music plays.
				e.printStackTrace();
			}
		} else {
			initBGMusic();
			mBGMusic.setVolume(BGM_DEFAULT_VOLUME/100f, BGM_DEFAULT_VOLUME/100f);
			mBGMusic.start();
			final float BGM_VOLYME = BGM_DEFAULT_VOLUME/100f;
			increaseBGMVolumeSmoothly(500, 2000, BGM_VOLYME, 100);
		}
		// A playing intro fades out over a second, while a paused one is released at once.
		if (mIntroMusic != null) {											
			if (mIntroMusic.isPlaying())
				stopIntroMusicSmoothly();
			else
				stopIntroMusicImmediately();
		}
	}

	public void resumeBGMusic() {		
		if (mBGMusic != null && isBGMusicPaused()) {			
			mBGMusic.setVolume(BGM_DEFAULT_VOLUME/100f, BGM_DEFAULT_VOLUME/100f);
			mBGMusic.start();
			final float BGM_VOLYME = BGM_DEFAULT_VOLUME/100f;
			    // Uses no start delay, so the fade back to full volume starts as soon as playback
			    // resumes.
			    increaseBGMVolumeSmoothly(0, 2000, BGM_VOLYME, 100);
			bIsBGMPaused = false;
		}
	}

	public void pauseBGMusic() {
		if (mBGMusic != null && mBGMusic.isPlaying()) {
			mBGMusic.pause();
			bIsBGMPaused = true;
		}
	}

	public void stopBGMusic() {
		releaseMediaPlayer();
		bIsBGMPaused = false;
	}

	private void initBGMusic() {
		// initBGMusic only prepares a looping player from the skin's resource; the caller is
		// responsible for starting it.
		releaseMediaPlayer();
		Skin skinEnum = Skin.translate(mGamePreferences.getValue(mGamePreferences.PREF_SKIN_KEY,Byte.class));
		SkinSound skinSound = skinEnum.getSounds();
		mBGMusic = MediaPlayer.create(mContext, skinSound.backgroundMusic());
		mBGMusic.setLooping(true);
	}

	private void releaseMediaPlayer() {
		if (mBGMusic != null) {
			if (mBGMusic.isPlaying()) {
				mBGMusic.stop();
			}
			mBGMusic.release();
			// Cancels any fade still running so its ticks stop adjusting the volume of a player
			// that no longer exists.
			if (mCountDownTimer != null)
			mCountDownTimer.cancel();
			mBGMusic = null;
		}
	}

	public boolean isBGMusicPaused() {
		// Reports false once the player has been released, even if the pause flag is still set.
		return (mBGMusic != null) ? bIsBGMPaused : false;
	}

	public boolean isGameMusicPlaying() {
		return (mBGMusic != null) ? mBGMusic.isPlaying() : false;
	}

	public void setMusicVolume(float newVolume) {
		// Volume changes are ignored while the track is paused or stopped, which also covers fade
		// ticks arriving after a pause.
		if (mBGMusic != null && mBGMusic.isPlaying())
			mBGMusic.setVolume(newVolume, newVolume);
	}

	public void startIntroMusic() {
		// Nothing is created when music is switched off, so mIntroMusic may stay null and the stop
		// and pause methods check for that.
		if (isBGMusicAllowed()) {
			Skin skinEnum = Skin.translate(mGamePreferences.getValue(mGamePreferences.PREF_SKIN_KEY,Byte.class));
			SkinSound skinSound = skinEnum.getSounds();
			mIntroMusic = MediaPlayer.create(mContext, skinSound.intro_music());
			mIntroMusic.setVolume(INTRO_MUSIC_DEFAULT_VOLUME, INTRO_MUSIC_DEFAULT_VOLUME);
			mIntroMusic.setLooping(true);
			mIntroMusic.start();
		}
	}

	public void stopIntroMusicSmoothly() {
		// With the 0.25 start volume this lowers the intro by 0.0125 every 50 ms and releases it
		// after 1000 ms.
		final long MUSIC_STOPPING_TIME_MILLISEC = 1000;
		decreaseIntroMusicVolumeSmoothly(MUSIC_STOPPING_TIME_MILLISEC, INTRO_MUSIC_DEFAULT_VOLUME);
	}

	public void stopIntroMusicImmediately() {
		// Cancelling the timer first stops pending fade ticks from touching the player that is
		// about to be released.
		if (mTimer != null)
			mTimer.cancel();
		if (mIntroMusic != null) {
			if (mIntroMusic.isPlaying())
				mIntroMusic.stop();
			mIntroMusic.release();
			mIntroMusic = null;
			bIsIntroPaused = false;
		}
	}

	public void pauseIntroMusic() {
		if (mIntroMusic != null && mIntroMusic.isPlaying()) {
			mIntroMusic.pause();
			bIsIntroPaused = true;
		}
	}

	public void resumeIntroMusic() {
		if (mIntroMusic != null && bIsIntroPaused) {
			mIntroMusic.start();
			bIsIntroPaused = false;
		}
	}
	
	/**
	 * Builds a file-name prefix under the "MAH" folder of external storage, and an unknown skin
	 * value falls back to the ice prefix.
	 */
	private String getExternalMAHStoragePath() {
		String filePath = "";
		
		switch (mGamePreferences.getValue(mGamePreferences.PREF_SKIN_KEY,Byte.class)) {
        case Utils.SKIN_ICE:
            // ice
        	filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAH/ice_";	
            break;
        case Utils.SKIN_PERFORATION:
            // plastic
        	filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAH/plastic_";	
            break;
        case Utils.SKIN_GLASS:
            // glass
        	filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAH/glass_";	
            break;        
        default:
        	filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAH/ice_";
        }
		return filePath;		
	}
	
	public void onSkinChanged() {
		// Reloads every effect and rebuilds the background player for the new skin without
		// starting it.
		initSounds();
		initBGMusic();
	}

	/**
	 * Uses the relative speed of the two bodies: for example (3, 4) against (0, 0) gives 5, below
	 * 7, so 0.1; (10, 20) against (0, 0) gives about 22.4, so 0.5.
	 */
	public float getCollisionVolume(Vec2 body1VelVec, Vec2 body2VelVec) {	
		float deltaVx = Math.abs(body1VelVec.x - body2VelVec.x);		
		float deltaVy = Math.abs(body1VelVec.y - body2VelVec.y);		

		float resV = (float) Math.sqrt(deltaVx*deltaVx + deltaVy*deltaVy);			
					
		return resV < 7 ? SOUND_VOLUME_EXTRA_LOW  : 
			   resV < 15 ? SOUND_VOLUME_LOW :  
			   resV < 30 ? SOUND_VOLUME_MIDDLE :  
			   resV < 50 ? SOUND_VOLUME_HIGH : SOUND_VOLUME_EXTRA_HIGH;								
	}

	/**
	 * Compares the change in each velocity axis on its own: a change of 40 in x and 10 in y gives
	 * 0.25, and if neither axis changes by more than 20 the result is 0.
	 */
	public float getSlideVolume(float curVx,float curVy,float prevVx,float prevVy) { 				
		float deltaVx = Math.abs(curVx-prevVx);		
		float deltaVy = Math.abs(curVy-prevVy);		
		
		return ((deltaVx > 80) || (deltaVy > 80)) ? SOUND_VOLUME_EXTRA_HIGH  : 
			   ((deltaVx > 65) || (deltaVy > 65)) ? SOUND_VOLUME_HIGH :  
			   ((deltaVx > 50) || (deltaVy > 50)) ? SOUND_VOLUME_MIDDLE :  
			   ((deltaVx > 35) || (deltaVy > 35)) ? SOUND_VOLUME_LOW : 
			   ((deltaVx > 20) || (deltaVy > 20)) ? SOUND_VOLUME_EXTRA_LOW :
				     															0;								
	}
	
	public boolean isBGMusicAllowed() {
		return mGamePreferences.getValue(mGamePreferences.PREF_MUSIC_ON_OFF_KEY, Boolean.class);
	}
	
	public boolean isMenuOpenSoundAllowed() {
		// Sounds must be on, and in a network game the sound is allowed only when
		// isMyNameBiggest() returns true.
		return mGamePreferences.getValue(mGamePreferences.PREF_SOUNDS_ON_OFF_KEY, Boolean.class) && 
				(!mGameManager.isInNet() || mGameManager.isMyNameBiggest());							
	}
	
	@Override
	public void onValueChanged(String settingName, Serializable value, boolean report) {
		if (settingName.equals(mGamePreferences.PREF_MUSIC_ON_OFF_KEY)) {		
			// Only switching music off is handled here; switching it on does not start any track.
			if (!((Boolean)value)) {					
				stopBGMusic();				
			}
		} else		
			if (settingName.equals(mGamePreferences.PREF_AUDIO_FROM_EXTERNAL_STORAGE)) {					
				// Reloads the effect pool when the audio-source setting changes, while the
				// background player is only rebuilt on its next start.
				initSounds();
			}		
	}

	private void increaseBGMVolumeSmoothly(long START_DELAY_MILLISEC,
			final long FADING_TIME_MILLISEC, final float BGM_VOLYME,final float RATIO) {
		// A ratio of 1 or less would not raise the volume, so no timer is started.
		if (RATIO <= 1) {
			return;
		}
		// Cancels a fade still in progress so two timers never step the volume at once.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (mBGMusic != null && mBGMusic.isPlaying()) {
			// The total time covers both the delay and the fade, with a tick every
			// FADING_TIME_MILLISEC / 20 ms.
			mCountDownTimer = new CountDownTimer(START_DELAY_MILLISEC + FADING_TIME_MILLISEC, FADING_TIME_MILLISEC / 20) {
				float curVolume = BGM_VOLYME;
				float volumeDelta = (BGM_VOLYME * RATIO - BGM_VOLYME) / TIMER_REPEAT_TIMES;

				@Override
				public void onTick(long millisUntilFinished) {
					// ticks during the start delay leave the volume unchanged
					if (millisUntilFinished <= FADING_TIME_MILLISEC) {
						curVolume += volumeDelta;
						setMusicVolume(curVolume);
					}
				}

				@Override
				public void onFinish() {
					// Sets the exact default volume at the end, because the number of ticks
					// CountDownTimer delivers can vary and the summed steps may fall short.
					setMusicVolume(BGM_DEFAULT_VOLUME);
				}
			}.start();
		}
	}
	
	/**
	 * The parameter shadows the class constant of the same name, so the fade starts from whatever
	 * value the caller passes.
	 */
	private void decreaseIntroMusicVolumeSmoothly(final long MUSIC_STOPPING_TIME_MILLISEC,
			final float INTRO_MUSIC_DEFAULT_VOLUME) {
		if (mIntroMusic != null) {			
			mTimer = new Timer();
			final TimerTask tick = new TimerTask() {
				private float introVolume = INTRO_MUSIC_DEFAULT_VOLUME;
				private float introVolumeDelta = INTRO_MUSIC_DEFAULT_VOLUME / TIMER_REPEAT_TIMES;
				@Override
				public void run() {					
					introVolume -= introVolumeDelta;
					// Stops setting the volume once it reaches zero or below, so no negative
					// volume is passed to the player.
					if (introVolume > 0 && mIntroMusic.isPlaying())
						mIntroMusic.setVolume(introVolume, introVolume);					
				}
			};
			final TimerTask finish = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's own thread and releases the intro player, then drops the
					// timer so a later fade creates a fresh one.
					stopIntroMusicImmediately();
					if (mTimer != null) {
						mTimer.purge();
						mTimer = null;
					}						
				}
			};
			// The tick repeats every 1000 / 20 = 50 ms for a one-second fade, and the finish task
			// fires once when that time is up.
			mTimer.schedule(tick, 0, (long) (MUSIC_STOPPING_TIME_MILLISEC / TIMER_REPEAT_TIMES));
			mTimer.schedule(finish, MUSIC_STOPPING_TIME_MILLISEC);					
		}		
	}
	
	@SuppressWarnings("unused")
	private int getSoundDuration(int soundId) {
		// Creates a temporary player only to read the clip's length in milliseconds, then releases
		// it straight away.
		MediaPlayer mp = MediaPlayer.create(mContext, soundId);
		int duration = mp.getDuration();
		mp.release();
		return duration;
	}


	
}
