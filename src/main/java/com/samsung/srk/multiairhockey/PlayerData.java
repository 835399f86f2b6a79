package com.samsung.srk.multiairhockey;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.util.Utils;

/**
 * The {@link PlayerData} object presentation.
 */
public class PlayerData {

    private Paint mPaint;
    private int mColor;
    private byte mScore = 0;
    private byte mMapPositionX;
    private byte mMapPositionY;
    private String mPlayerName;
    private String mNodeName;
    private PlayerStatus mStatus;

    /**
     * {@link PlayerData} class constructor.
     * 
     * @param _playerName - player name
     */
    public PlayerData(final byte _roomX, final byte _roomY, final String _playerName) {
        // A single name serves as both player and node name, with palette index 0 and an ACTIVE
        // status.
        this(_roomX, _roomY, _playerName, _playerName, 0, new PlayerStatus(PlayerStatus.Status.ACTIVE));
    }

    /**
     * {@link PlayerData} class constructor.
     * 
     * @param _playerData - player data representation to copy
     */
    public PlayerData(final PlayerData _playerData) {
        mMapPositionX = _playerData.getX();
        mMapPositionY = _playerData.getY();
        mPlayerName = _playerData.getName();
        mNodeName = _playerData.getNodeName();
        mScore = _playerData.getScore();
        mStatus = _playerData.getPlayerStatus();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        setColor(_playerData.getColor());
    }

    /**
     * {@link PlayerData} class constructor.
     * 
     * @param _primaryName - player primary name
     * @param _secondaryName - player secondary name
     * @param _status - player status
     */
    public PlayerData(final byte _roomX, final byte _roomY, final String _primaryName,
            final String _secondaryName, final int _pos, final PlayerStatus _status) {
        // The palette index wraps every 12 entries, so a position of 14 picks Utils.GameColors[2].
        this(_roomX, _roomY, _primaryName, _secondaryName, _status, Utils.GameColors[_pos % 12]);
    }

    /**
     * {@link PlayerData} class constructor.
     * 
     * @param _primaryName - player primary name
     * @param _secondaryName - player secondary name
     * @param _status - player status
     */
    public PlayerData(final byte _roomX, final byte _roomY, final String _primaryName,
            final String _secondaryName, final PlayerStatus _status, final int _color) {
        mMapPositionX = _roomX;
        mMapPositionY = _roomY;
        mPlayerName = _primaryName;
        mNodeName = _secondaryName;
        mStatus = _status;
        // The paint must exist before setColor runs, because setColor installs its color filter on
        // it.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // mColor starts at 0, so a color of 0 is seen as unchanged and the paint gets no color
        // filter.
        setColor(_color);
    }

    /**
     * @return player name
     */
    public String getName() {
        return mPlayerName;
    }

    /**
     * @return player node name
     */
    public String getNodeName() {
        return mNodeName;
    }

    /**
     * @return player score
     */
    public byte getScore() {
        return mScore;
    }

    /**
     * @return player map X position
     */
    public byte getX() {
        return mMapPositionX;
    }

    /**
     * A new two-byte array {x, y} is built on each call, so writing to it does not move the
     * player.
     */
    public byte[] getXY() {
        return new byte[] { mMapPositionX, mMapPositionY };
    }
    
    /**
     * @return player map Y position
     */
    public byte getY() {
        return mMapPositionY;
    }

    /**
     * Reset player score to 0.
     */
    public void resetScore() {
        mScore = 0;
    }

    /**
     * @param _primaryName - player name to set
     */
    public void setName(final String _primaryName) {
        mPlayerName = _primaryName;
    }

    /**
     * @param _nodeName - player node name to set
     */
    public void setNodeName(final String _nodeName) {
        mNodeName = _nodeName;
    }

    /**
     * @param _mapPositionX - map X position to set
     */
    public void setX(final byte _mapPositionX) {
        mMapPositionX = _mapPositionX;
    }

    /**
     * @param _mapPositionY - map Y position to set
     */
    public void setY(final byte _mapPositionY) {
        mMapPositionY = _mapPositionY;
    }

    @Override
    public String toString() {
        return "PlayerData: status " + mStatus.getStatus().name() + "\nName = \"" + mPlayerName
                + "\"" + "\nMapPosition = (" + Byte.toString(mMapPositionX) + ";"
                + Byte.toString(mMapPositionY) + ")";
    }

    public void incrementScore() {
        mScore++;
    }

    public void decrementScore() {
        // The score never drops below zero.
        if (mScore > 0) {
            --mScore;
        }
    }

    /**
     * @return whether the maximum score has been reached
     */
    public boolean isMaxScoreReached() {
        GamePreferences pf = GameManager.getInstance().getGamePreferences();
        // The limit is read from the preferences on each call, so a changed max score applies at
        // the next check.
        return mScore >= pf.getValue(pf.PREF_MAX_SCORE_KEY, Byte.class);
    }

    public PlayerStatus getPlayerStatus() {
        return mStatus;
    }

    public PlayerStatus.Status getStatus() {
        return mStatus.getStatus();
    }
    
    public Paint getPaint() {
        return mPaint;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        // The color matrix filter is rebuilt only when the color actually differs.
        if (color != mColor) {
            mColor = color;
            mPaint.setColorFilter(new ColorMatrixColorFilter(Utils.getHuedColorMatrix(color)));
        }
    }

}
