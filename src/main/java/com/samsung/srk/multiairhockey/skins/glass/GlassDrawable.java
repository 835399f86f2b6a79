/*
 * Supplies the glass skin's images as Android R.drawable resource ids, which the Skin enum passes
 * on to whatever draws the table. Single-image methods return one constant id. Sequence methods
 * build and return a new array on every call, listing frames in ascending frame-number order. A
 * caller may therefore alter its copy without affecting later results. The class holds no fields,
 * so the one instance that Skin creates can serve every caller.
 */
package com.samsung.srk.multiairhockey.skins.glass;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.skins.SkinDrawable;

public final class GlassDrawable implements SkinDrawable {

    /**
     * Ids come from the generated R class, so each single-image method returns the same value on
     * every call within one build.
     */
    @Override
    public int puck() {
        return R.drawable.puck_glass;
    }

    @Override
    public int stickOff() {
        return R.drawable.stick_off_glass;
    }

    /**
     * stickOff, stickOn and stickSplash return three distinct stick images. The splash image is
     * the stick_hit_glass resource.
     */
    @Override
    public int stickOn() {
        return R.drawable.stick_on_glass;
    }

    @Override
    public int stickSplash() {
        return R.drawable.stick_hit_glass;
    }

    /**
     * The vertical and horizontal walls use separate resources, so a change to one edge's image
     * leaves the other untouched.
     */
    @Override
    public int verticalWall() {
        return R.drawable.vertical_wall_land_1280_glass;
    }

    @Override
    public int horizontalWall() {
        return R.drawable.horizontal_wall_land_1280_glass;
    }

    /**
     * background, goalsMark and lines each return one fixed id that does not depend on any game
     * state.
     */
    @Override
    public int background() {
        return R.drawable.background_glass;
    }

    @Override
    public int goalsMark() {
        return R.drawable.goals_mark_glass;
    }

    /**
     * Returns eight frames, 00000 to 00007, so index i holds wall_splash frame i. Index 8 or above
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int[] wallSplash() {
        return new int[] {
                R.drawable.wall_splash_00000_glass,
                R.drawable.wall_splash_00001_glass,
                R.drawable.wall_splash_00002_glass,
                R.drawable.wall_splash_00003_glass,
                R.drawable.wall_splash_00004_glass,
                R.drawable.wall_splash_00005_glass,
                R.drawable.wall_splash_00006_glass,
                R.drawable.wall_splash_00007_glass
        };
    }

    /**
     * There are two corner styles. squareCorner and ballCorner return different images, and
     * cornerSplashAnimation and cornerBallSplashAnimation supply the matching spark frames.
     */
    @Override
    public int squareCorner() {
        return R.drawable.corner_1280_glass;
    }

    @Override
    public int ballCorner() {
        return R.drawable.corner_ball_glass;
    }

    @Override
    public int puckSplash() {
        return R.drawable.puck_glass_hit;
    }

    /**
     * Returns fourteen frames, 00000 to 00013, so the last valid index is 13. Sequences in this
     * class differ in length, so a caller should step by each array's own length rather than by a
     * shared frame count.
     */
    @Override
    public int[] goalSparks() {
        return new int[] {
                R.drawable.goal_sparks_00000_glass,
                R.drawable.goal_sparks_00001_glass,
                R.drawable.goal_sparks_00002_glass,
                R.drawable.goal_sparks_00003_glass,
                R.drawable.goal_sparks_00004_glass,
                R.drawable.goal_sparks_00005_glass,
                R.drawable.goal_sparks_00006_glass,
                R.drawable.goal_sparks_00007_glass,
                R.drawable.goal_sparks_00008_glass,
                R.drawable.goal_sparks_00009_glass,
                R.drawable.goal_sparks_00010_glass,
                R.drawable.goal_sparks_00011_glass,
                R.drawable.goal_sparks_00012_glass,
                R.drawable.goal_sparks_00013_glass
        };
    }

