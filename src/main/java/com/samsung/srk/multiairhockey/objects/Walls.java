/*
 * Builds the static jbox2d bodies that bound the playing field and tracks which of the four edge
 * walls exist as a bitmask. Callers set mExistedWalls and mExistedBallCorners through the setters
 * before addToWorld, which reads them to place walls, corner squares and corner balls, and adds
 * stick barriers in a single-device game. Static helpers convert between wall bit flags and R.id
 * wall ids and step from one wall to the next clockwise or counterclockwise. setExistedWalls also
 * records which walls disappeared since the previous call.
 */
package com.samsung.srk.multiairhockey.objects;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.PhysicalBodyCreator;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;

/**
 * Walls are identified either by a single bit flag below or by an R.id wall id; most helpers
 * accept both forms.
 */
public class Walls implements IGameObject {

	/**
	 * Union of the four wall bits, 1|2|4|8; also the largest value treated as a bit flag rather
	 * than a resource id.
	 */
	public static final int ALL_WALLS = 15;

	public static final int LEFT_WALL = 1;

	public static final int TOP_WALL = 2;

	public static final int RIGHT_WALL = 4;

	public static final int BOTTOM_WALL = 8;

	public static final float WALL_WIDTH = 0.16f;

	/**
	 * 0.16 * 10 = 1.6 thick, of which only WALL_WIDTH reaches into the field for the walls placed
	 * in createWallParameters.
	 */
	public static final float NORMAL_WALL_WIDTH = WALL_WIDTH * 10;

	public static final float OUTOFBORDER_WALL_WIDTH = WALL_WIDTH * 10;

	/**
	 * 0.16 * 4.75 = 0.76, the full side of the diamond-shaped corner square.
	 */
	private static final float CORNER_SQUARE_WIDTH = WALL_WIDTH * 4.75f;

	/**
	 * The corner-ball flags reuse the wall bit values 1, 2, 4 and 8 but live in their own mask; a
	 * set flag stops addToWorld from adding a ball at that corner.
	 */
	public static final int LEFT_TOP_BALL_CORNER_EXIST_FLAG = LEFT_WALL;

	public static final int LEFT_BOTTOM_BALL_CORNER_EXIST_FLAG = TOP_WALL;

	public static final int RIGHT_TOP_BALL_CORNER_EXIST_FLAG = RIGHT_WALL;

	public static final int RIGHT_BOTTOM_BALL_CORNER_EXIST_FLAG = BOTTOM_WALL;

	/**
	 * Starts at 0, so no walls are built until setExistedWalls is called.
	 */
	private int mExistedWalls;
	private int mExistedBallCorners;

	// last removed walls in all movement. (if there are no last removed walls, will be 0)
	private int mLastRemovedWalls;

	public void addToWorld(World world) {
		// Each wall is tested by its own bit, so any subset of the four edges can be built, from
		// none to ALL_WALLS.
		if ((mExistedWalls & LEFT_WALL) > 0) {
			addWall(world, R.id.left_wall);
		}

		if ((mExistedWalls & TOP_WALL) > 0) {
			addWall(world, R.id.top_wall);
		}

		if ((mExistedWalls & RIGHT_WALL) > 0) {
			addWall(world, R.id.right_wall);
		}

		if ((mExistedWalls & BOTTOM_WALL) > 0) {
			addWall(world, R.id.bottom_wall);
		}

		// A corner square goes only where both adjoining walls exist.
		if ((mExistedWalls & LEFT_WALL) > 0 && (mExistedWalls & TOP_WALL) > 0) {
			addCornerSquare(world, 0, Utils.fScreenHeight);
		}

		if ((mExistedWalls & LEFT_WALL) > 0 && (mExistedWalls & BOTTOM_WALL) > 0) {
			addCornerSquare(world, 0, 0);
		}

		if ((mExistedWalls & TOP_WALL) > 0 && (mExistedWalls & RIGHT_WALL) > 0) {
			addCornerSquare(world, Utils.fScreenWidth, Utils.fScreenHeight);
		}

		if ((mExistedWalls & RIGHT_WALL) > 0 && (mExistedWalls & BOTTOM_WALL) > 0) {
			addCornerSquare(world, Utils.fScreenWidth, 0);
		}

		// A ball is placed only at a fully open corner, where both adjoining walls are missing and
		// the corner's flag in mExistedBallCorners is clear.
		if ((mExistedWalls & LEFT_WALL) == 0 && (mExistedWalls & TOP_WALL) == 0
				&& (mExistedBallCorners & LEFT_TOP_BALL_CORNER_EXIST_FLAG) == 0) {
			addCornerBall(world, 0, Utils.fScreenHeight);
		}

		if ((mExistedWalls & LEFT_WALL) == 0 && (mExistedWalls & BOTTOM_WALL) == 0
				&& (mExistedBallCorners & LEFT_BOTTOM_BALL_CORNER_EXIST_FLAG) == 0) {
			addCornerBall(world, 0, 0);
		}

		if ((mExistedWalls & RIGHT_WALL) == 0 && (mExistedWalls & TOP_WALL) == 0
				&& (mExistedBallCorners & RIGHT_TOP_BALL_CORNER_EXIST_FLAG) == 0) {
			addCornerBall(world, Utils.fScreenWidth, Utils.fScreenHeight);
		}

		if ((mExistedWalls & RIGHT_WALL) == 0 && (mExistedWalls & BOTTOM_WALL) == 0
				&& (mExistedBallCorners & RIGHT_BOTTOM_BALL_CORNER_EXIST_FLAG) == 0) {
			addCornerBall(world, Utils.fScreenWidth, 0);
		}
		// Stick barriers are added only when GameManager reports a single-device game.
		if (GameManager.getInstance().isSingleDeviceGame()) {
		    addSticksLimitationBarriers(world);
		}
	}

