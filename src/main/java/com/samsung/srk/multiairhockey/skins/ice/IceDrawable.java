/*
 * Supplies the ice look of the game as Android resource ids: each method returns either one
 * R.drawable id or an array of ids. The class holds no state, so its methods can be called in any
 * order and from any instance with the same result. Frame arrays list ids in ascending numeric
 * suffix, so index i is the i-th image of a sequence. Every array is newly allocated on each call,
 * so a caller may reorder or overwrite its copy without affecting later calls.
 */
package com.samsung.srk.multiairhockey.skins.ice;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.skins.SkinDrawable;

/**
 * Final and without fields; it depends only on the SkinDrawable contract and the generated R
 * class, so renaming or deleting one of these image resources fails at compile time here rather
 * than at run time.
 */
public final class IceDrawable implements SkinDrawable {

	@Override
	public int puck() {
		// The single-image methods below each return one constant id with no lookup or fallback.
		return R.drawable.puck_ice;
	}

	@Override
	public int stickOff() {
		return R.drawable.stick_off_ice;
	}

	@Override
	public int stickOn() {
		return R.drawable.stick_on_ice;
	}

	@Override
	public int stickSplash() {
		return R.drawable.stick_hit_ice;
	}

	@Override
	public int verticalWall() {
		return R.drawable.vertical_wall_land_1280_ice;
	}

	@Override
	public int horizontalWall() {
		return R.drawable.horizontal_wall_land_1280_ice;
	}

	@Override
	public int background() {
		return R.drawable.background_ice;
	}

	@Override
	public int goalsMark() {
		return R.drawable.goals_mark_ice;
	}

	@Override
	public int[] wallSplash() {
		// Eight wall-splash frames, suffixes 00000 to 00007, so index 0 is the first image and
		// index 7 the last.
		return new int[] { R.drawable.wall_splash_00000_ice, R.drawable.wall_splash_00001_ice, R.drawable.wall_splash_00002_ice, R.drawable.wall_splash_00003_ice, R.drawable.wall_splash_00004_ice, R.drawable.wall_splash_00005_ice, R.drawable.wall_splash_00006_ice, R.drawable.wall_splash_00007_ice };
	}

	@Override
	public int squareCorner() {
		return R.drawable.corner_1280_ice;
	}

	@Override
	public int ballCorner() {
		return R.drawable.corner_ball_ice;
	}

	@Override
	public int puckSplash() {
		return R.drawable.puck_ice_hit;
	}

	@Override
	public int[] goalSparks() {
		// Fourteen frames, suffixes 00000 to 00013; sequence lengths differ from method to method,
		// so callers need the array's length rather than a shared frame count.
		return new int[] { R.drawable.goal_sparks_00000_ice, R.drawable.goal_sparks_00001_ice, R.drawable.goal_sparks_00002_ice, R.drawable.goal_sparks_00003_ice, R.drawable.goal_sparks_00004_ice, R.drawable.goal_sparks_00005_ice, R.drawable.goal_sparks_00006_ice, R.drawable.goal_sparks_00007_ice, R.drawable.goal_sparks_00008_ice, R.drawable.goal_sparks_00009_ice, R.drawable.goal_sparks_00010_ice, R.drawable.goal_sparks_00011_ice, R.drawable.goal_sparks_00012_ice, R.drawable.goal_sparks_00013_ice };
	}

	@Override
	public int[] puckShowAnimation() {
		// Twenty frames, suffixes 00000 to 00019, the longest sequence this class returns.
		return new int[] { R.drawable.puck_appear_00000_ice, R.drawable.puck_appear_00001_ice, R.drawable.puck_appear_00002_ice, R.drawable.puck_appear_00003_ice, R.drawable.puck_appear_00004_ice, R.drawable.puck_appear_00005_ice, R.drawable.puck_appear_00006_ice, R.drawable.puck_appear_00007_ice, R.drawable.puck_appear_00008_ice, R.drawable.puck_appear_00009_ice, R.drawable.puck_appear_00010_ice, R.drawable.puck_appear_00011_ice, R.drawable.puck_appear_00012_ice, R.drawable.puck_appear_00013_ice, R.drawable.puck_appear_00014_ice, R.drawable.puck_appear_00015_ice, R.drawable.puck_appear_00016_ice, R.drawable.puck_appear_00017_ice, R.drawable.puck_appear_00018_ice, R.drawable.puck_appear_00019_ice };
	}

	@Override
	public int puckTail() {
		return R.drawable.puck_tail_ice;
	}