    /**
     * Returns twenty frames, 00000 to 00019, the longest sequence in this class.
     */
    @Override
    public int[] puckShowAnimation() {
        return new int[] {
                R.drawable.puck_appear_00000_glass,
                R.drawable.puck_appear_00001_glass,
                R.drawable.puck_appear_00002_glass,
                R.drawable.puck_appear_00003_glass,
                R.drawable.puck_appear_00004_glass,
                R.drawable.puck_appear_00005_glass,
                R.drawable.puck_appear_00006_glass,
                R.drawable.puck_appear_00007_glass,
                R.drawable.puck_appear_00008_glass,
                R.drawable.puck_appear_00009_glass,
                R.drawable.puck_appear_00010_glass,
                R.drawable.puck_appear_00011_glass,
                R.drawable.puck_appear_00012_glass,
                R.drawable.puck_appear_00013_glass,
                R.drawable.puck_appear_00014_glass,
                R.drawable.puck_appear_00015_glass,
                R.drawable.puck_appear_00016_glass,
                R.drawable.puck_appear_00017_glass,
                R.drawable.puck_appear_00018_glass,
                R.drawable.puck_appear_00019_glass
        };
    }

    /**
     * Returns one image rather than a sequence, unlike puckShowAnimation and puckDestroyAnimation.
     */
    @Override
    public int puckTail() {
        return R.drawable.puck_tail_glass;
    }

    /**
     * Returns eight spark frames for the square corner, the same count as wallSplash.
     */
    @Override
    public int[] cornerSplashAnimation() {
        return new int[] {
                R.drawable.corner_sparks_00000_glass,
                R.drawable.corner_sparks_00001_glass,
                R.drawable.corner_sparks_00002_glass,
                R.drawable.corner_sparks_00003_glass,
                R.drawable.corner_sparks_00004_glass,
                R.drawable.corner_sparks_00005_glass,
                R.drawable.corner_sparks_00006_glass,
                R.drawable.corner_sparks_00007_glass
        };
    }

    /**
     * Returns eight spark frames for the ball corner. It is a separate array from the
     * square-corner sparks, so a caller must pick the sequence that matches the corner style it
     * draws.
     */
    @Override
    public int[] cornerBallSplashAnimation() {
        return new int[] {
                R.drawable.corner_ball_sparks_00000_glass,
                R.drawable.corner_ball_sparks_00001_glass,
                R.drawable.corner_ball_sparks_00002_glass,
                R.drawable.corner_ball_sparks_00003_glass,
                R.drawable.corner_ball_sparks_00004_glass,
                R.drawable.corner_ball_sparks_00005_glass,
                R.drawable.corner_ball_sparks_00006_glass,
                R.drawable.corner_ball_sparks_00007_glass
        };
    }

    /**
     * Returns thirteen frames, 00000 to 00012, all carrying the glass suffix.
     */
    @Override
    public int[] playerIconAppearAnimation() {
        return new int[] { R.drawable.player_icon_appear_00000_glass,
                R.drawable.player_icon_appear_00001_glass,
                R.drawable.player_icon_appear_00002_glass,
                R.drawable.player_icon_appear_00003_glass,
                R.drawable.player_icon_appear_00004_glass,
                R.drawable.player_icon_appear_00005_glass,
                R.drawable.player_icon_appear_00006_glass,
                R.drawable.player_icon_appear_00007_glass,
                R.drawable.player_icon_appear_00008_glass,
                R.drawable.player_icon_appear_00009_glass,
                R.drawable.player_icon_appear_00010_glass,
                R.drawable.player_icon_appear_00011_glass,
                R.drawable.player_icon_appear_00012_glass };
    }

    /**
     * Returns twelve frames, 00000 to 00011. Unlike most sequences here, these ids carry no glass
     * suffix.
     */
    @Override
    public int[] playerSelectionAppearAnimation() {
        return new int[] { R.drawable.player_selection_appear_00000,
                R.drawable.player_selection_appear_00001,
                R.drawable.player_selection_appear_00002,
                R.drawable.player_selection_appear_00003,
                R.drawable.player_selection_appear_00004,
                R.drawable.player_selection_appear_00005,
                R.drawable.player_selection_appear_00006,
                R.drawable.player_selection_appear_00007,
                R.drawable.player_selection_appear_00008,
                R.drawable.player_selection_appear_00009,
                R.drawable.player_selection_appear_00010,
                R.drawable.player_selection_appear_00011 };
    }