	public void setExistedWalls(int existedWalls) {
		// Only walls that existed and are gone now are reported. Going from 15 to 13 gives 2, the
		// top wall.
		mLastRemovedWalls = mExistedWalls & ~existedWalls;
		mExistedWalls = existedWalls;
	}

	public int getExistedWalls() {
		return mExistedWalls;
	}

	public int getLastRemovedWalls() {
		return mLastRemovedWalls;
	}

	/**
	 * Bits use the *_BALL_CORNER_EXIST_FLAG values; a set bit suppresses the ball at that corner.
	 */
	public void setExistedBallCorners(int existedBallCorners) {
		mExistedBallCorners = existedBallCorners;
	}

	private void addWall(World world, int wallID) {
		// Index 0 and 1 are the halved centre coordinates and 2 and 3 the half extents, as
		// produced by getWallParams.
		float[] parameters = createWallParameters(wallID);

		// The same centre pair is given both as the body position and as the fixture offset,
		// matching the halving done in getWallParams.
		Body body = world.createBody(PhysicalBodyCreator.getItemBodyDef(parameters[0], parameters[1], wallID,
				BodyType.STATIC));
		body.createFixture(PhysicalBodyCreator.getRectanglefixtureDef(parameters[0], parameters[1], 0.0f,
				parameters[2], parameters[3], 10, 0, 0, wallID));
	}

	private void addCornerSquare(World world, float x, float y) {
		Body body = world.createBody(PhysicalBodyCreator.getItemBodyDef(x, y, Utils.CORNER_SQUARE_ID, BodyType.STATIC));
		// Angle 0.785 rad is about 45 degrees, so the 0.76-wide square sits as a diamond centred
		// on the screen corner, with half extents 0.38.
		body.createFixture(PhysicalBodyCreator.getRectanglefixtureDef(0, 0, 0.785f, CORNER_SQUARE_WIDTH / 2,
				CORNER_SQUARE_WIDTH / 2, 0.5f, 0, 0, Utils.CORNER_SQUARE_ID));
	}

	private void addCornerBall(World world, float x, float y) {
		Body body = world.createBody(PhysicalBodyCreator.getItemBodyDef(x, y, Utils.CORNER_BALL_ID, BodyType.STATIC));
		// Uses WALL_WIDTH as the circle size, the same as the thickness walls reach into the
		// field.
		body.createFixture(PhysicalBodyCreator.getCirclefixtureDef(WALL_WIDTH, 1000f, 0.001f, 0.01f, Utils.CORNER_BALL_ID));
	}
	
   public void addSticksLimitationBarriers (final World world) {
        // The values follow the getWallParams layout for a full-height strip: y = H/4 and
        // half-height H/2 match wallY 0 and height H, and half-width 0.08 matches a width of
        // WALL_WIDTH.
        float[] parameters = {2.833f, Utils.fScreenHeight * 0.25f, 0.08f, Utils.fScreenHeight * 0.5f};

        Body body = world.createBody(PhysicalBodyCreator.getItemBodyDef(parameters[0], parameters[1], 
                R.id.limitation_barrier_for_first_stick, BodyType.STATIC));
        body.createFixture(PhysicalBodyCreator.getRectanglefixtureDef(parameters[0], parameters[1], 0.0f, parameters[2],
            parameters[3], 0, 0, 0, R.id.limitation_barrier_for_first_stick));
        
        // Second barrier, the same height and thickness, placed at a smaller x.
        float[] parameters2 = {2.167f, Utils.fScreenHeight * 0.25f, 0.08f, Utils.fScreenHeight * 0.5f};

        Body body2 = world.createBody(PhysicalBodyCreator.getItemBodyDef(parameters2[0], parameters2[1], 
                R.id.limitation_barrier_for_second_stick, BodyType.STATIC));
        body2.createFixture(PhysicalBodyCreator.getRectanglefixtureDef(parameters2[0], parameters2[1], 0.0f, parameters2[2],
            parameters2[3], 0, 0, 0, R.id.limitation_barrier_for_second_stick));
    }
	
	

