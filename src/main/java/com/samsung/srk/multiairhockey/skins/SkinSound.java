/*
 * Lists the sound resource ids that a skin supplies for collisions, goals, menu actions, puck
 * events and music. Implementations only return ids and play nothing.
 */
package com.samsung.srk.multiairhockey.skins;

public interface SkinSound {

    public int collisionPuckStick();

    public int collisionPuckWall();

    public int collisionPuckGoalpost();

    public int goal();

    public int touch();

    public int menuOpen();

    public int slide();

    public int puckAppear();

    public int puckExplosion();

    public int showScore();

    public int connection();

    public int gameOver();

    public int intro_music();

    public int backgroundMusic();
}
