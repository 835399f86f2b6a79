/*
 * Keeps the grid map of every device taking part in the game as an ordered list of PlayerData
 * cells, with one entry marked as this device's own player. Nearly all changes arrive as Task
 * intents through the cached receiver from getReceiver, which handles joins, map updates, node
 * removal, status and score changes, then queues follow-up tasks on the GameManager singleton.
 * Helpers derive neighbour lookups, wall and corner bitmasks, the display grid and score places
 * from the list and the current index. List order matters: entry 0 becomes host, positions select
 * colours, and score messages name players by position.
 */
package com.samsung.srk.multiairhockey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.srk.multiairhockey.gameview.ViewManager;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.net.NetMessage;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.User;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.common.Vec2;

/** Class that contains information about every player on the field
 */
public class PlayerHolder implements ILocalBroadcastReceiver {
	public static final String TAG = PlayerHolder.class.getSimpleName();
	
	/**
	 * Empty until SET_CURRENT_NODE_NAME arrives; compared against node names to find this device's
	 * own entry and to tell it apart from others.
	 */
	private String mCurrentNodeName = "";
	/**
	 * Position in this list is shared meaning: the first entry is made host on map updates,
	 * positions pick colours and score messages identify players by position.
	 */
	private ArrayList<PlayerData> mPlayerArrayList = new ArrayList<PlayerData>();
	/**
	 * Scratch list rebuilt on each accepted join request to hold the proposed map; cleared before
	 * use.
	 */
	private ArrayList<PlayerData> mNewPlayerArrayList = new ArrayList<PlayerData>();
	/**
	 * Written by getMapArray as grid width minus one and sent next to the map array as
	 * "int_parameter", so it must be read after that call.
	 */
	private int lengthX;
	/**
	 * Position of this device's own entry in mPlayerArrayList; every "current" query depends on it
	 * staying in step with list edits.
	 */
	private byte mCurrentIndex = 0;
	private BroadcastReceiver mMessageReceiver;
	private GameManager mGameManager;
	/**
	 * Pending map proposal: stored when a join is accepted, applied on NEW_MAP_ACCEPTED, dropped
	 * on rejection or on UPDATE_MAP.
	 */
	private NewMapHolder mNewMap;

    /**
     * Starts with only the local player at cell (0,0) named from preferences; a single-device game
     * also gets the second player at (1,0). Needs GameManager preferences ready, since the name is
     * read from them.
     */
    public PlayerHolder() {
		mGameManager = GameManager.getInstance();
    	mPlayerArrayList.clear();
		mPlayerArrayList.add(new PlayerData((byte) 0, (byte) 0, getPlayerName()));
		if (mGameManager.isSingleDeviceGame()) {
			addSecondPlayer();
		}
    	setCurrentIndex((byte) 0);
    }
    
    /**
     * Entries whose node name is already listed are ignored, so node names stay unique.
     */
    public void addInList(PlayerData xy) {
    	if (isInGame(xy.getNodeName()) == false) { 
    		mPlayerArrayList.add(xy);
    	}  
    }
    
    /**
     * Builds a bitmask of occupied diagonal cells around the current player, with y growing
     * upward: 1 for left-top, 2 for left-bottom, 4 for right-top, 8 for right-bottom. Example:
     * current at (0,0) and another at (1,1) gives 4. Each bit is toggled by XOR, so it ends set
     * only if one player sits in that cell.
     */
    public int getCorners() {
    	int corners = 0;
  		PlayerData currentPlace = mPlayerArrayList.get(getCurrentIndex());
    	for (PlayerData temp:mPlayerArrayList) {
    		if (currentPlace.getX() == temp.getX() + 1 && currentPlace.getY() == temp.getY() - 1) corners ^= 1;
    		if (currentPlace.getX() == temp.getX() + 1 && currentPlace.getY() == temp.getY() + 1) corners ^= 2;
    		if (currentPlace.getX() == temp.getX() - 1 && currentPlace.getY() == temp.getY() - 1) corners ^= 4;
    		if (currentPlace.getX() == temp.getX() - 1 && currentPlace.getY() == temp.getY() + 1) corners ^= 8;
    	}
		return corners;
    }

    public int getCount() {
    	return mPlayerArrayList.size();
    }
    
    public byte getCurrentIndex() {
    	return mCurrentIndex;
    }
    
	/**
	 * Throws if mCurrentIndex is outside the list, unlike getPlayer(int).
	 */
	public PlayerData getCurrentPlayer() {
		return mPlayerArrayList.get(getCurrentIndex());
	}

