/*
 * Holds which network link the game uses, as one of the INTERFACE_TYPE_* codes, plus a flag for
 * whether Group Play had a session when it was set, and decides when and how that pair should move
 * to another link. A caller passes a newly detected NetParams and the list of currently available
 * interface codes to decideUpdate; when that returns true, update rewrites this object in place.
 * The int constructor and update both read the session flag from the GameManager singleton, so it
 * must exist before they run. equals compares both fields, and getInterfaceName turns a code into
 * display text.
 */
package com.samsung.srk.multiairhockey.net;

import com.samsung.srk.multiairhockey.GameManager;

import java.util.List;

public class NetParams {
    /**
     * Holds an INTERFACE_TYPE_* code; the constructors map any unrecognised input to
     * INTERFACE_TYPE_NOT_DEFINED.
     */
    private int mNetInterface;
    private boolean mIsGroupPlayParams;

    public static final int INTERFACE_TYPE_NOT_DEFINED = -1;
    public static final int INTERFACE_TYPE_WIFI = 0;
    public static final int INTERFACE_TYPE_WIFI_P2P = 1;
    public static final int INTERFACE_TYPE_WIFI_AP = 2;

    /**
     * Matching is exact and case-sensitive: "wlan0" maps to the AP code, not plain Wi-Fi, while
     * "p2p-wlan0" or null stays NOT_DEFINED.
     */
    public NetParams(String netInterface){
        mNetInterface = INTERFACE_TYPE_NOT_DEFINED;
        if(netInterface != null){
            if(netInterface.equals("wlan0")){
                mNetInterface = INTERFACE_TYPE_WIFI_AP;
            }else if(netInterface.equals("P2p-wlan0")){
                mNetInterface = INTERFACE_TYPE_WIFI_P2P;
            }
        }
        mIsGroupPlayParams = true; // always true, when NetParams created from string
    }

    /**
     * Codes outside -1..2, e.g. 7, fall to the default. The group flag reflects the session at
     * construction time, so two objects built from the same code can differ.
     */
    public NetParams(int netInterface){
        switch (netInterface){
            case INTERFACE_TYPE_NOT_DEFINED:
            case INTERFACE_TYPE_WIFI:
            case INTERFACE_TYPE_WIFI_P2P:
            case INTERFACE_TYPE_WIFI_AP:
                mNetInterface = netInterface;
                break;

            default:
                mNetInterface = INTERFACE_TYPE_NOT_DEFINED;
        }
        mIsGroupPlayParams = GameManager.getInstance().sgpHasSession();
    }

    /**
     * The argument must not be null, since both of its getters are called.
     */
    public NetParams(NetParams netParams){
        mNetInterface = netParams.getInterface();
        mIsGroupPlayParams = netParams.isGroupPlayParams();
    }

    public int getInterface(){
        return mNetInterface;
    }

    public String getInterfaceName(){
        return getInterfaceName(getInterface());
    }

    /**
     * Static so a raw code can be labelled without an instance; NOT_DEFINED and any unknown code
     * both give "No connection".
     */
    public static String getInterfaceName(int netInterface){
        String name;
        switch(netInterface){
            case NetParams.INTERFACE_TYPE_WIFI:
                name = "Wi-Fi";
                break;

            case NetParams.INTERFACE_TYPE_WIFI_P2P:
                name = "Wi-Fi Direct";
                break;

            case NetParams.INTERFACE_TYPE_WIFI_AP:
                name = "Wi-Fi AP";
                break;

            default:
                name = "No connection";
        }
        return name;
    }

    public boolean isGroupPlayParams(){
        return mIsGroupPlayParams;
    }