	/**
	 * Unlike addToWorld, all four outer walls are added regardless of mExistedWalls.
	 */
	public void addOutOfBorderWalls(World world) {
		addOutOfBorderWall(world, R.id.out_of_border_wall_left);
		addOutOfBorderWall(world, R.id.out_of_border_wall_top);
		addOutOfBorderWall(world, R.id.out_of_border_wall_right);
		addOutOfBorderWall(world, R.id.out_of_border_wall_bottom);
	}

	private void addOutOfBorderWall(World world, int wallID) {
		float[] parameters = getOutOfBorderWallParameters(wallID);

		Body body = world.createBody(PhysicalBodyCreator.getItemBodyDef(parameters[0], parameters[1], wallID,
				BodyType.STATIC));
		body.createFixture(PhysicalBodyCreator.getRectanglefixtureDef(parameters[0], parameters[1], 0.0f,
				parameters[2], parameters[3], 0, 0, 0, wallID));
	}

	private float[] getOutOfBorderWallParameters(int wallID) {
		float[] parameters = null;

		// Only the four out_of_border ids have a case; any other id leaves parameters null.
		switch (wallID) {
		case R.id.out_of_border_wall_left:
			parameters = getWallParams(-2.026f, 0, OUTOFBORDER_WALL_WIDTH, Utils.fScreenHeight);
			break;
		case R.id.out_of_border_wall_top:
			// Placed above the top edge at fScreenHeight + 0.586, spanning the full screen width.
			parameters = getWallParams(0, Utils.fScreenHeight + 0.586f, Utils.fScreenWidth, OUTOFBORDER_WALL_WIDTH);
			break;
		case R.id.out_of_border_wall_right:
			parameters = getWallParams(10.586f, 0, OUTOFBORDER_WALL_WIDTH, Utils.fScreenHeight);
			break;
		case R.id.out_of_border_wall_bottom:
			parameters = getWallParams(0, -2.1859999f, Utils.fScreenWidth, OUTOFBORDER_WALL_WIDTH);
			break;
		}

		return parameters;
	}

	private float[] createWallParameters(int wallID) {
		float[] parameters = null;

		switch (wallID) {
		case R.id.left_wall:
			// Left wall spans x from -1.44 to 0.16, so only WALL_WIDTH lies inside the field and
			// 1.44 lies beyond the edge; the bottom wall is laid out the same way along y.
			parameters = getWallParams(-WALL_WIDTH * 9, 0, NORMAL_WALL_WIDTH, Utils.fScreenHeight);
			break;
		case R.id.top_wall:
			// Starts WALL_WIDTH below the top edge and extends 1.44 beyond it.
			parameters = getWallParams(0, Utils.fScreenHeight - WALL_WIDTH, Utils.fScreenWidth, NORMAL_WALL_WIDTH);
			break;
		case R.id.right_wall:
			parameters = getWallParams(9.84f, 0, NORMAL_WALL_WIDTH, Utils.fScreenHeight);
			break;
		case R.id.bottom_wall:
			parameters = getWallParams(0, -WALL_WIDTH * 9, Utils.fScreenWidth, NORMAL_WALL_WIDTH);
			break;
		}
		return parameters;
	}

	public static float[] getWallParams(float wallX, float wallY, float width, float height) {
		float[] parameters = new float[4];

		// Returns half the centre coordinate because callers pass it as both body position and
		// fixture offset; if that offset is relative to the body the two add up to wallX +
		// width/2. Example: wallX -1.44, width 1.6 gives x = -0.72 + 0.4 = -0.32, half-width 0.8.
		float x = wallX / 2 + width / 4;
		float y = wallY / 2 + height / 4;

		parameters[0] = x;
		parameters[1] = y;
		parameters[2] = width / 2;
		parameters[3] = height / 2;

		return parameters;
	}

	public boolean hasWall(int wall) {

		// Accepts either a bit flag or an R.id wall id; passing ALL_WALLS returns true if any wall
		// exists.
		wall = getNormalizedWall(wall);
		return (mExistedWalls & wall) != 0;
	}