    /**
     * Lays the players out as a row-major byte grid over their bounding box, top row first
     * (largest y). Cell codes: 0 empty, 1 other player, 2 last entry when nothing is deleted, 3
     * current player, 4 the entry at indexDelCell. Example: current (0,0), (1,0), then (0,1) gives
     * width 2 and [2,0,3,1]. Also stores the width minus one in lengthX.
     */
    private byte[] getMapArray(int indexDelCell) {
    	int tempGetX, tempGetY;
    	int maxX = 0, maxY = 0;
    	int minX = 0, minY = 0;
    	boolean bFirstPoint = false;
    	for (PlayerData temp:mPlayerArrayList) {
    		tempGetX = temp.getX();
    		tempGetY = temp.getY();
    		// The first player seeds both bounds, which is why later points need only one of the
    		// max or min checks per axis.
    		if (bFirstPoint == false) {
    			maxX = tempGetX; maxY = tempGetY; minX = tempGetX; minY = tempGetY; bFirstPoint = true;
    		} else {
    			if (tempGetX > maxX) { maxX = tempGetX;
    			} else if (tempGetX < minX) { minX = tempGetX; }
    			if (tempGetY > maxY) { maxY = tempGetY;
    			} else if (tempGetY < minY) { minY = tempGetY; }
    		}
    	}
    	lengthX = Math.abs(maxX - minX);
    	int lengthY = Math.abs(maxY - minY);
    	byte[] mapArray = new byte[(lengthX + 1) * (lengthY + 1)];
    	for (int i = 0; i < mPlayerArrayList.size(); i++) {
    		PlayerData temp = mPlayerArrayList.get(i);
			tempGetX = temp.getX();
			tempGetY = temp.getY();
    		int iIndexBlock = maxY - tempGetY;
    		// Row offset from the top plus column offset from minX; e.g. (1,0) with maxY 1, minX
    		// 0, width 2 gives 2*1+1 = 3.
    		int iIndexCell = (lengthX + 1) * iIndexBlock + tempGetX - minX;
    		// Deletion marking wins over the current-player marking, so a leaving cell shows as 4
    		// even if it is our own.
    		if (i == indexDelCell) { mapArray[iIndexCell] = 4; 
    		} else if (temp.equals(mPlayerArrayList.get(getCurrentIndex()))) { mapArray[iIndexCell] = 3;
    		} else if ((temp == mPlayerArrayList.get(mPlayerArrayList.size() - 1))&&(indexDelCell == -1)) { mapArray[iIndexCell] = 2; // для доб игрока
    		} else {mapArray[iIndexCell] = 1;}
    	}
    	return mapArray;
    }
    
    /**
     * For 8, returns the first entry whose node name differs from ours; in all cases null means
     * nothing was found.
     */
    public String getNameNeighbour(byte direction) { // 0..7 = neighbour cell, 8 = any other player
    	String sName = null;
    	PlayerData neighbour = null;
    	if (direction == 8) {
    		for (PlayerData temp:mPlayerArrayList) {
    			if (!temp.getNodeName().equals(mCurrentNodeName)) {
    				sName = temp.getNodeName();
    				break;
    			}
    		}
    	} else if ((neighbour = getNeighbour(direction)) != null) {
    		sName = neighbour.getNodeName();
    	}
    	return sName; 
    }
    
    /**
     * Returns the first player on the cell one step in the given direction, or null. A direction
     * that matches none of the eight offsets leaves the coordinates unchanged, so the current
     * player itself is found.
     */
    private PlayerData getNeighbour(byte direction) {
		PlayerData neighbour = null;
		byte[] tempXY = getXYNeighbour(direction);
		for (PlayerData temp:mPlayerArrayList) {
			if (temp.getX() == tempXY[0] && temp.getY() == tempXY[1]) {
				neighbour = temp;
				break;
			}
		}
		return neighbour;
	} 
    
    public boolean hasNeighbour(byte direction) { // 0..7 = neighbour cell, 11 = any side neighbour, 12 = any diagonal neighbour
    	boolean bHas = false;
    	if (direction < 8) { 
    		byte[] tempXY = getXYNeighbour(direction);
    		for (PlayerData temp:mPlayerArrayList) {
    			if (temp.getX() == tempXY[0] && temp.getY() == tempXY[1]) {
    				bHas = true;
    				break;
    			}
    		}
    	} else if (direction == Utils.LOCATION_NON_DIAGONAL) {
    		byte x = getCurrentPlayer().getX();
    		byte y = getCurrentPlayer().getY();
    		for (PlayerData temp:mPlayerArrayList) {
    			if ((temp.getX() == x + 1 || temp.getX() == x - 1) && temp.getY() == y) {
    				bHas = true;
    				break;
    			} else if ((temp.getY() == y + 1 || temp.getY() == y - 1) && temp.getX() == x) {
    				bHas = true;
    				break;
    			}
    		}
    	} else if (direction == Utils.LOCATION_DIAGONAL) {
    		byte x = getCurrentPlayer().getX();
    		byte y = getCurrentPlayer().getY();
    		for (PlayerData temp:mPlayerArrayList) {
    			if ((temp.getX() == x + 1 || temp.getX() == x - 1) && (temp.getY() == y + 1 || temp.getY() == y - 1)) { 
    				bHas = true;
    				break;
    			}
    		}
    	}
    	return bHas;
    }
    
    public String getNodeName() {
    	return mCurrentNodeName;
    }
    
    /**
     * Ranks the current player by score: copies all scores, bubble-sorts them descending, or
     * ascending under best-defender, where a lower count is better, then takes the first slot
     * holding our score. Ties share the better place: scores [3,5,3] with ours 3 sort to [5,3,3],
     * giving place 2.
     */
    public byte getPlace() {
    	byte Place = 0;
    	byte[] placeArray = new byte[mPlayerArrayList.size()];
    	for (int i = 0; i < mPlayerArrayList.size(); i++) { // init array
    		placeArray[i] = mPlayerArrayList.get(i).getScore();
    	}
    	for (byte j = 0; j < mPlayerArrayList.size()-1; j++) { // sort array
    		for (byte i = 0; i < mPlayerArrayList.size()-1; i++) {
				GamePreferences gp = mGameManager.getGamePreferences();
				if (gp.getValue(gp.PREF_VICTORY_CONDITIONS_KEY, Byte.class) == Utils.VICTORY_CONDITION_BEST_DEFENDER) {
    				if (placeArray[i] > placeArray[i + 1]) {
        				byte temp = placeArray[i];
    					placeArray[i] = placeArray[i + 1];
    					placeArray[i + 1] = temp;	 	
    				}
				} else {
	    			if (placeArray[i] < placeArray[i + 1]) {
						byte temp = placeArray[i];
						placeArray[i] = placeArray[i + 1];
						placeArray[i + 1] = temp;	 	
					}
				}
    		}
    	}
    	for (byte i = 0; i < mPlayerArrayList.size(); i++) { // Search place
    		if (placeArray[i] == mPlayerArrayList.get(getCurrentIndex()).getScore()) {
    			Place = (byte) ((i)+1);
    			break;
    		}
    	}
    	return Place;
    }
    
