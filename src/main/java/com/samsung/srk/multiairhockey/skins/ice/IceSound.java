/*
 * Supplies the ice sounds as Android raw resource ids: each method returns one constant R.raw id,
 * with no state, so calls may come in any order. Most ids carry an ice prefix; touch, menu_open,
 * connection and intro_music do not.
 */
package com.samsung.srk.multiairhockey.skins.ice;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.skins.SkinSound;

/**
 * Final and field-free; a missing raw resource makes this class fail to compile.
 */
public final class IceSound implements SkinSound {

	@Override
	public int collisionPuckStick() {
		return R.raw.ice_collision_puck_stick;
	}

	@Override
	public int collisionPuckWall() {
		return R.raw.ice_collision_puck_wall;
	}

	@Override
	public int collisionPuckGoalpost() {
		return R.raw.ice_collision_puck_goalpost;
	}

	@Override
	public int goal() {
		return R.raw.ice_goal;
	}

	@Override
	public int touch() {
		return R.raw.touch;
	}

	@Override
	public int menuOpen() {
		return R.raw.menu_open;
	}

	@Override
	public int slide() {
		return R.raw.ice_slide;
	}

	@Override
	public int puckAppear() {
		return R.raw.ice_puck_appear;
	}

	@Override
	public int puckExplosion() {
		return R.raw.ice_puck_explosion;
	}

	@Override
	public int showScore() {
		return R.raw.ice_score;
	}

	@Override
	public int connection() {
		// Returns the same connection id named in the drawables' getConnectionAnimation frames,
		// though here from R.raw.
		return R.raw.connection;
	}
	
	@Override
	public int gameOver() {
		return R.raw.ice_game_over;
	}

	@Override
	public int intro_music() {
		return R.raw.intro_music;
	}
	@Override
	public int backgroundMusic() {
		// Background music is the ice_game_music track, separate from the intro_music id returned
		// just above.
		return R.raw.ice_game_music;
	}	
	
}
