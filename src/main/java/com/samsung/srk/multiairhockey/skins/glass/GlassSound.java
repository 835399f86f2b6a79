/*
 * Supplies the glass skin's sounds as Android R.raw resource ids, which the Skin enum pairs with
 * GlassDrawable. Each method returns one constant id, and the class keeps no state.
 */
package com.samsung.srk.multiairhockey.skins.glass;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.skins.SkinSound;

public final class GlassSound implements SkinSound {

    /**
     * The three collision methods return separate glass resources for stick, wall and goalpost
     * hits.
     */
    @Override
    public int collisionPuckStick() {
        return R.raw.glass_collision_puck_stick;
    }

    @Override
    public int collisionPuckWall() {
        return R.raw.glass_collision_puck_wall;
    }

    @Override
    public int collisionPuckGoalpost() {
        return R.raw.glass_collision_puck_goalpost;
    }

    @Override
    public int goal() {
        return R.raw.glass_goal;
    }

    /**
     * touch, menuOpen, connection and intro_music return ids without the glass prefix, unlike the
     * collision, goal and puck sounds.
     */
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
        return R.raw.glass_slide;
    }

    @Override
    public int puckAppear() {
        return R.raw.glass_puck_appear;
    }

    @Override
    public int puckExplosion() {
        return R.raw.glass_puck_explosion;
    }

    @Override
    public int showScore() {
        return R.raw.glass_score;
    }

    @Override
    public int connection() {
        return R.raw.connection;
    }

    @Override
    public int gameOver() {
        return R.raw.glass_game_over;
    }

    @Override
    public int intro_music() {
        return R.raw.intro_music;
    }

    /**
     * Returns the in-game music id glass_game_music, which is separate from the intro_music id
     * above.
     */
    @Override
    public int backgroundMusic() {
        return R.raw.glass_game_music;
    }
}
