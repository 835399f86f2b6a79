/*
 * Supplies the Android resource identifiers that make up one skin's visuals: every SkinDrawable
 * method either returns a single R.drawable id or builds and returns an array of ids, and no image
 * is decoded or loaded here. The class has no fields, so all instances answer identically and the
 * methods may be called in any order, any number of times. Arrays stand for frame sequences whose
 * order is their index order, and quickButtons nests one row of state images per button.
 */
package com.samsung.srk.multiairhockey.skins.perforation;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.skins.SkinDrawable;

/**
 * Stateless implementation; the R ids it returns are constants generated at build time, so two
 * calls to the same method give equal values.
 */
public final class PerforationDrawable implements SkinDrawable {

    @Override
    public int puck() {
        // Single-image getters like this one return an int resource id, not a Drawable, so turning
        // the id into something drawable is left to the caller.
        return R.drawable.puck_perforation;
    }

    @Override
    public int stickOff() {
        return R.drawable.stick_off_perforation;
    }

    @Override
    public int stickOn() {
        return R.drawable.stick_on_perforation;
    }

    @Override
    public int stickSplash() {
        return R.drawable.stick_hit_perforation;
    }

    @Override
    public int verticalWall() {
        return R.drawable.vertical_wall_land_1280_perforation;
    }

    @Override
    public int horizontalWall() {
        return R.drawable.horizontal_wall_land_1280_perforation;
    }

    @Override
    public int background() {
        return R.drawable.background_perforation;
    }

    @Override
    public int goalsMark() {
        return R.drawable.goals_mark_perforation;
    }

    @Override
    public int[] wallSplash() {
        // Builds a new array on each call, so a caller may change its copy without affecting what
        // later calls return. The trailing comma after the last id is legal Java and adds no
        // element: the length stays 8, indices 0 to 7.
        return new int[]{
                R.drawable.wall_splash_00000_plastic,
                R.drawable.wall_splash_00001_plastic,
                R.drawable.wall_splash_00002_plastic,
                R.drawable.wall_splash_00003_plastic,
                R.drawable.wall_splash_00004_plastic,
                R.drawable.wall_splash_00005_plastic,
                R.drawable.wall_splash_00006_plastic,
                R.drawable.wall_splash_00007_plastic,
        };
    }

    @Override
    public int squareCorner() {
        return R.drawable.corner_1280_perforation;
    }

    @Override
    public int ballCorner() {
        return R.drawable.corner_ball_plastic;
    }

    @Override
    public int puckSplash() {
        return R.drawable.puck_perforation_hit;
    }

    @Override
    public int[] goalSparks() {
        // Fourteen frames, where index i holds the resource numbered i in its name. As a worked
        // timing, stepping one frame every 33 ms takes 14 x 33 = 462 ms to show the whole
        // sequence.
        return new int[]{
                R.drawable.goal_sparks_00000_plastic,
                R.drawable.goal_sparks_00001_plastic,
                R.drawable.goal_sparks_00002_plastic,
                R.drawable.goal_sparks_00003_plastic,
                R.drawable.goal_sparks_00004_plastic,
                R.drawable.goal_sparks_00005_plastic,
                R.drawable.goal_sparks_00006_plastic,
                R.drawable.goal_sparks_00007_plastic,
                R.drawable.goal_sparks_00008_plastic,
                R.drawable.goal_sparks_00009_plastic,
                R.drawable.goal_sparks_00010_plastic,
                R.drawable.goal_sparks_00011_plastic,
                R.drawable.goal_sparks_00012_plastic,
                R.drawable.goal_sparks_00013_plastic
        };

    }

    @Override
    public int[] puckShowAnimation() {
        // Twenty frames, the longest array returned by this class; index 19 is the last valid
        // position.
        return new int[]{
                R.drawable.puck_appear_00000_plastic,
                R.drawable.puck_appear_00001_plastic,
                R.drawable.puck_appear_00002_plastic,
                R.drawable.puck_appear_00003_plastic,
                R.drawable.puck_appear_00004_plastic,
                R.drawable.puck_appear_00005_plastic,
                R.drawable.puck_appear_00006_plastic,
                R.drawable.puck_appear_00007_plastic,
                R.drawable.puck_appear_00008_plastic,
                R.drawable.puck_appear_00009_plastic,
                R.drawable.puck_appear_00010_plastic,
                R.drawable.puck_appear_00011_plastic,
                R.drawable.puck_appear_00012_plastic,
                R.drawable.puck_appear_00013_plastic,
                R.drawable.puck_appear_00014_plastic,
                R.drawable.puck_appear_00015_plastic,
                R.drawable.puck_appear_00016_plastic,
                R.drawable.puck_appear_00017_plastic,
                R.drawable.puck_appear_00018_plastic,
                R.drawable.puck_appear_00019_plastic
        };
    }

    /**
     * Like the other single-id getters, returns the same constant on every call.
     */
    @Override
    public int puckTail() {
        return R.drawable.puck_tail_plastic;
    }

