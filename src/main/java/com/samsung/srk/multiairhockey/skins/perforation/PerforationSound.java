/*
 * Maps each SkinSound event to an R.raw resource id for this skin. Every method is a constant
 * return with no state, so calls can come in any order and yield the same id every time.
 */
package com.samsung.srk.multiairhockey.skins.perforation;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.skins.SkinSound;

public final class PerforationSound implements SkinSound {

    @Override
    public int collisionPuckStick() {
        return R.raw.plastic_collision_puck_stick;
    }

    @Override
    public int collisionPuckWall() {
        return R.raw.plastic_collision_puck_wall;
    }

    @Override
    public int collisionPuckGoalpost() {
        return R.raw.plastic_collision_puck_goalpost;
    }

    @Override
    public int goal() {
        return R.raw.plastic_goal;
    }

    @Override
    public int touch() {
        // The ids returned by touch, menuOpen, connection and intro_music have no skin prefix in
        // their names, unlike the other ten methods here.
        return R.raw.touch;
    }

    @Override
    public int menuOpen() {
        return R.raw.menu_open;
    }

    @Override
    public int slide() {
        return R.raw.plastic_slide;
    }

    @Override
    public int puckAppear() {
        return R.raw.plastic_puck_appear;
    }

    @Override
    public int puckExplosion() {
        return R.raw.plastic_puck_explosion;
    }

    @Override
    public int showScore() {
        return R.raw.plastic_score;
    }

    @Override
    public int connection() {
        return R.raw.connection;
    }

    @Override
    public int gameOver() {
        return R.raw.plastic_game_over;
    }

    @Override
    public int intro_music() {
        return R.raw.intro_music;
    }

    @Override
    public int backgroundMusic() {
        return R.raw.plastic_game_music;
    }
}
