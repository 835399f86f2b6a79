/*
 * Converts a point reported for another node into a radar marker on this screen. setNetworkData
 * reads the node name and the point's x and y from an Intent, fetches or reuses that node's cached
 * offset from GameManager, and passes the output of calculate to
 * GameManager.updateRadarForShowing. calculate places the point relative to the screen center and
 * projects its direction onto the screen edge it crosses. setMapChanged forces a fresh offset
 * lookup on the next report.
 */
package com.samsung.srk.multiairhockey.gameview;

import android.content.Intent;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.common.Vec2;

public class Radar {

    private byte mDirection;

    private GameManager mGameManager = GameManager.getInstance();

    /**
     * Set through setMapChanged and cleared after each fresh distance lookup.
     */
    public boolean isChangedMap;
    Vec2 lastlostDeltaXY = new Vec2(-1, -1);
    String lastLostNameNode = "";

    public void updateRadar() {
    }

    public void setMapChanged(boolean _isChanged) {
        this.isChangedMap = _isChanged;
    }

    public void setNetworkData(Intent _intent) {

        String nameNode = _intent.getStringExtra("node");
        float parameterBoomX = _intent.getFloatExtra("int_parameter_x", -1);
        float parameterBoomY = _intent.getFloatExtra("int_parameter_y", -1);

        // A missing extra falls back to -1, so the report is dropped when either coordinate is
        // absent or exactly -1.
        if (parameterBoomX == -1 || parameterBoomY == -1) {
            return;
        }
        // Reuse the cached distance unless the node or the map has changed
        Vec2 lastlostDeltaXY;
        if (!lastLostNameNode.equals(nameNode) || isChangedMap) {
            lastlostDeltaXY = mGameManager.getDistanceToMe(nameNode);
            this.lastlostDeltaXY = lastlostDeltaXY;
            this.lastLostNameNode = nameNode;
            this.isChangedMap = false;
        } else
            lastlostDeltaXY = this.lastlostDeltaXY;


        float deltaX = lastlostDeltaXY.x;
        float deltaY = lastlostDeltaXY.y;

        // The array holds the edge x, the edge y and the distance from the screen center, in that
        // order.
        mGameManager.updateRadarForShowing(calculate(deltaX, deltaY, parameterBoomX, parameterBoomY));
    }

    public void getRadarData() {

    }

    /**
     * The X offset scales the node distance by the screen width and the Y offset by the screen
     * height, then both are measured from the screen center. With deltaX = 1 and boomX = 2,
     * x is 10 + 2 - 5 = 7. With height 1280, deltaY = 0 and boomY = 800, y is 800 - 640 = 160, for
     * a distance of about 160.2.
     */
    private Float[] calculate(float deltaX, float deltaY, float parameterBoomX, float parameterBoomY) {

        float distanceToBoomX = (Utils.fScreenWidth * deltaX + parameterBoomX)
                - Utils.fScreenWidth / 2;
        float distanceToBoomY = (Utils.fScreenHeight * deltaY + parameterBoomY)
                - Utils.fScreenHeight / 2;

        float hypotenuseXY = (float) (Math.sqrt(Math.pow(distanceToBoomX, 2) + Math.pow(distanceToBoomY, 2)));

        // atan2 gives an angle in (-PI, PI]; the Utils angle bounds split that range into one
        // sector per screen edge, and the second branch covers both sides of the PI wrap.
        double angle = Math.atan2(distanceToBoomY, distanceToBoomX);

        // Both stay -1 if anything in the try block throws.
        float borderX = -1;
        float borderY = -1;

        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        try {
            // Project the direction onto the screen border it crosses
            if (angle > Utils.angleTopRight && angle <= Utils.angleTopLeft) {
                borderY = 0;
                float tmpX = Utils.fHalfHeightPixels / sin;
                borderX = Utils.fHalfWidthPixels + cos * tmpX;
            } else if (angle > Utils.angleTopLeft && angle <= Math.PI || angle > -Math.PI && angle <= Utils.angleBottomLeft) {
                borderX = 0;
                float tmpX = Utils.fHalfWidthPixels / cos;
                borderY = Utils.fHalfHeightPixels + sin * tmpX;
            } else if (angle > Utils.angleBottomLeft && angle <= Utils.angleBottomRight) {
                borderY = Utils.fHalfHeightPixels * 2;
                float tmpX = Utils.fHalfHeightPixels / sin;
                borderX = Utils.fHalfWidthPixels - cos * tmpX;
            } else {
                // In this branch, an angle of 0 gives cos 1 and sin 0, so the point is (2 *
                // fHalfWidthPixels, fHalfHeightPixels).
                borderX = Utils.fHalfWidthPixels * 2;
                float tmpX = Utils.fHalfWidthPixels / cos;
                borderY = Utils.fHalfHeightPixels - sin * tmpX;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        Float[] rezult = {borderX, borderY, hypotenuseXY};
        return rezult;
    }

}
