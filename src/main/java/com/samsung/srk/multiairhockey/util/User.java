/*
 * Two default player profiles, each holding a display name and an icon index. Because the setters
 * change the enum constants themselves, any change is process-wide state seen by every user of
 * that constant.
 */
package com.samsung.srk.multiairhockey.util;

public enum User {

    DEFAULT_MAIN("Player", 0),

    DEFAULT_SECOND("Player2", 1),

    ;

    private String mName;
    private int mIconIndex;

    private User(String name, int index) {
        mName = name;
        mIconIndex = index;
    }

    public String getName() {
        return mName;
    }

    /**
     * Renames the shared constant, not a copy.
     */
    public void setName(String name) {
        mName = name;
    }

    public int getIconIndex() {
        return mIconIndex;
    }

    public void setIconIndex(int iconIndex) {
        mIconIndex = iconIndex;
    }
}