    @Override
    public boolean equals(Object o){
        // Starts true so that the identity case, whose branch is empty, returns true without
        // comparing fields.
        boolean isEqual = true;
        if(o == this){

        }else if(o instanceof NetParams){
            NetParams oNetParamsObj = (NetParams) o;
            // Both fields must match: two P2P params, one built with a session and one without,
            // are not equal.
            isEqual = oNetParamsObj.getInterface() == getInterface()
                    && oNetParamsObj.isGroupPlayParams() == isGroupPlayParams();

        }else{
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public String toString(){
        String netInf = NetParams.getInterfaceName(getInterface());

        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("NetParams instance\n");
        resultBuilder.append("Interface: ");
        resultBuilder.append(netInf);
        resultBuilder.append("\nGroupPlay ");
        resultBuilder.append(isGroupPlayParams() ? "enabled and has session" : "disabled");
        return resultBuilder.toString();
    }

    // Returns true when the current NetParams should be updated
    public boolean decideUpdate
            (NetParams newParams, List<Integer> availableInterfaces, boolean canChange, boolean couldBe){
        // Starts true, and every branch that keeps the current params sets it false, so any path
        // that breaks out without doing so asks for an update.
        boolean result = true;

        // When couldBe is false and an interface is already set, the whole check is skipped and
        // true is returned; e.g. current WIFI with couldBe false always gives true.
        if (couldBe || mNetInterface == INTERFACE_TYPE_NOT_DEFINED) {

            // No change only if both fields match the detected params and the current link is
            // still listed; e.g. current P2P, new P2P with the same flag, list [P2P] gives false.
            if (mNetInterface == newParams.getInterface()
                    && mIsGroupPlayParams == newParams.isGroupPlayParams()
                    && availableInterfaces.contains(mNetInterface)) {

                // Same connection type detected: nothing to update
                result = false;
            } else {

                // A current link that is no longer listed and is not NOT_DEFINED matches neither
                // branch, so result stays true; e.g. current P2P with list [WIFI] asks for an
                // update.
                if (availableInterfaces.contains(mNetInterface)) {
                    switch (mNetInterface) {

                        // Plain Wi-Fi without group play is left when canChange is set and either
                        // group play appears or P2P or AP is listed; e.g. list [WIFI, AP] with
                        // canChange gives true.
                        case INTERFACE_TYPE_WIFI:
                            // Nothing to do if group play is enabled
                            if (isGroupPlayParams()) {
                                result = false;
                                break;
                            }

                            // Group play new connection type detected
                            if (newParams.isGroupPlayParams() && canChange) {
                                break;
                            }

                            // Wi-Fi Direct or Wi-Fi AP is available
                            if ((availableInterfaces.contains(INTERFACE_TYPE_WIFI_P2P)
                                    || availableInterfaces.contains(INTERFACE_TYPE_WIFI_AP))
                                    && canChange) {
                                break;
                            }

                            // Wifi is available and is working: nothing to do
                            result = false;
                            break;

                        case INTERFACE_TYPE_WIFI_P2P:
                            // Wifi P2P is working: nothing to do
                            result = false;
                            break;

                        // Ranking: P2P is never left while listed, AP yields only to P2P, and
                        // Wi-Fi yields to P2P, AP or group play.
                        case INTERFACE_TYPE_WIFI_AP:
                            // Switch to Wi-Fi Direct when it is available
                            if (availableInterfaces.contains(INTERFACE_TYPE_WIFI_P2P)
                                    && canChange) {
                                break;
                            }

                            result = false;
                            break;

                        // Any other listed code keeps the current params.
                        default:
                            result = false;
                            break;
                    }
                    // No NetParams detected previously in NetManager 
                } else if (mNetInterface == INTERFACE_TYPE_NOT_DEFINED) {

                    // Change interface only if some interface is available
                    if (!(availableInterfaces.size() > 0
                            && canChange
                            && couldBe)) {
                        // Reached when the list is empty or either flag is false; e.g. NOT_DEFINED
                        // with list [WIFI], canChange true and couldBe false gives false.
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Mutates and returns this. newParams only supplies the proposed code; its group flag is
     * ignored because the session flag is read again at the end.
     */
    public NetParams update(NetParams newParams, List<Integer> availableInterfaces){
        int proposedInterface = newParams.getInterface();

        // With a Group Play session, prefer Wifi when Wifi AP is not available
        if (GameManager.getInstance().sgpHasSession()
                && !availableInterfaces.contains(INTERFACE_TYPE_WIFI_AP)
                && availableInterfaces.contains(INTERFACE_TYPE_WIFI)) {

            // Runs before the availability fallback, so this forced choice is always listed; e.g.
            // with a session and list [WIFI, P2P], a proposed P2P becomes WIFI.
            proposedInterface = INTERFACE_TYPE_WIFI;
        }

        // Proposed interface is not available now
        if(!availableInterfaces.contains(proposedInterface)){

            // Fallback order is P2P, then AP, then WIFI, then NOT_DEFINED; e.g. proposed AP with
            // list [WIFI, P2P] becomes P2P.
            if(availableInterfaces.contains(INTERFACE_TYPE_WIFI_P2P)){
                proposedInterface = INTERFACE_TYPE_WIFI_P2P;
            }else if(availableInterfaces.contains(INTERFACE_TYPE_WIFI_AP)){
                proposedInterface = INTERFACE_TYPE_WIFI_AP;
            }else if(availableInterfaces.contains(INTERFACE_TYPE_WIFI)){
                proposedInterface = INTERFACE_TYPE_WIFI;
            }else{
                proposedInterface = INTERFACE_TYPE_NOT_DEFINED;
            }
        }

        mNetInterface = proposedInterface;
        mIsGroupPlayParams = GameManager.getInstance().sgpHasSession();
        return this;
    }

    public void clear(){
        mNetInterface = INTERFACE_TYPE_NOT_DEFINED;
        mIsGroupPlayParams = false;
    }
}
