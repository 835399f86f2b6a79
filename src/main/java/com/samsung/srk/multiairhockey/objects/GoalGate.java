/*
 * Builds one goal from static jbox2d bodies: a thin rectangular goal line and a round post at each
 * end. addToWorld picks fixed end points for the chosen wall, some of them from the screen height.
 * addGoal infers the side from the order of those points, adds the line and the posts, and returns
 * the side code.
 */
package com.samsung.srk.multiairhockey.objects;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.PhysicalBodyCreator;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;

public class GoalGate implements IGameObject {
	private static final float GOALPOST_DISTANCE_TO_WALL = 0.39999998f;
	public static final float GOAL_LINE_LENGHT = 2.5f;
	public static final float GOAL_LINE_WIDTH = 0.03125f;
	public static final float GOAL_POST_RADIUS = 0.16f;
	
	public static byte addToWorld(World world,
			 				   int wallID) {
		byte returnValue = 0;
		
		switch(wallID) {
		// The points run right to left (x1 > x2), which addGoal reads as the top side.
		case R.id.top_wall : {		
			returnValue = addGoal(world, 
					6.394f, 
					Utils.fScreenHeight - 0.55999994f, 
									3.606f, 
					Utils.fScreenHeight - 0.55999994f);
		} break;
		case R.id.bottom_wall : {
			// On phones the bottom goal sits higher, at 0.688 instead of 0.56.
			float y1 = Utils.isPhone ? 0.68799996f : 0.55999994f;
			float y2 = y1;
			
			returnValue = addGoal(world, 
					3.606f,  
					y1, 
					6.394f, 
					y2);
		} break;
		case R.id.left_wall : {
			float x1 = 0.55999994f;
			// Each post stands 1.25 + 0.144 from mid-height, so the posts are 2.788 apart, the
			// same as the 6.394 − 3.606 gap of the top and bottom goals; y1 above y2 marks the
			// left side.
			float y1 = Utils.fScreenHeight * 0.5f + GOAL_LINE_LENGHT * 0.5f + 0.144f;
			float x2 = 0.55999994f;
			float y2 = Utils.fScreenHeight * 0.5f - GOAL_LINE_LENGHT * 0.5f - 0.144f;
			
			returnValue = addGoal(world, x1, y1, x2, y2);
		} break;
		case R.id.right_wall : {
			float x1 = 9.440001f;
			// The span is the same as on the left, but y1 is below y2, which addGoal reads as the
			// right side.
			float y1 = Utils.fScreenHeight * 0.5f - GOAL_LINE_LENGHT * 0.5f - 0.144f;
			float x2 = 9.440001f;
			float y2 = Utils.fScreenHeight * 0.5f + GOAL_LINE_LENGHT * 0.5f + 0.144f;
			
			returnValue = addGoal(world, x1, y1, x2, y2);
		} break;
		}	
		
		// An unknown wall id adds no bodies and returns 0.
		return returnValue;
	}
	
	private static byte addGoal(World world, float x1, float y1, float x2, float y2) {
		
		byte side;

		float x = 0, y = 0;
		float width = 0, heigh = 0;
						
		if (!GameManager.getInstance().isSingleDeviceGame()) {
			//may be in future we will need some additional logic
		}
		
		// body and fixture are both placed at (x, y), so positions are halved
		if (x1 == x2 && y1 > y2) {
			side = Utils.LOCATION_LEFT;
			width = GOAL_LINE_WIDTH * 0.5f;
			heigh = GOAL_LINE_LENGHT * 0.5f;
			// The line is moved 0.032 off the line through the posts: +x on the left, −x on the
			// right, +y at the bottom and −y at the top.
			x = x1 + 0.032f;
			y = (y1 + y2) * 0.5f;
			x *= 0.5f;
			y *= 0.5f;
			addGoalLine(world, x, y, width, heigh);
		}
		else if (x1 == x2 && y1 < y2) {
			side = Utils.LOCATION_RIGHT;
			width = GOAL_LINE_WIDTH * 0.5f;
			heigh = GOAL_LINE_LENGHT * 0.5f;
			x = x1 - 0.032f;
			y = (y1 + y2) * 0.5f;
			x *= 0.5f;
			y *= 0.5f;
			addGoalLine(world, x, y, width, heigh);
		}
		else if ( y1 == y2 && x1 < x2) {
			side = Utils.LOCATION_BOTTOM;
			width = GOAL_LINE_LENGHT * 0.5f;
			heigh = GOAL_LINE_WIDTH * 0.5f;
			// Example, bottom goal on a phone: x = (3.606 + 6.394) / 2 = 5.0 and y = 0.688 + 0.032
			// = 0.72, which are halved to 2.5 and 0.36.
			x = (x1 + x2) * 0.5f;
			y = (y1 + 0.032f);
			x *= 0.5f;
			y *= 0.5f;
			addGoalLine(world, x, y, width, heigh);
		}
		else if ( y1 == y2 && x1 > x2) {
			side = Utils.LOCATION_TOP;
			width = GOAL_LINE_LENGHT * 0.5f;
			heigh = GOAL_LINE_WIDTH * 0.5f;
			x = (x1 + x2) * 0.5f;
			y = (y1 - 0.032f);
			x *= 0.5f;
			y *= 0.5f;
			addGoalLine(world, x, y, width, heigh);
		} else {
			// Equal end points match no side: no line is added, but both posts still are, and 0 is
			// returned.
			side = 0;
		}
		
		addGoalPost(world, x1, y1);
		addGoalPost(world, x2, y2);
		
		return side;
	}
	
	private static void addGoalLine(World world, 
			float x, float y, 
			float width, float heigh) {
	
		float density = 0.5f;
		float restitution = 0;
		float friction = 0.0f;
		float angle = 0;
		
		int category = Utils.GOAL_LINE_ID;			
		Body _body = world.createBody(PhysicalBodyCreator.getItemBodyDef(x, y, category, BodyType.STATIC));
		
		//add ractarnage fixture to body
		_body.createFixture(PhysicalBodyCreator.getRectanglefixtureDef(x, y, 
																	   angle, 
																	   width,  
																	   heigh,  
																	   density, 
																	   restitution, 
																	   friction, 
																	   category));
	}
	
	private static void addGoalPost(World world, float x, float y) {
		// Posts are circles of radius 0.16 centred on the unhalved end points, unlike the line,
		// whose position is halved.
		float density = 1000.0f;
		float radius = GOAL_POST_RADIUS;
		float restitution = 0.001f;
		float friction = 0.01f;
		
		int category = Utils.GOAL_POST_ID;			
		Body _body = world.createBody(PhysicalBodyCreator.getItemBodyDef(x, y, category, BodyType.STATIC));
		_body.createFixture(PhysicalBodyCreator.getCirclefixtureDef(radius, density, restitution, friction, category)); //add circle fixture
	}		
}