    /**
     * Returns the grid offset from our cell to the named player's cell. Example: ours (1,0), lost
     * (0,1) gives (-1,1). A name that is not found keeps coordinates 0, and if nameLost is our own
     * name only the lost side is filled.
     */
    public Vec2 getDistanceToMeXY(String nameLost) {
    	int mapMyCoordX = 0, mapMyCoordY = 0;
    	boolean isFinedMyCoord = false;
    	int mapLostCoordX = 0, mapLostCoordY = 0;
    	boolean isFinedLostCoord = false;
    	for (PlayerData tempPlayerData: mPlayerArrayList){
    		if(tempPlayerData.getNodeName().equals(nameLost)){
    			mapLostCoordX = tempPlayerData.getX();
    			mapLostCoordY = tempPlayerData.getY();
    			isFinedLostCoord = true;
    		} else if(tempPlayerData.getNodeName().equals(mCurrentNodeName)){
    			mapMyCoordX = tempPlayerData.getX();
    			mapMyCoordY = tempPlayerData.getY();
    			isFinedMyCoord = true;
    		}
    		if(isFinedLostCoord && isFinedMyCoord){
    			break;
    		}
    	}

    	float deltaX = mapLostCoordX-mapMyCoordX;
    	float deltaY = mapLostCoordY-mapMyCoordY;
    	return new Vec2(deltaX,deltaY);
    }
    
