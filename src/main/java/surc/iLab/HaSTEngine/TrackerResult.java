/*
 * Holds one tracker reading: a hand state code, rotation, size, float position, grip position and
 * a square box derived from them.
 */
package surc.iLab.HaSTEngine;

public class TrackerResult {

	/*
	 * State 상수
	 * */
	public final static byte TRACKER_STATE_NO_TRACKING = 0;
	public final static byte TRACKER_STATE_FIST = 1;
	public final static byte TRACKER_STATE_PALM = 2;
	public final static byte TRACKER_STATE_GRIP_IN = 3;
	public final static byte TRACKER_STATE_GRIP_OUT = 4;
	
	public int state;
	
	public int size;
	
	public float positionX;
	public float positionY;
	
	public int rotationState; 
	
	public int gripPositionX;
	public int gripPositionY;
	
	public SVRect rect;
	
	public TrackerResult(int state_, int rotationState_,
			int size_, 
			float positionX_,
			float positionY_,
			int gripPositionX_,
			int gripPositionY_){
		state = state_;
		rotationState = rotationState_;
		size = size_;
		positionX = positionX_;
		positionY = positionY_;
		gripPositionX = gripPositionX_;
		gripPositionY = gripPositionY_;
	
		// Square box about size wide, centered on the truncated position; e.g. position (10.7,
		// 4.2) and size 5 give (8,2,12,6), since size/2 rounds down.
		rect = new SVRect((int)positionX_-size_/2,
				(int)positionY_-size_/2,
				(int)positionX_+size_/2,
				(int)positionY_+size_/2);
	}
}
