/*
 * Static helpers that classify where the puck is relative to the field and pick where it
 * reappears. getNormalizedPuckLocation widens the field bounds on sides that have a wall, returns
 * a zone constant and clamps the edge-parallel coordinate of the given Vec2 in place.
 * getNonZeroRelativeCoord turns that coordinate into a fraction of the screen size, and
 * getFlyingInPuckCoordinates maps the fraction back to a point on the opposite edge. The left and
 * bottom borders are static fields that stay 0 in this class.
 */
package com.samsung.srk.multiairhockey;

import com.samsung.srk.multiairhockey.objects.Walls;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.common.Vec2;

public class FieldOperator
{
	private static float mfFieldBottomBorder = 0.0f;
	private static float mfFieldLeftBorder = 0.0f;

	// The zone is the one the puck left through; it flies in from the opposite side
	public static void getFlyingInPuckCoordinates(final byte zone, final float nonZeroRelativeCoord, float[] position)
	{
		// position needs at least two elements; a zone not listed leaves it unchanged.
		switch (zone)
		{
			case Utils.LOCATION_LEFT:
				// Example: with fScreenHeight 16 and a fraction of 0.25, a puck leaving left
				// enters at the right edge with y = 4.
				position[0] = Utils.fScreenWidth;
				position[1] = Utils.fScreenHeight * nonZeroRelativeCoord;
				break;
			case Utils.LOCATION_RIGHT:
				position[0] = mfFieldLeftBorder;
				position[1] = Utils.fScreenHeight * nonZeroRelativeCoord;
				break;
			case Utils.LOCATION_TOP:
				position[0] = Utils.fScreenWidth * nonZeroRelativeCoord;
				position[1] = mfFieldBottomBorder;
				break;
			case Utils.LOCATION_BOTTOM:
				position[0] = Utils.fScreenWidth * nonZeroRelativeCoord;
				position[1] = Utils.fScreenHeight;
				break;
			// Corner zones ignore the fraction and place the puck at the diagonally opposite
			// corner.
			case Utils.LOCATION_LEFT_TOP:
				position[0] = Utils.fScreenWidth;
				position[1] = mfFieldBottomBorder;
				break;
			case Utils.LOCATION_RIGHT_TOP:
				position[0] = mfFieldLeftBorder;
				position[1] = mfFieldBottomBorder;
				break;
			case Utils.LOCATION_LEFT_BOTTOM:
				position[0] = Utils.fScreenWidth;
				position[1] = Utils.fScreenHeight;
				break;
			case Utils.LOCATION_RIGHT_BOTTOM:
				position[0] = mfFieldLeftBorder;
				position[1] = Utils.fScreenHeight;
				break;
			case Utils.LOCATION_ON_FIELD:
				// On the field the puck gets a fixed x of 5.0 at half the screen height.
				position[0] = 5.0f;
				position[1] = Utils.fScreenHeight / 2.0f;
				break;
		}
	}

	public static float getNonZeroRelativeCoord(final byte dirtyZone, final float curX, final float curY)
	{
		// Corner and other zones return 0. Example: curX 2.5 on a width of 10 gives 0.25 for top
		// or bottom.
		float nonZeroRelativeCoord = 0;
		switch (dirtyZone)
		{
			case Utils.LOCATION_TOP:
			case Utils.LOCATION_BOTTOM:
				nonZeroRelativeCoord = curX / Utils.fScreenWidth;
				break;
			case Utils.LOCATION_LEFT:
			case Utils.LOCATION_RIGHT:
				nonZeroRelativeCoord = curY / Utils.fScreenHeight;
				break;
		}
		return nonZeroRelativeCoord;
	}

	public static byte getNormalizedPuckLocation(Vec2 currentPuckCoordinates, Walls walls)
	{
		byte dirtyZone = Utils.LOCATION_ERROR;

		float x = currentPuckCoordinates.x;
		float y = currentPuckCoordinates.y;

		float leftFieldBorderX = mfFieldLeftBorder;
		float rightFieldBorderX = Utils.fScreenWidth;

		float bottomFieldBorderY = mfFieldBottomBorder;
		float topFieldBorderY = Utils.fScreenHeight;

		// On walled sides the bound moves outward by 9 or 10 radii (1.44 or 1.6), so the puck must
		// travel further past that edge to count as out.
		float puckRadius = 0.16f;

		if (walls.hasWall(R.id.left_wall))
		{
			leftFieldBorderX -= puckRadius * 9;
		}
		if (walls.hasWall(R.id.right_wall))
		{
			rightFieldBorderX += puckRadius * 10;
		}
		if (walls.hasWall(R.id.top_wall))
		{
			topFieldBorderY += puckRadius * 10;
		}
		if (walls.hasWall(R.id.bottom_wall))
		{
			bottomFieldBorderY -= puckRadius * 9;
		}

		// Inside is tested first, then the four corners, then single edges, so a point outside on
		// both axes is a corner, not an edge.
		if (x >= leftFieldBorderX && x <= rightFieldBorderX && y <= topFieldBorderY && y >= bottomFieldBorderY)
		{
			// inside the field
			dirtyZone = Utils.LOCATION_ON_FIELD;
		}
		else if (x < leftFieldBorderX && y < bottomFieldBorderY)
		{
			dirtyZone = Utils.LOCATION_LEFT_BOTTOM;
		}
		else if (x > rightFieldBorderX && y < bottomFieldBorderY)
		{
			dirtyZone = Utils.LOCATION_RIGHT_BOTTOM;
		}
		else if (x < leftFieldBorderX && y > topFieldBorderY)
		{
			dirtyZone = Utils.LOCATION_LEFT_TOP;
		}
		else if (x > rightFieldBorderX && y > topFieldBorderY)
		{
			dirtyZone = Utils.LOCATION_RIGHT_TOP;
		}
		else if (x < leftFieldBorderX)
		{
			dirtyZone = Utils.LOCATION_LEFT;
			// Edge zones clamp the caller's Vec2 in place, not a copy.
			currentPuckCoordinates.y = getNormalizedYPosition(y, walls);
		}
		else if (x > rightFieldBorderX)
		{
			dirtyZone = Utils.LOCATION_RIGHT;
			currentPuckCoordinates.y = getNormalizedYPosition(y, walls);
		}
		else if (y > topFieldBorderY)
		{
			dirtyZone = Utils.LOCATION_TOP;
			currentPuckCoordinates.x = getNormalizedXPosition(x, walls);
		}
		else if (y < bottomFieldBorderY)
		{
			dirtyZone = Utils.LOCATION_BOTTOM;
			currentPuckCoordinates.x = getNormalizedXPosition(x, walls);
		}
		return dirtyZone;
	}

	public static float getNormalizedXPosition(float x, final Walls walls)
	{
		// Only one side is clamped per call; the right limit 9.51 is fixed rather than taken from
		// fScreenWidth. Example: x 0.2 with a left wall becomes 0.49.
		if (walls.hasWall(R.id.left_wall) && x < 0.49f)
		{
			x = 0.49f;
		}
		else if (walls.hasWall(R.id.right_wall) && x > 9.51f)
		{
			x = 9.51f;
		}
		return x;
	}

	public static float getNormalizedYPosition(float y, final Walls walls)
	{
		if (walls.hasWall(R.id.bottom_wall) && y < 0.49f)
		{
			y = 0.49f;
		}
		else if (walls.hasWall(R.id.top_wall) && y > Utils.fScreenHeight - 0.49f)
		{
			y = Utils.fScreenHeight - 0.49f;
		}
		return y;
	}
}