	@Override
	public int[] cornerSplashAnimation() {
		// Eight frames for the square corner, matching the eight listed for the round corner
		// below.
		return new int[] { R.drawable.corner_sparks_00000_ice, R.drawable.corner_sparks_00001_ice, R.drawable.corner_sparks_00002_ice, R.drawable.corner_sparks_00003_ice, R.drawable.corner_sparks_00004_ice, R.drawable.corner_sparks_00005_ice, R.drawable.corner_sparks_00006_ice, R.drawable.corner_sparks_00007_ice };
	}
	
	@Override
	public int[] cornerBallSplashAnimation() {
		// Eight frames, suffixes 00000 to 00007, built from the corner_ball_sparks images rather
		// than corner_sparks.
		return new int[] { R.drawable.corner_ball_sparks_00000_ice, R.drawable.corner_ball_sparks_00001_ice, R.drawable.corner_ball_sparks_00002_ice, R.drawable.corner_ball_sparks_00003_ice, R.drawable.corner_ball_sparks_00004_ice, R.drawable.corner_ball_sparks_00005_ice, R.drawable.corner_ball_sparks_00006_ice, R.drawable.corner_ball_sparks_00007_ice };
	}

	@Override
	public int[] playerIconAppearAnimation() {
		// Thirteen frames, suffixes 00000 to 00012.
		return new int[] { R.drawable.player_icon_appear_00000_ice, R.drawable.player_icon_appear_00001_ice, R.drawable.player_icon_appear_00002_ice, R.drawable.player_icon_appear_00003_ice, R.drawable.player_icon_appear_00004_ice, R.drawable.player_icon_appear_00005_ice, R.drawable.player_icon_appear_00006_ice, R.drawable.player_icon_appear_00007_ice, R.drawable.player_icon_appear_00008_ice, R.drawable.player_icon_appear_00009_ice, R.drawable.player_icon_appear_00010_ice, R.drawable.player_icon_appear_00011_ice, R.drawable.player_icon_appear_00012_ice };
	}

	@Override
	public int[] playerSelectionAppearAnimation() {
		// Twelve frames whose ids carry no _ice suffix, unlike the sequences above.
		return new int[] { R.drawable.player_selection_appear_00000, R.drawable.player_selection_appear_00001, R.drawable.player_selection_appear_00002, R.drawable.player_selection_appear_00003, R.drawable.player_selection_appear_00004, R.drawable.player_selection_appear_00005, R.drawable.player_selection_appear_00006, R.drawable.player_selection_appear_00007, R.drawable.player_selection_appear_00008, R.drawable.player_selection_appear_00009, R.drawable.player_selection_appear_00010, R.drawable.player_selection_appear_00011 };
	}

	@Override
	public int[] playerSelectionAnimation() {
		// Twelve frames, suffixes 00000 to 00011, also without the _ice suffix.
		return new int[] { R.drawable.player_selection_00000, R.drawable.player_selection_00001, R.drawable.player_selection_00002, R.drawable.player_selection_00003, R.drawable.player_selection_00004, R.drawable.player_selection_00005, R.drawable.player_selection_00006, R.drawable.player_selection_00007, R.drawable.player_selection_00008, R.drawable.player_selection_00009, R.drawable.player_selection_00010, R.drawable.player_selection_00011 };
	}

	@Override
	public int[] playerIcon() {
		// Six ids, player_icon_00 to player_icon_05, so the array index equals the number in each
		// name; none of them has the _ice suffix.
		return new int[] { R.drawable.player_icon_00, R.drawable.player_icon_01, R.drawable.player_icon_02, R.drawable.player_icon_03, R.drawable.player_icon_04, R.drawable.player_icon_05 };
	}

	@Override
	public int scoreBar() {
		return R.drawable.score_bar_ice;
	}

	@Override
	public int goal() {
		return R.drawable.goal_ice;
	}
	
	@Override
	public int lines() {
		return R.drawable.lines_ice;
	}

	@Override
	public int btnScoreOff() {
		return R.drawable.btn_score_off_ice;
	}

	@Override
	public int btnScoreOn() {
		return R.drawable.btn_score_on_ice;
	}

	/**
	 * Returns a 5-by-3 table: rows are, in order, ai, multiplayer, sound, music and radar, and
	 * columns are off, focus and on. For example icons[2][1] is the sound button in its focus
	 * state and icons[4][2] the radar button when on.
	 */
	@Override
	public int[][] quickButtons() {
		// The three-element rows allocated here are each replaced by the assignments below; the
		// declared size only fixes the outer length at five.
		int[][] icons = new int[5][3];
		icons[0] = new int[] {R.drawable.btn_quick_menu_ai_ice_off, R.drawable.btn_quick_menu_ai_ice_focus, R.drawable.btn_quick_menu_ai_ice_on};
		icons[1] = new int[] {R.drawable.btn_quick_menu_multiplayer_ice_off, R.drawable.btn_quick_menu_multiplayer_ice_focus, R.drawable.btn_quick_menu_multiplayer_ice_on};
		icons[2] = new int[] {R.drawable.btn_quick_menu_sound_ice_off, R.drawable.btn_quick_menu_sound_ice_focus, R.drawable.btn_quick_menu_sound_ice_on};
		icons[3] = new int[] {R.drawable.btn_quick_menu_music_ice_off, R.drawable.btn_quick_menu_music_ice_focus, R.drawable.btn_quick_menu_music_ice_on};
		icons[4] = new int[] {R.drawable.btn_quick_menu_radar_ice_off, R.drawable.btn_quick_menu_radar_ice_focus, R.drawable.btn_quick_menu_radar_ice_on};
		return icons;
	}