    @Override
    public int[] cornerSplashAnimation() {
        // Eight frames with a trailing comma that adds no element; the length matches wallSplash
        // and cornerBallSplashAnimation, but each method builds its own array.
        return new int[]{
                R.drawable.corner_sparks_00000_plastic,
                R.drawable.corner_sparks_00001_plastic,
                R.drawable.corner_sparks_00002_plastic,
                R.drawable.corner_sparks_00003_plastic,
                R.drawable.corner_sparks_00004_plastic,
                R.drawable.corner_sparks_00005_plastic,
                R.drawable.corner_sparks_00006_plastic,
                R.drawable.corner_sparks_00007_plastic,
        };
    }

    @Override
    public int[] cornerBallSplashAnimation() {
        // Eight frames, indices 0 to 7, allocated afresh per call like the other arrays here.
        return new int[]{
                R.drawable.corner_ball_sparks_00000_plastic,
                R.drawable.corner_ball_sparks_00001_plastic,
                R.drawable.corner_ball_sparks_00002_plastic,
                R.drawable.corner_ball_sparks_00003_plastic,
                R.drawable.corner_ball_sparks_00004_plastic,
                R.drawable.corner_ball_sparks_00005_plastic,
                R.drawable.corner_ball_sparks_00006_plastic,
                R.drawable.corner_ball_sparks_00007_plastic,
        };
    }

    @Override
    public int[] playerIconAppearAnimation() {
        // Thirteen frames, indices 0 to 12; the trailing comma after the last id does not make a
        // fourteenth entry.
        return new int[]{
                R.drawable.player_icon_appear_00000_plastic,
                R.drawable.player_icon_appear_00001_plastic,
                R.drawable.player_icon_appear_00002_plastic,
                R.drawable.player_icon_appear_00003_plastic,
                R.drawable.player_icon_appear_00004_plastic,
                R.drawable.player_icon_appear_00005_plastic,
                R.drawable.player_icon_appear_00006_plastic,
                R.drawable.player_icon_appear_00007_plastic,
                R.drawable.player_icon_appear_00008_plastic,
                R.drawable.player_icon_appear_00009_plastic,
                R.drawable.player_icon_appear_00010_plastic,
                R.drawable.player_icon_appear_00011_plastic,
                R.drawable.player_icon_appear_00012_plastic,
        };
    }

    @Override
    public int[] playerSelectionAppearAnimation() {
        // Twelve frames, the same count as playerSelectionAnimation, so an index valid in one
        // array is also valid in the other.
        return new int[]{
                R.drawable.player_selection_appear_00000,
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
                R.drawable.player_selection_appear_00011
        };
    }

    @Override
    public int[] playerSelectionAnimation() {
        // Twelve frames numbered 00000 to 00011 in their names, matching indices 0 to 11.
        return new int[]{
                R.drawable.player_selection_00000,
                R.drawable.player_selection_00001,
                R.drawable.player_selection_00002,
                R.drawable.player_selection_00003,
                R.drawable.player_selection_00004,
                R.drawable.player_selection_00005,
                R.drawable.player_selection_00006,
                R.drawable.player_selection_00007,
                R.drawable.player_selection_00008,
                R.drawable.player_selection_00009,
                R.drawable.player_selection_00010,
                R.drawable.player_selection_00011
        };
    }

