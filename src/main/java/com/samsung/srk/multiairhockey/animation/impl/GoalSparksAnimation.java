package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.animation.SpriteAnimation;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

/**
 * Simple animation class which represents sparks in places where goal was achieved.
 * It requires information where the gate and puck were located for automatically positioning.
 */

public class GoalSparksAnimation extends SpriteAnimation {

  public static final int SPRITE_DURATION = 35;
  private Bitmap[] mSprites;

  public GoalSparksAnimation(DrawablesManager drawablesManager, World world, byte gate, int puckX, int puckY) {

    //analyze gate's position
    int gateX = 0, gateY = 0;
    // This looks for bodies tagged GOAL_LINE_ID. For gate code 10 it keeps searching until it finds
    // a gate within half the screen width of the puck's x, and otherwise ends with the last gate
    // found.
    for (Body b = world.getBodyList(); b != null; b = b.getNext()) {
      if (b.m_userData == null) continue;
      final int bodyID = (Integer) b.getUserData();
      final Vec2 dataCenter = b.getPosition();
      // gate body
      if (bodyID == Utils.GOAL_LINE_ID) {
        gateX = (int) (dataCenter.x * Utils.fScale * 2);
        gateY = (int) (dataCenter.y * Utils.fScale * 2);
        if (gate != 10
                || Math.abs(gateX - puckX) < GameManager.getInstance().getView().getScreenWidthPixels() / 2)
          break;
      }
    }

    mSprites = drawablesManager.mArrBmpGoalSparks;

    // Code 10 has to be turned into 0 or 1 here, since the switch below has no case for it and
    // would throw.
    if (gate == 10)
      gate = (gateX < GameManager.getInstance().getView().getScreenWidthPixels() / 2) ? (byte) 0 : (byte) 1;

    setSidePosition(gate);

    final int spriteWidth = mSprites[0].getWidth();
    final int spriteHeight = mSprites[0].getHeight();
    switch (gate) {
      case 0:
        // Sparks are centred on the puck along the gate line. For example, sprite width 64 and
        // puckY 500 give y = 468.
        setPosition(gateX, puckY - spriteWidth / 2);
        break;
      case 1:
        setPosition(gateX - spriteHeight, puckY - spriteWidth / 2);
        break;
      case 2:
        setPosition(puckX - spriteWidth / 2, gateY - spriteHeight);
        break;
      case 3:
        setPosition(puckX - spriteWidth / 2, gateY);
        break;
      default:
        throw new IllegalArgumentException("Unknown goal position: " + (int) gate);
    }
  }

  @Override
  protected Bitmap[] getSpriteArray() {
    return mSprites;
  }

  @Override
  protected int getAnimationDuration() {
    // The duration grows with the frame count at 35 ms per frame, so 20 frames take 700 ms.
    return mSprites.length * SPRITE_DURATION;
  }

  @Override
  protected boolean isInfinite() {
    return false;
  }

  @Override
  protected int getZOrder() {
    return 4;
  }
}