	@Override
	public int btnMenuOff() {
		return R.drawable.btn_menu_off_ice;
	}

	@Override
	public int btnMenuOn() {
		return R.drawable.btn_menu_on_ice;
	}

	@Override
	public int[] getConnectionAnimation() {
		// Twelve connection frames, suffixes 00000 to 00011, without the _ice suffix.
		return new int[] { R.drawable.connection_00000, R.drawable.connection_00001, R.drawable.connection_00002, R.drawable.connection_00003, R.drawable.connection_00004, R.drawable.connection_00005, R.drawable.connection_00006, R.drawable.connection_00007, R.drawable.connection_00008, R.drawable.connection_00009, R.drawable.connection_00010, R.drawable.connection_00011 };
	}

	@Override
	public int field_center() {
		return R.drawable.field_center_ice;
	}

	@Override
	public int[] puckDestroyAnimation() {
		// Thirteen explosion frames, suffixes 00000 to 00012, listed three per line.
		return new int[] {
				R.drawable.puck_explosion_00000_ice, R.drawable.puck_explosion_00001_ice, R.drawable.puck_explosion_00002_ice,
				R.drawable.puck_explosion_00003_ice, R.drawable.puck_explosion_00004_ice, R.drawable.puck_explosion_00005_ice,
				R.drawable.puck_explosion_00006_ice, R.drawable.puck_explosion_00007_ice, R.drawable.puck_explosion_00008_ice,
				R.drawable.puck_explosion_00009_ice, R.drawable.puck_explosion_00010_ice, R.drawable.puck_explosion_00011_ice,
				R.drawable.puck_explosion_00012_ice
		};
	}
	
	@Override
	public int[] userTextMessageAnimation() {
		// Fourteen frames taken from the score_goal_bg images, suffixes 00000 to 00013, so the
		// method name and the resource names differ.
		return new int[] { 
				R.drawable.score_goal_bg_00000_ice, R.drawable.score_goal_bg_00001_ice, R.drawable.score_goal_bg_00002_ice, 
				R.drawable.score_goal_bg_00003_ice, R.drawable.score_goal_bg_00004_ice, R.drawable.score_goal_bg_00005_ice, 
				R.drawable.score_goal_bg_00006_ice, R.drawable.score_goal_bg_00007_ice, R.drawable.score_goal_bg_00008_ice, 
				R.drawable.score_goal_bg_00009_ice, R.drawable.score_goal_bg_00010_ice, R.drawable.score_goal_bg_00011_ice,
				R.drawable.score_goal_bg_00012_ice, R.drawable.score_goal_bg_00013_ice
		};
	}
	@Override
	public int[] getWaveAnimation() {
		// Seven frames whose suffixes run from 00002 to 00008, so index 0 holds frame 00002 and
		// index k holds frame k+2; suffixes 00000 and 00001 are not listed.
		return new int[] {
				R.drawable.border_wave_ice_00002, R.drawable.border_wave_ice_00003, R.drawable.border_wave_ice_00004,
				R.drawable.border_wave_ice_00005, R.drawable.border_wave_ice_00006, R.drawable.border_wave_ice_00007, 
				R.drawable.border_wave_ice_00008
		};
	}

	@Override
	public int[] getObstacle() {
		// Seventeen obstacle frames, suffixes 00000 to 00016.
		return new int[] {
				R.drawable.obstacle_00000_ice, R.drawable.obstacle_00001_ice, R.drawable.obstacle_00002_ice,
				R.drawable.obstacle_00003_ice, R.drawable.obstacle_00004_ice, R.drawable.obstacle_00005_ice,
				R.drawable.obstacle_00006_ice, R.drawable.obstacle_00007_ice, R.drawable.obstacle_00008_ice,
				R.drawable.obstacle_00009_ice, R.drawable.obstacle_00010_ice, R.drawable.obstacle_00011_ice,
				R.drawable.obstacle_00012_ice, R.drawable.obstacle_00013_ice, R.drawable.obstacle_00014_ice,
				R.drawable.obstacle_00015_ice, R.drawable.obstacle_00016_ice
		};
	}

	
}