	/**
	 * Returns null and logs instead of throwing for any bad index, including -1 from
	 * getPlayerIdByGoalPosition.
	 */
	public PlayerData getPlayer(int index) {
		PlayerData player = null;
		try {
			player = mPlayerArrayList.get(index);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "getPlayer Out of bound exception");
		}
		return player;
	}
	
	/**
	 * Returns null when no entry has that node name.
	 */
	public PlayerData getPlayer(String node) {
		PlayerData player = null;
		for (PlayerData temp:mPlayerArrayList) {
			if ((temp.getNodeName()).equals(node)) {
				player = temp;
				break;
			}
		}
		return player;
	}
    
    @Override
    public BroadcastReceiver getReceiver() {
    	if (mMessageReceiver != null) {
    		return mMessageReceiver;
    	}
		mMessageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					GamePreferences gp = mGameManager.getGamePreferences();
					// The task id defaults to 0 when the extra is absent.
					Task task = Task.get(intent.getIntExtra("taskID", 0));
					switch (task) {
					
						case END_GAME:
							if (intent.hasExtra("node")) { //проверка на частный случай одного отвалившегося
								getPlayer(intent.getStringExtra("node")).incrementScore();
							}
							break;
					
						// Only the accepting node is passed on; the pending proposal decides what
						// applying means.
						case NEW_MAP_ACCEPTED:
							String nodeName = intent.getStringExtra("node");
							if (mNewMap != null) { 
								mNewMap.applyMap(nodeName, mGameManager);
							}
							break;
							
						// A rejection from any node named in the proposal discards the whole
						// proposal; outside a network it also clears the map-received flag that
						// JOINING_REQUESTED set.
						case NEW_MAP_REJECTED:
							String nodeAddress = intent.getStringExtra("node");
							if (mNewMap != null && mNewMap.containsNode(nodeAddress)) {
								mNewMap = null; //all queries are unapplicable now
								if (!mGameManager.isInNet()) {
									mGameManager.setMapReceived(false);
								}
							}
							break;
					
						case NEW_GAME:
							resetScore();
							break;
							
						// Either removes one node ("remove_node") or replaces the whole map from
						// parallel arrays. A single-device game first drops its local second
						// player, so the new map holds only real devices. The skin and puck extras
						// are carried over to the MAP_UPDATED intent built here.
						case UPDATE_MAP:
							mNewMap = null;
							if (mGameManager.isSingleDeviceGame()) {
								mGameManager.getView().hideScoreTable();
								removeSecondPlayer();
							}
							Intent mapUpdatedIntent = Task.MAP_UPDATED.getIntent();
							if (intent.hasExtra("skin")) {
								byte skin = intent.getByteExtra("skin", (byte)0);
								mapUpdatedIntent.putExtra("skin", skin);
							}
							if (intent.hasExtra("puck_existance")) {
								int puckExistance = intent.getIntExtra("puck_existance", 0);
								mapUpdatedIntent.putExtra("puck_existance", puckExistance);
							}
							// -1 tells getMapArray that no cell is being deleted.
							int indexDeletedCell = -1;
							if (intent.hasExtra("remove_node")){
								// removeNode has already queued its own SHOW_MAP with the leaving
								// cell marked, which is why the final SHOW_MAP below is skipped
								// for removals.
								indexDeletedCell = removeNode(intent.getStringExtra("remove_node"));
								int sizeMap = mPlayerArrayList.size();
								String[] map_array_name = new String[sizeMap];
								for (int i = 0; i < sizeMap; i++) {
									map_array_name[i] = mPlayerArrayList.get(i).getNodeName();
								}
								// The first remaining entry becomes host; MAP_UPDATED is queued
								// only if others remain, since with one left removeNode has
								// already left the network.
								mGameManager.setHost(map_array_name[0]);
								mGameManager.setInNet(sizeMap > 1);
								if (sizeMap > 1) {
									mapUpdatedIntent
											.putExtra("walls", getWalls())
											.putExtra("corners", getCorners())
											.putExtra("map_array_name", map_array_name);
									mGameManager.addTask(mapUpdatedIntent);
								}
							} else if (intent.hasExtra("map_array_x")) {
								String[] new_name_array = intent
										.getStringArrayExtra("map_array_name");
								String[] new_player_name_array = intent
										.getStringArrayExtra("map_array_player_name");
								// The arrays are parallel and indexed together; the recomputed
								// puck value below replaces any value copied from the incoming
								// intent, because the key is the same.
								boolean isUpdated = updateMap(
										intent.getByteArrayExtra("map_array_x"),
										intent.getByteArrayExtra("map_array_y"),
										new_name_array, new_player_name_array);
								if (isUpdated) {
									mGameManager.setHost(new_name_array[0]);
									mGameManager.setInNet(mPlayerArrayList.size() > 1);
									mapUpdatedIntent
											.putExtra("walls", getWalls())
											.putExtra("corners", getCorners())
											.putExtra("map_array_name", new_name_array)
											.putExtra("puck_existance", getPuckExistance(new_name_array));
									mGameManager.addTask(mapUpdatedIntent);
								}
							}
							// For a full update no cell is marked deleted, so the last entry, the
							// newest joiner, is shown with code 2. getMapArray runs before lengthX
							// is read because the arguments are evaluated left to right.
							if (!intent.hasExtra("remove_node")) {
								mGameManager
										.addTask(Task.SHOW_MAP.getIntent()
												.putExtra("map_array", getMapArray(indexDeletedCell))
												.putExtra("int_parameter", lengthX));
							}
							break;

						// Recolours every player by list position, cycling through 12 colours,
						// then applies the skin: a different skin goes through the preference, the
						// same skin queues CHANGE_SKIN directly. Standalone devices restore
						// preferences and get the local second player back; networked ones send
						// their own status. Both then start a new game.
						case MAP_UPDATED:
							byte currentSkin = gp.getValue(gp.PREF_SKIN_KEY, Byte.class);
							byte skin = intent.getByteExtra("skin", currentSkin);
							for (int i = 0; i < mPlayerArrayList.size(); ++i) {
								mPlayerArrayList.get(i).setColor(Utils.GameColors[i % 12]);
							}
							if (skin != currentSkin) {
								gp.changePreference(gp.PREF_SKIN_KEY, skin, false);
							} else {
								mGameManager.addTask(Task.CHANGE_SKIN.getIntent());
							}
							if (!mGameManager.isInNet()) { // If not network then single|multi
								gp.pop();
								mGameManager.getView().hideScoreTable();
								addSecondPlayer();
							} else {
								getCurrentPlayer().getPlayerStatus().send();
							}
							mGameManager.startNewGame(false);
							break;
						
						// Only reports through a toast whether the received cells would overlap
						// ours; the list is not changed.
						case INSERT_MAP:
							insertMap(intent.getByteArrayExtra("map_array_x"), intent.getByteArrayExtra("map_array_y"), intent.getStringArrayExtra("map_array_name"), intent.getStringExtra("node"), intent.getByteExtra("direction", (byte)-1));
							break;

						case JOINING_REQUESTED:
							byte connectionSide = mGameManager.getConnectionSide();
							byte direction = intent.getByteExtra("direction", (byte) -1);
							Log.i(TAG, "Connection side: " + connectionSide + " direction: " + direction);
							boolean inNet = mGameManager.isInNet();
							boolean fromInNetNode = intent.getBooleanExtra("in_network", false);
							String name = intent.getStringExtra("node");
							
							//все тяжелые условия дабы проверить, нужно ли отправлять карту. некоторые условия интерфейсной обработки
							if (((name != null) && (connectionSide != (byte) -1)
									&& (Utils.getInvertedSide(direction) == connectionSide)) &&
									checkForJoiningPossibility(connectionSide)
									&&
									(((inNet == true) && (fromInNetNode == false)) ||
											((inNet == false) && (getNodeName().compareTo(name) > 0)))
									&&
									(isInGame(name) == false))
							{
								// The joiner is placed one cell from our current cell on the
								// connection side. A single-device game copies only the first
								// entry, leaving out the local second player. The joiner's index
								// is the list size before it is added.
								mGameManager.setMapReceived(true);
								byte[] newXY = getXYNeighbour(connectionSide);
								mNewPlayerArrayList.clear();
								if (mGameManager.isSingleDeviceGame()) {
									mNewPlayerArrayList.add(mPlayerArrayList.get(0));
								} else {
									mNewPlayerArrayList.addAll(mPlayerArrayList);
								}
								String newPlayerName = intent.getStringExtra("name");
								PlayerData newPlayerData = new PlayerData(newXY[0], newXY[1], newPlayerName, name, mNewPlayerArrayList.size(), new PlayerStatus(PlayerStatus.Status.ACTIVE));
								mNewPlayerArrayList.add(newPlayerData);
								
								int length = mNewPlayerArrayList.size();
								byte[] map_array_x = new byte[length];
								byte[] map_array_y = new byte[length];
								String[] map_array_name = new String[length];
								String[] map_array_player_name = new String[length];
								getMap(map_array_x, map_array_y, map_array_name, map_array_player_name, mNewPlayerArrayList);
								
								// Kept as the pending proposal so later accept or reject replies
								// can be matched to it.
								setNewMap(new NewMapHolder(map_array_x, map_array_y, map_array_name, map_array_player_name));

								byte curSkin = gp.getValue(gp.PREF_SKIN_KEY, Byte.class);
								byte maxScore = gp.getValue(gp.PREF_MAX_SCORE_KEY, Byte.class);
								byte victoryCondition = gp.getValue(gp.PREF_VICTORY_CONDITIONS_KEY, Byte.class);
								mGameManager.addTask(Task.SEND_MAP.getIntent()
										.putExtra("map_array_x", map_array_x)
										.putExtra("map_array_y", map_array_y)
										.putExtra("map_array_name", map_array_name)
										.putExtra("map_array_player_name", map_array_player_name)
										.putExtra("skin", curSkin)
										.putExtra("max_score", maxScore)
										.putExtra("victory_condition", victoryCondition)
								);
								
								mGameManager.setConnectionSide((byte) -1); // Удаляем обработанное событие на сервис
							}
							break;
						
						// Assumes our own entry is at position 0, which the constructor guarantees
						// before any map has been received.
						case SET_CURRENT_NODE_NAME:
							String node = intent.getStringExtra("node");
							if (node != null) {
								mPlayerArrayList.get(0).setNodeName(node);
								mCurrentNodeName = node;
								setCurrentIndex((byte) 0);
							}
							break;

						// Under best-attacker a score counts goals scored; under best-defender it
						// counts goals conceded, and reaching the maximum ends the game in both.
						case UPDATE_SCORE:
							switch(gp.getValue(gp.PREF_VICTORY_CONDITIONS_KEY, Byte.class)) {
							case Utils.VICTORY_CONDITION_BEST_ATTACKER:
								if (mGameManager.isSingleDeviceGame()) {
									mGameManager.getWorld().removePuck();
									mGameManager.setHasPuck(true);

									// The scorer is the other local player: with 2 players, a goal
									// at position 0 gives id 0 and scorer 2-1-0 = 1.
									int goalPosition = intent.getIntExtra("goal_position", 0);
									int playerId = getPlayerIdByGoalPosition(goalPosition);
									int goalScorerId = mPlayerArrayList.size() - 1 - playerId;
									byte goalType = intent.getByteExtra("goal_type", Utils.GOAL_TYPE_NORMAL_GOAL);
									getPlayer(goalScorerId).incrementScore();
									if(getPlayer(goalScorerId).isMaxScoreReached()) {
										mGameManager.endGame(true, true);
									}else {
										mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", goalType).putExtra("should_add_puck", true));
									}
								} else {
									boolean isGameEnd = false;
									// UNKNOWN, also the default when the extra is absent, is the
									// goal detected on this device; NORMAL and OWN arrive as
									// messages from other devices.
									byte goalType = intent.getByteExtra("goal_type", Utils.GOAL_TYPE_UNKNOWN);
									switch(goalType){
										case Utils.GOAL_TYPE_UNKNOWN:
											mGameManager.getWorld().removePuck();
											mGameManager.setHasPuck(true);

											byte lastHitPlayer = mGameManager.getLastHitPlayer();

											//для окна обновления скоров, так как на этом этапе не знаем кто бил последним
											if(lastHitPlayer == -1 && mGameManager.isMyHit()){
												mGameManager.setLastHitPlayer(mGameManager.getCurrentIndex());
												lastHitPlayer = mGameManager.getLastHitPlayer();
											}

											// Hitting our own goal sends an own-goal message and
											// gives a point to every other player; otherwise the
											// hitter alone gets the point. A hitter of -1 gets no
											// point, but the message is still sent.
											if(lastHitPlayer == getCurrentIndex()){

												mGameManager.addTask(Task.SEND_OWN_GOAL_SCORED.getIntent().putExtra("goal_loser", getCurrentIndex()));
												for (int i = 0; i < mPlayerArrayList.size(); ++i) {
													if(i != lastHitPlayer){
														mPlayerArrayList.get(i).incrementScore();
														if(mPlayerArrayList.get(i).isMaxScoreReached()){
															isGameEnd = true;
														}
													}
												}
												if(!isGameEnd){
													mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", Utils.GOAL_TYPE_OWN_GOAL).putExtra("should_add_puck", true));
												}
											} else {
												mGameManager.addTask(Task.SEND_GOAL_SCORED.getIntent().putExtra("last_hit_player", lastHitPlayer).putExtra("goal_loser", getCurrentIndex()));
												PlayerData lastHitPlayerData = getPlayer(lastHitPlayer);
												if(lastHitPlayerData != null){
													lastHitPlayerData.incrementScore();
													if(lastHitPlayerData.isMaxScoreReached()){
														isGameEnd = true;
													} else {
														mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", Utils.GOAL_TYPE_NORMAL_GOAL).putExtra("should_add_puck", true));
													}
												}
											}

											if(isGameEnd){
												mGameManager.endGame(true, false);
											}
											// Resets the last hitter to our own index after every
											// locally detected goal.
											mGameManager.setLastHitPlayer(mGameManager.getCurrentIndex());
											break;
										// Credits the hitter named by the remote device; the puck
										// is not re-added here because the remote side handles its
										// own goal.
										case Utils.GOAL_TYPE_NORMAL_GOAL:
											byte goalLoser = intent.getByteExtra("goal_loser", (byte) -1);
											byte lastPlayer = intent.getByteExtra("last_hit_player", (byte) -1);
											PlayerData lastHitPlayerData = getPlayer(lastPlayer);
											if(lastHitPlayerData != null){
												lastHitPlayerData.incrementScore();
												if (!lastHitPlayerData.isMaxScoreReached()){
													mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", Utils.GOAL_TYPE_NORMAL_GOAL).putExtra("should_add_puck", false));
												}
											}

											break;
										// Every player except the one named as goal_loser gets a
										// point.
										case Utils.GOAL_TYPE_OWN_GOAL:
											byte ownGoalPlayer = intent.getByteExtra("goal_loser", (byte)-1);
											for (int i = 0; i < mPlayerArrayList.size(); ++i) {
												if(i != ownGoalPlayer){
													mPlayerArrayList.get(i).incrementScore();
													if(mPlayerArrayList.get(i).isMaxScoreReached()){
														isGameEnd = true;
													}
												}
											}
											if(!isGameEnd){
												mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", Utils.GOAL_TYPE_OWN_GOAL).putExtra("should_add_puck", false));
											}
											break;
										default:
											break;
									}
								}
								break;
						case Utils.VICTORY_CONDITION_BEST_DEFENDER: // When hp = 0, lose only player (don't count who's hit)
							if (mGameManager.isSingleDeviceGame()) {
								mGameManager.getWorld().removePuck();
								mGameManager.setHasPuck(true);

								// Here the player at that goal position is the one whose count
								// grows, with no scorer lookup.
								int goalPosition = intent.getIntExtra("goal_position", 0);
								int playerId = getPlayerIdByGoalPosition(goalPosition);
								getPlayer(playerId).incrementScore();
								if(getPlayer(playerId).isMaxScoreReached()) {
									mGameManager.endGame(true, true);
								}else {
									mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", Utils.GOAL_TYPE_NORMAL_GOAL).putExtra("should_add_puck", true));
								}
							} else {

									// Another device reported reaching zero; only its count is
									// updated and no puck is added locally.
									if (intent.hasExtra("node")) { // Receive hp = 0 from another player
										String nickname = intent.getStringExtra("node");
										getPlayer(nickname).incrementScore();
										if(!getPlayer(nickname).isMaxScoreReached()) {
											mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", Utils.GOAL_TYPE_NORMAL_GOAL).putExtra("should_add_puck", false));
										}
									} else { // Detect hp = 0 by yourself
										// Our own goal was hit: the puck is removed, our count
										// grows and GOAL_MISSED is sent in both branches, so the
										// other devices update their counts.
										mGameManager.getWorld().removePuck();
										mGameManager.setHasPuck(true);
										getCurrentPlayer().incrementScore();
										if (getCurrentPlayer().isMaxScoreReached()) {
											mGameManager.addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.GOAL_MISSED.getId()));
											mGameManager.endGame(true, false);
										} else {
											mGameManager.addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.GOAL_MISSED.getId()));
											mGameManager.addTask(Task.SHOW_GOAL_SCORED_ANIMATIONS.getIntent().putExtra("goal_type", Utils.GOAL_TYPE_NORMAL_GOAL).putExtra("should_add_puck", true));
										}
									}

								}
								break;
							}

						default:
							break;
					}
				}
			}
        };
		return mMessageReceiver;
    }

    /**
     * Returns 1 when we are the only name, -1 when we are the last name in the list and 0 when
     * someone else is last. After a join the last name is the newest player.
     */
    private int getPuckExistance(String[] names) {
    	if(names.length != 1){ //если на поле есть кто-то кроме нас
			//то выясняем не мы ли последний на поле
			String finalName = names[names.length-1];
			if(finalName.equals(mCurrentNodeName)){
				return -1; // значит у нас пока-что есть шанс подоедриться
			}
			return 0; // значит последний сейчас кто-то другой
		} else {
			return 1; // значит единственный на поле у нас
		}
	}

	/**
	 * Starts from all four bits set and clears one per side neighbour, with y growing upward: 1
	 * left, 4 right, 2 top, 8 bottom. Example: current (0,0) with a player at (1,0) gives 15^4 =
	 * 11.
	 */
	public int getWalls() {
    	int walls = 15;
  		PlayerData currentPlace = mPlayerArrayList.get(getCurrentIndex());
    	for (PlayerData temp:mPlayerArrayList) {
    		if (currentPlace.getX() == temp.getX() + 1 && currentPlace.getY() == temp.getY()) walls ^= 1;
    		if (currentPlace.getX() == temp.getX() - 1 && currentPlace.getY() == temp.getY()) walls ^= 4;
    		if (currentPlace.getX() == temp.getX() && currentPlace.getY() == temp.getY() - 1) walls ^= 2;
    		if (currentPlace.getX() == temp.getX() && currentPlace.getY() == temp.getY() + 1) walls ^= 8;
    	}
    	return walls;
    }
    
    /**
     * Offsets a copy of the current cell by one step; top raises y and bottom lowers it. An
     * unmatched direction returns the current cell unchanged.
     */
    private byte[] getXYNeighbour(byte direction) {
    	PlayerData myXY = new PlayerData(mPlayerArrayList.get(getCurrentIndex()));
		byte[] tempXY = {myXY.getX(), myXY.getY()};
		if (direction == Utils.LOCATION_TOP) {
			tempXY[1] += 1;
		} else if (direction == Utils.LOCATION_BOTTOM) {
			tempXY[1] -= 1;
		} else if (direction == Utils.LOCATION_LEFT) {
			tempXY[0] -= 1;
		} else if (direction == Utils.LOCATION_RIGHT) {
			tempXY[0] += 1;
		} else if (direction == Utils.LOCATION_LEFT_TOP) {
			tempXY[0] -= 1;
			tempXY[1] += 1;
		} else if (direction == Utils.LOCATION_RIGHT_TOP) {
			tempXY[0] += 1;
			tempXY[1] += 1;
		} else if (direction == Utils.LOCATION_LEFT_BOTTOM) {
			tempXY[0] -= 1;
			tempXY[1] -= 1;
		} else if (direction == Utils.LOCATION_RIGHT_BOTTOM) {
			tempXY[0] += 1;
			tempXY[1] -= 1;
		}
		return tempXY;
	}
    
    /**
     * Every player must lie in the 3x3 block around the new cell without sitting on it. Example:
     * players (0,0) current and (1,0); joining on top at (0,1) passes, while joining left at
     * (-1,0) fails because (1,0) is two columns away. A single-device game always passes.
     */
    public boolean checkForJoiningPossibility(byte direction) {
    	boolean result = false;
    	byte[] newXY = getXYNeighbour(direction);
    	// every player must be next to the new cell without occupying it
    	if (!mGameManager.isSingleDeviceGame()) {
			for (PlayerData i : mPlayerArrayList) {
				byte[] dataXY = i.getXY();
				if (((dataXY[0] == newXY[0]) && (dataXY[1] == newXY[1])) ||
						(Math.abs(dataXY[0] - newXY[0]) >= 2) || (Math.abs(dataXY[1] - newXY[1]) >= 2)) {
					return result;
				}
			}
		}
		return true;
	}
	
	public boolean isInGame(String nodeName) {
    	boolean result = false;
    	for (PlayerData temp:mPlayerArrayList) {
    		if ((temp.getNodeName()).equals(nodeName)) {
    			result = true;
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Returns the removed position, or -1 when the name is absent. The SHOW_MAP with the cell
     * marked deleted is queued before removal, while the cell still exists. Decrementing
     * mCurrentIndex when an earlier entry goes keeps it pointing at our own entry.
     */
    private int removeNode(String nodeName){
    	int index = -1;
		for (int i = 0; i < mPlayerArrayList.size(); i++) {
			if (mPlayerArrayList.get(i).getNodeName().equals(nodeName)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			mGameManager.addTask(Task.SHOW_MAP
					.getIntent()
					.putExtra("map_array", getMapArray(index))
					.putExtra("int_parameter", lengthX));
			if (index < mCurrentIndex) {
				mCurrentIndex--;
			}
			mPlayerArrayList.remove(index);
			// One survivor leaves the network; more survivors get optimizeMap to reattach the
			// current cell.
			if (mPlayerArrayList.size() == 1) {
				mGameManager.exitFromNetwork();
			} else {
				optimizeMap();
			}
		}
    	return index;
    }
    
	/**
	 * Shrinks the map to our own player at (0,0) and queues UPDATE_MAP with one-entry arrays. That
	 * goes through the full-map branch of the receiver: the list is rebuilt, the network flag
	 * turns off since only one entry remains, and the puck value becomes 1.
	 */
	public void removeAll() {
		PlayerData currentPlayer = getCurrentPlayer();
		currentPlayer.setX((byte) 0);
		currentPlayer.setY((byte) 0);
		mCurrentIndex = 0;
		mPlayerArrayList.clear();
		mPlayerArrayList.add(currentPlayer);
		GamePreferences gp = mGameManager.getGamePreferences();
		mGameManager.addTask(Task.UPDATE_MAP
				.getIntent()
				.putExtra("map_array_x", new byte[] {0})
				.putExtra("map_array_y", new byte[] {0})
				.putExtra("map_array_name", new String[] {mCurrentNodeName})
				.putExtra("map_array_player_name", new String[] {currentPlayer.getName()})
				.putExtra("skin", gp.getValue(gp.PREF_SKIN_KEY, Byte.class))
				.putExtra("puck_existance", 1));
	}

	/**
	 * Fills the four parallel arrays from the list; the list must hold at least as many entries as
	 * map_array_x is long.
	 */
	private void getMap(byte[] map_array_x, byte[] map_array_y,
                        String[] map_array_name, String[] map_array_player_name, List<PlayerData> playerArray) {
		Should.shouldBeNotNull(map_array_x, map_array_y, map_array_name, map_array_player_name, playerArray);
		int length = map_array_x.length;
		for (int i = 0; i < length ; i++){
			PlayerData tempData = playerArray.get(i);
			map_array_x[i] = tempData.getX();
			map_array_y[i] = tempData.getY();
			map_array_name[i] = tempData.getNodeName();
			map_array_player_name[i] = tempData.getName();
		}
	}
	
    /**
     * Resets every player's score, then clears the score bar on the view.
     */
    public void resetScore() {
    	for (PlayerData player : mPlayerArrayList) {
    		player.resetScore();
    	}
		mGameManager.getView().clearScoreBar();
    }
    
    private void setCurrentIndex(byte index) {
    	mCurrentIndex = index;
    }

	/**
	 * Rebuilds the list from parallel arrays sized by map_array_x. Our own entry keeps its
	 * existing status object while others get a fresh ACTIVE status. Null names are skipped but
	 * each entry still gets its array position i, so a stored index can differ from its list
	 * position. If our name is absent, mCurrentIndex keeps its old value. Returns false only when
	 * the null check throws IllegalStateException.
	 */
	private boolean updateMap(byte[] map_array_x,byte[] map_array_y,
			String[] map_array_name,String[] map_array_player_name){
		boolean result = false;
		try{
			Should.shouldBeNotNull(map_array_x, map_array_y, map_array_name, map_array_player_name);
		} catch (IllegalStateException e) {
			return result;
		}
		PlayerStatus status = getCurrentPlayer().getPlayerStatus();
		mPlayerArrayList.clear();
		int length = map_array_x.length;
		for (int i = 0; i < length; i++) {
			if(map_array_name[i] != null) {
				if (map_array_name[i].equals(mCurrentNodeName)){
					mPlayerArrayList.add(new PlayerData(map_array_x[i],map_array_y[i], map_array_player_name[i],
								map_array_name[i], i, status));
					setCurrentIndex((byte)(mPlayerArrayList.size() - 1));
				} else {
					mPlayerArrayList.add(new PlayerData(map_array_x[i],map_array_y[i], map_array_player_name[i],
								map_array_name[i], i, new PlayerStatus(PlayerStatus.Status.ACTIVE)));
				}
			}
		}
		result = true;
		return result;
	}

	/**
	 * After a removal, if the current cell touches others only diagonally, one cell is lowered by
	 * one row to create side contact. The left-top neighbour is tried first, then right-top, else
	 * our own cell when a bottom diagonal neighbour exists. Example: current (0,0), other at
	 * (-1,1) moves to (-1,0). Returns true whenever that case applies.
	 */
	private boolean optimizeMap() {
		PlayerData cplayer;
		boolean result = false;
		if ((hasNeighbour(Utils.LOCATION_NON_DIAGONAL) == false) && (hasNeighbour(Utils.LOCATION_DIAGONAL))) {
			cplayer = getNeighbour(Utils.LOCATION_LEFT_TOP);
			if (cplayer != null) {
				cplayer.setY((byte) (cplayer.getY() - 1));
			} else {
				cplayer = getNeighbour(Utils.LOCATION_RIGHT_TOP);
				if (cplayer != null) {
					cplayer.setY((byte) (cplayer.getY() - 1));
				} else {
					cplayer = getCurrentPlayer();
					if (hasNeighbour(Utils.LOCATION_LEFT_BOTTOM) || hasNeighbour(Utils.LOCATION_RIGHT_BOTTOM)) {
						cplayer.setY((byte) (cplayer.getY() - 1));
					}
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Shifts every received cell one step against the direction (left gives +1 in x, top gives -1
	 * in y; other values shift nothing) and checks for overlap with our cells.
	 */
	private void insertMap(byte[] map_array_x,byte[] map_array_y, String[] map_array_name, String nodeName, byte direction) {
		int shiftX = 0, shiftY = 0;
		switch (direction) {
		case Utils.LOCATION_LEFT:
			shiftX = 1;
			break;
		case Utils.LOCATION_RIGHT:
			shiftX = -1;
			break;
		case Utils.LOCATION_TOP:
			shiftY = -1;
			break;
		case Utils.LOCATION_BOTTOM:
			shiftY = 1;
			break;
		}
		boolean isUnoccupied = true;
		for (int i = 0; i < map_array_x.length; i++) {
			for (PlayerData tempPlayerData: mPlayerArrayList) {
				if (tempPlayerData.getX() == map_array_x[i] + shiftX
					&& tempPlayerData.getY() == map_array_y[i] + shiftY) {
					isUnoccupied = false;
				}
			}
		}
		if (isUnoccupied) {
			mGameManager.addTask(Task.SHOW_TOAST.getIntent().putExtra("message", "Could be inserted"));
		} else {
			mGameManager.addTask(Task.SHOW_TOAST.getIntent().putExtra("message", "Not inserted"));
		}
	}

	/**
	 * True when nodeName is at least every listed node name by String.compareTo, and always true
	 * with one player or none. Example: "b" against ["a","b"] is true, against ["c"] with two
	 * entries false.
	 */
	public boolean isBiggestName(String nodeName) {
		boolean result;
    	if (getCount() < 0) {
    		result = false;
    	} else {
    		if (getCount() > 1) {
    			for (int i = 0; i < mPlayerArrayList.size(); i++) {
    				if (nodeName.compareTo(mPlayerArrayList.get(i).getNodeName()) < 0) {
    					return false;
    				}
    			}
    		}
    		result = true;
    	}
		return result;
	}

	/**
	 * Same test, but entries named ignoreName are skipped.
	 */
	public boolean isBiggestName(String nodeName, String ignoreName) {
		boolean result;
    	if (getCount() < 0) {
    		result = false;
    	} else {
    		if (getCount() > 1) {
    			for (int i = 0; i < mPlayerArrayList.size(); i++) {
    				if (!mPlayerArrayList.get(i).getNodeName().equals(ignoreName) &&
							nodeName.compareTo(mPlayerArrayList.get(i).getNodeName()) < 0) {
    					return false;
    				}
    			}
    		}
    		result = true;
    	}
		return result;
	}
	
	/**
	 * Only acts when exactly two entries exist, turning the bot off before dropping the second.
	 */
	private void removeSecondPlayer() {
		if (mPlayerArrayList.size() == 2) {
			mGameManager.getView().activateBot(false);
			mPlayerArrayList.remove(1);
		}
	}

	/**
	 * Only acts with exactly one entry: the default second user goes one cell right of the first
	 * with colour index 1, and the bot follows the preference if a view exists.
	 */
	private void addSecondPlayer() {
		if (mPlayerArrayList.size() == 1) {
			int firstPlayerXCoord = mPlayerArrayList.get(0).getX();
			int firstPlayerYCoord = mPlayerArrayList.get(0).getY();
			mPlayerArrayList.add(new PlayerData((byte)(firstPlayerXCoord + 1), (byte)firstPlayerYCoord, User.DEFAULT_SECOND.getName()));
			mPlayerArrayList.get(1).setColor(Utils.GameColors[1]);
			GamePreferences gp = GameManager.getInstance().getGamePreferences();
			ViewManager view = mGameManager.getView();
			if (view != null) {
				view.activateBot(gp.getValue(gp.PREF_BOT_KEY, Boolean.class));
			}
		}
	}

	/**
	 * Maps goal position 0 or 1 to the same id; anything else gives -1, for which getPlayer(int)
	 * returns null.
	 */
	private int getPlayerIdByGoalPosition(int goalPosition) {
		int playerId;
		switch(goalPosition) {
			case 0:
				playerId = 0;
				break;
			case 1:
				playerId = 1;
				break;
			default:
				playerId = -1;
				break;
		}
		return playerId;
	}

	/**
	 * Replaces any earlier pending proposal.
	 */
	public synchronized void setNewMap(NewMapHolder newMap) {
		mNewMap = newMap;
	}

	/**
	 * Our own player advances its status with the whole list passed along; any other player's
	 * status is set directly.
	 */
	public void changeStatus(PlayerStatus.Status status, PlayerData player) {
		if (player.equals(getCurrentPlayer())) {
			player.getPlayerStatus().goToNext(mPlayerArrayList, status);
		} else {
			player.getPlayerStatus().setStatus(status, player);
		}
	}

	public String getPlayerName() {
		GamePreferences gp = mGameManager.getGamePreferences();
		return gp.getValue(gp.PREF_PLAYER_NAME, String.class);
	}

}