    /**
     * Returns twelve frames, 00000 to 00011, the same count as playerSelectionAppearAnimation. One
     * counter bounded by either length therefore stays in range for both.
     */
    @Override
    public int[] playerSelectionAnimation() {
        return new int[] { R.drawable.player_selection_00000, R.drawable.player_selection_00001,
                R.drawable.player_selection_00002, R.drawable.player_selection_00003,
                R.drawable.player_selection_00004, R.drawable.player_selection_00005,
                R.drawable.player_selection_00006, R.drawable.player_selection_00007,
                R.drawable.player_selection_00008, R.drawable.player_selection_00009,
                R.drawable.player_selection_00010, R.drawable.player_selection_00011 };
    }

    /**
     * Returns six images indexed 0 to 5, where index i holds player_icon_0i. For example, index 3
     * gives player_icon_03, and index 6 or above throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int[] playerIcon() {
        return new int[] {
                R.drawable.player_icon_00,
                R.drawable.player_icon_01,
                R.drawable.player_icon_02,
                R.drawable.player_icon_03,
                R.drawable.player_icon_04,
                R.drawable.player_icon_05
        };
    }

    @Override
    public int scoreBar() {
        return R.drawable.score_bar_glass;
    }

    @Override
    public int goal() {
        return R.drawable.goal_glass;
    }

    @Override
    public int lines() {
        return R.drawable.lines_glass;
    }

    /**
     * The score button's off and on images are two distinct ids, and btnMenuOff and btnMenuOn
     * follow the same pairing.
     */
    @Override
    public int btnScoreOff() {
        return R.drawable.btn_score_off_glass;
    }

    @Override
    public int btnScoreOn() {
        return R.drawable.btn_score_on_glass;
    }

    /**
     * Builds a five-by-three table. The rows are the ai, multiplayer, sound, music and radar
     * buttons, in that order. The columns are off, focus and on. For example, quickButtons()[2][1]
     * gives btn_quick_menu_sound_glass_focus and [4][2] gives the radar on image. Callers that
     * pick a row or column by position depend on both orders.
     */
    @Override
    public int[][] quickButtons() {
        return new int[][] {
                {
                        R.drawable.btn_quick_menu_ai_glass_off,
                        R.drawable.btn_quick_menu_ai_glass_focus,
                        R.drawable.btn_quick_menu_ai_glass_on
                },
                {
                        R.drawable.btn_quick_menu_multiplayer_glass_off,
                        R.drawable.btn_quick_menu_multiplayer_glass_focus,
                        R.drawable.btn_quick_menu_multiplayer_glass_on
                },
                {
                        R.drawable.btn_quick_menu_sound_glass_off,
                        R.drawable.btn_quick_menu_sound_glass_focus,
                        R.drawable.btn_quick_menu_sound_glass_on
                },
                {
                        R.drawable.btn_quick_menu_music_glass_off,
                        R.drawable.btn_quick_menu_music_glass_focus,
                        R.drawable.btn_quick_menu_music_glass_on
                },
                {
                        R.drawable.btn_quick_menu_radar_glass_off,
                        R.drawable.btn_quick_menu_radar_glass_focus,
                        R.drawable.btn_quick_menu_radar_glass_on
                }
        };
    }

    @Override
    public int btnMenuOff() {
        return R.drawable.btn_menu_off_glass;
    }

    @Override
    public int btnMenuOn() {
        return R.drawable.btn_menu_on_glass;
    }

