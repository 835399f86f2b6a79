/*
 * Holds one detection's distance, type byte and x and y coordinates, which have getters only.
 */
package com.samsung.srk.multiairhockey;

public class DetectEvent {
	public int distance;
	public byte type;
	private int xCoord; 
	private int yCoord;
	
	public int getX() {
		return xCoord;
	}
	public int getY() {
		return yCoord;
	}
}