    @Override
    public int[] playerIcon() {
        // Six icons, where index n holds player_icon_0n, for n from 0 to 5. A caller that picks an
        // icon by position must keep that position below 6, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return new int[]{
                R.drawable.player_icon_00,
                R.drawable.player_icon_01,
                R.drawable.player_icon_02,
                R.drawable.player_icon_03,
                R.drawable.player_icon_04,
                R.drawable.player_icon_05
        };
    }

    /**
     * Single-image getter; returns the same constant each call.
     */
    @Override
    public int scoreBar() {
        return R.drawable.score_bar_glass;
    }

    @Override
    public int goal() {
        return R.drawable.goal_plastic;
    }

    @Override
    public int lines() {
        return R.drawable.lines_plastic;
    }

    @Override
    public int btnScoreOff() {
        return R.drawable.btn_score_off_plastic;
    }

    @Override
    public int btnScoreOn() {
        return R.drawable.btn_score_on_plastic;
    }

    @Override
    public int[][] quickButtons() {
        // Five rows of three ids each, and within every row the names run off, focus, on. As a
        // worked lookup, quickButtons()[2][1] is btn_quick_menu_sound_plastic_focus and
        // quickButtons()[4][2] is btn_quick_menu_radar_plastic_on. A new outer array and new row
        // arrays are built on every call.
        return new int[][]{
                new int[]{
                        R.drawable.btn_quick_menu_ai_plastic_off,
                        R.drawable.btn_quick_menu_ai_plastic_focus,
                        R.drawable.btn_quick_menu_ai_plastic_on
                },
                new int[]{
                        R.drawable.btn_quick_menu_multiplayer_plastic_off,
                        R.drawable.btn_quick_menu_multiplayer_plastic_focus,
                        R.drawable.btn_quick_menu_multiplayer_plastic_on
                },
                new int[]{
                        R.drawable.btn_quick_menu_sound_plastic_off,
                        R.drawable.btn_quick_menu_sound_plastic_focus,
                        R.drawable.btn_quick_menu_sound_plastic_on
                },
                new int[]{
                        R.drawable.btn_quick_menu_music_plastic_off,
                        R.drawable.btn_quick_menu_music_plastic_focus,
                        R.drawable.btn_quick_menu_music_plastic_on
                },
                new int[]{
                        R.drawable.btn_quick_menu_radar_plastic_off,
                        R.drawable.btn_quick_menu_radar_plastic_focus,
                        R.drawable.btn_quick_menu_radar_plastic_on
                }
        };
    }

    @Override
    public int btnMenuOff() {
        return R.drawable.btn_menu_off_plastic;
    }

    @Override
    public int btnMenuOn() {
        return R.drawable.btn_menu_on_plastic;
    }

    @Override
    public int[] getConnectionAnimation() {
        // Twelve frames, indices 0 to 11, each holding the resource whose name carries the same
        // number.
        return new int[]{
                R.drawable.connection_00000,
                R.drawable.connection_00001,
                R.drawable.connection_00002,
                R.drawable.connection_00003,
                R.drawable.connection_00004,
                R.drawable.connection_00005,
                R.drawable.connection_00006,
                R.drawable.connection_00007,
                R.drawable.connection_00008,
                R.drawable.connection_00009,
                R.drawable.connection_00010,
                R.drawable.connection_00011
        };
    }

    @Override
    public int field_center() {
        return R.drawable.field_center_perforation;
    }

    @Override
    public int[] puckDestroyAnimation() {
        // Thirteen frames, indices 0 to 12, built fresh on every call.
        return new int[]{
                R.drawable.puck_explosion_00000_plastic,
                R.drawable.puck_explosion_00001_plastic,
                R.drawable.puck_explosion_00002_plastic,
                R.drawable.puck_explosion_00003_plastic,
                R.drawable.puck_explosion_00004_plastic,
                R.drawable.puck_explosion_00005_plastic,
                R.drawable.puck_explosion_00006_plastic,
                R.drawable.puck_explosion_00007_plastic,
                R.drawable.puck_explosion_00008_plastic,
                R.drawable.puck_explosion_00009_plastic,
                R.drawable.puck_explosion_00010_plastic,
                R.drawable.puck_explosion_00011_plastic,
                R.drawable.puck_explosion_00012_plastic
        };
    }

    @Override
    public int[] userTextMessageAnimation() {
        // Fourteen frames; the trailing comma after the last id leaves the length at 14, indices 0
        // to 13.
        return new int[]{
                R.drawable.score_goal_bg_00000_plastic,
                R.drawable.score_goal_bg_00001_plastic,
                R.drawable.score_goal_bg_00002_plastic,
                R.drawable.score_goal_bg_00003_plastic,
                R.drawable.score_goal_bg_00004_plastic,
                R.drawable.score_goal_bg_00005_plastic,
                R.drawable.score_goal_bg_00006_plastic,
                R.drawable.score_goal_bg_00007_plastic,
                R.drawable.score_goal_bg_00008_plastic,
                R.drawable.score_goal_bg_00009_plastic,
                R.drawable.score_goal_bg_00010_plastic,
                R.drawable.score_goal_bg_00011_plastic,
                R.drawable.score_goal_bg_00012_plastic,
                R.drawable.score_goal_bg_00013_plastic,
        };
    }

    @Override
    public int[] getWaveAnimation() {
        // Seven frames whose names run from 00002 to 00008, so index i holds the resource numbered
        // i + 2. For example, index 0 is border_wave_plastic_00002 and index 6 is
        // border_wave_plastic_00008.
        return new int[]{
                R.drawable.border_wave_plastic_00002,
                R.drawable.border_wave_plastic_00003,
                R.drawable.border_wave_plastic_00004,
                R.drawable.border_wave_plastic_00005,
                R.drawable.border_wave_plastic_00006,
                R.drawable.border_wave_plastic_00007,
                R.drawable.border_wave_plastic_00008
        };
    }

    @Override
    public int[] getObstacle() {
        // Sixteen frames, indices 0 to 15, where index i holds the resource numbered i in its
        // name.
        return new int[]{
                R.drawable.obstacle_00000_plastic,
                R.drawable.obstacle_00001_plastic,
                R.drawable.obstacle_00002_plastic,
                R.drawable.obstacle_00003_plastic,
                R.drawable.obstacle_00004_plastic,
                R.drawable.obstacle_00005_plastic,
                R.drawable.obstacle_00006_plastic,
                R.drawable.obstacle_00007_plastic,
                R.drawable.obstacle_00008_plastic,
                R.drawable.obstacle_00009_plastic,
                R.drawable.obstacle_00010_plastic,
                R.drawable.obstacle_00011_plastic,
                R.drawable.obstacle_00012_plastic,
                R.drawable.obstacle_00013_plastic,
                R.drawable.obstacle_00014_plastic,
                R.drawable.obstacle_00015_plastic
        };
    }
}