    /**
     * Returns twelve frames, 00000 to 00011, named without a glass suffix.
     */
    @Override
    public int[] getConnectionAnimation() {
        return new int[] { R.drawable.connection_00000, R.drawable.connection_00001,
                R.drawable.connection_00002, R.drawable.connection_00003, R.drawable.connection_00004,
                R.drawable.connection_00005, R.drawable.connection_00006, R.drawable.connection_00007,
                R.drawable.connection_00008, R.drawable.connection_00009, R.drawable.connection_00010,
                R.drawable.connection_00011 };
    }

    @Override
    public int field_center() {
        return R.drawable.field_center_glass;
    }

    /**
     * Returns thirteen frames, 00000 to 00012, in ascending order.
     */
    @Override
    public int[] puckDestroyAnimation() {
        return new int[] {
                R.drawable.puck_explosion_00000_glass,
                R.drawable.puck_explosion_00001_glass,
                R.drawable.puck_explosion_00002_glass,
                R.drawable.puck_explosion_00003_glass,
                R.drawable.puck_explosion_00004_glass,
                R.drawable.puck_explosion_00005_glass,
                R.drawable.puck_explosion_00006_glass,
                R.drawable.puck_explosion_00007_glass,
                R.drawable.puck_explosion_00008_glass,
                R.drawable.puck_explosion_00009_glass,
                R.drawable.puck_explosion_00010_glass,
                R.drawable.puck_explosion_00011_glass,
                R.drawable.puck_explosion_00012_glass
        };
    }

    /**
     * Returns fourteen frames from the score_goal_bg glass resources, 00000 to 00013, the same
     * length as goalSparks.
     */
    @Override
    public int[] userTextMessageAnimation() {
        return new int[] {
                R.drawable.score_goal_bg_00000_glass,
                R.drawable.score_goal_bg_00001_glass,
                R.drawable.score_goal_bg_00002_glass,
                R.drawable.score_goal_bg_00003_glass,
                R.drawable.score_goal_bg_00004_glass,
                R.drawable.score_goal_bg_00005_glass,
                R.drawable.score_goal_bg_00006_glass,
                R.drawable.score_goal_bg_00007_glass,
                R.drawable.score_goal_bg_00008_glass,
                R.drawable.score_goal_bg_00009_glass,
                R.drawable.score_goal_bg_00010_glass,
                R.drawable.score_goal_bg_00011_glass,
                R.drawable.score_goal_bg_00012_glass,
                R.drawable.score_goal_bg_00013_glass
        };
    }

    /**
     * Returns seven frames whose numbering starts at 00002, so index i holds border_wave_glass
     * frame i+2. Index 0 is 00002, and index 6, the last, is 00008.
     */
    @Override
    public int[] getWaveAnimation() {
        return new int[] {
                R.drawable.border_wave_glass_00002,
                R.drawable.border_wave_glass_00003,
                R.drawable.border_wave_glass_00004,
                R.drawable.border_wave_glass_00005,
                R.drawable.border_wave_glass_00006,
                R.drawable.border_wave_glass_00007,
                R.drawable.border_wave_glass_00008
        };
    }

    /**
     * Returns eighteen frames, 00000 to 00017. Each call allocates another eighteen-element array,
     * so keeping one returned reference avoids repeated allocation.
     */
    @Override
    public int[] getObstacle() {
        return new int[] {
                R.drawable.obstacle_00000_glass,
                R.drawable.obstacle_00001_glass,
                R.drawable.obstacle_00002_glass,
                R.drawable.obstacle_00003_glass,
                R.drawable.obstacle_00004_glass,
                R.drawable.obstacle_00005_glass,
                R.drawable.obstacle_00006_glass,
                R.drawable.obstacle_00007_glass,
                R.drawable.obstacle_00008_glass,
                R.drawable.obstacle_00009_glass,
                R.drawable.obstacle_00010_glass,
                R.drawable.obstacle_00011_glass,
                R.drawable.obstacle_00012_glass,
                R.drawable.obstacle_00013_glass,
                R.drawable.obstacle_00014_glass,
                R.drawable.obstacle_00015_glass,
                R.drawable.obstacle_00016_glass,
                R.drawable.obstacle_00017_glass
        };
    }
}