	public static int getNormalizedWall(int wall) {
		// Values 0 to 15 are returned unchanged, including combined masks; only larger values are
		// looked up as R.id wall ids.
		if (wall > ALL_WALLS) {
			switch (wall) {
			case R.id.top_wall:
				wall = TOP_WALL;
				break;
			case R.id.right_wall:
				wall = RIGHT_WALL;
				break;
			case R.id.bottom_wall:
				wall = BOTTOM_WALL;
				break;
			case R.id.left_wall:
				wall = LEFT_WALL;
				break;
			default:
				// Any other value above 15 becomes 0, which matches no wall bit.
				wall = 0; // returns empty when incorrect wall is coming.
			}
		}

		return wall;
	}

	public static int getNeighbourDirection(int wall) {
		int direction = 0;
		wall = getNormalizedWall(wall);

		// Left wall has no case, so it yields 0, as does any unrecognised input.
		switch (wall) {
		case TOP_WALL:
			direction = Utils.LOCATION_TOP;
			break;
		case RIGHT_WALL:
			direction = Utils.LOCATION_RIGHT;
			break;
		case BOTTOM_WALL:
			direction = Utils.LOCATION_BOTTOM;
			break;
		}
		return direction;
	}

	public static int getWallId(int directionFlag) {
		int wallId = R.id.left_wall;
		// Only single-bit flags match; combined masks and unknown values fall back to the left
		// wall id initialised above.
		switch (directionFlag) {
		case LEFT_WALL:
			wallId = R.id.left_wall;
			break;
		case RIGHT_WALL:
			wallId = R.id.right_wall;
			break;
		case TOP_WALL:
			wallId = R.id.top_wall;
			break;
		case BOTTOM_WALL:
			wallId = R.id.bottom_wall;
			break;
		}

		return wallId;
	}

	public static int getOppositeWall(int wall) {
		int oppositeWall;

		// The result keeps the form of the input: a bit flag returns a bit flag, an R.id returns
		// an R.id, and anything else returns -1.
		switch (wall) {
		case TOP_WALL:
			oppositeWall = BOTTOM_WALL;
			break;
		case RIGHT_WALL:
			oppositeWall = LEFT_WALL;
			break;
		case BOTTOM_WALL:
			oppositeWall = TOP_WALL;
			break;
		case LEFT_WALL:
			oppositeWall = RIGHT_WALL;
			break;
		case R.id.top_wall:
			oppositeWall = R.id.bottom_wall;
			break;
		case R.id.right_wall:
			oppositeWall = R.id.left_wall;
			break;
		case R.id.bottom_wall:
			oppositeWall = R.id.top_wall;
			break;
		case R.id.left_wall:
			oppositeWall = R.id.right_wall;
			break;
		default:
			oppositeWall = -1;
			break;
		}

		return oppositeWall;
	}

	public static int getNextByDirection(int startWall, int direction) {
		int nextWall = startWall;
		// Clockwise order is top, right, bottom, left; any direction value other than
		// DIRECTION_CLOCKWISE steps counterclockwise, and an unknown startWall is returned
		// unchanged.
		switch (startWall) {
		case TOP_WALL:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = RIGHT_WALL;
			} else {
				nextWall = LEFT_WALL;
			}
			break;
		case RIGHT_WALL:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = BOTTOM_WALL;
			} else {
				nextWall = TOP_WALL;
			}
			break;
		case BOTTOM_WALL:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = LEFT_WALL;
			} else {
				nextWall = RIGHT_WALL;
			}
			break;
		case LEFT_WALL:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = TOP_WALL;
			} else {
				nextWall = BOTTOM_WALL;
			}
			break;
		case R.id.top_wall:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = R.id.right_wall;
			} else {
				nextWall = R.id.left_wall;
			}
			break;
		case R.id.right_wall:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = R.id.bottom_wall;
			} else {
				nextWall = R.id.top_wall;
			}
			break;
		case R.id.bottom_wall:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = R.id.left_wall;
			} else {
				nextWall = R.id.right_wall;
			}
			break;
		case R.id.left_wall:
			if (direction == Utils.DIRECTION_CLOCKWISE) {
				nextWall = R.id.top_wall;
			} else {
				nextWall = R.id.bottom_wall;
			}
			break;
		}
		return nextWall;
	}

	/**
	 * Returns the first wall whose neighbour in that direction exists too. With no two adjacent
	 * walls the search stops after one round and returns LEFT_WALL.
	 */
	public int getFirstExistedWallByDirection(int directionClockWise) {
		int wall = LEFT_WALL;
		int steps = 0;
		// steps++ is evaluated only while the pair test fails, capping the walk at four moves.
		// Example: walls TOP|RIGHT = 6, clockwise: LEFT is missing so the walk moves to TOP; TOP
		// and its neighbour RIGHT both exist, so TOP is returned.
		while ((!hasWall(wall) || !hasWall(getNextByDirection(wall, directionClockWise))) && steps++ < 4) {
			wall = getNextByDirection(wall, directionClockWise);
		}
		return wall;
	}
}
