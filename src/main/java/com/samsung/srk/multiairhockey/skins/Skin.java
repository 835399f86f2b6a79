/*
 * Binds each table style to one drawable set and one sound set. These are created once when the
 * enum loads and are shared by every caller. The byte translators encode a style as its
 * declaration position.
 */
package com.samsung.srk.multiairhockey.skins;

import com.samsung.srk.multiairhockey.skins.glass.GlassDrawable;
import com.samsung.srk.multiairhockey.skins.glass.GlassSound;
import com.samsung.srk.multiairhockey.skins.ice.IceDrawable;
import com.samsung.srk.multiairhockey.skins.ice.IceSound;
import com.samsung.srk.multiairhockey.skins.perforation.PerforationDrawable;
import com.samsung.srk.multiairhockey.skins.perforation.PerforationSound;

public enum Skin {
    ICE(new IceDrawable(), new IceSound()), PERFORATION(new PerforationDrawable(),
            new PerforationSound()), GLASS(new GlassDrawable(), new GlassSound());

    private final SkinDrawable mDrawables;
    private final SkinSound mSounds;

    private Skin(final SkinDrawable drawables, final SkinSound sounds) {
        mDrawables = drawables;
        mSounds = sounds;
    }

    public SkinDrawable getDrawables() {
        return mDrawables;
    }

    public SkinSound getSounds() {
        return mSounds;
    }

    /**
     * Indexes the constants by position, so 2 gives GLASS. Any byte outside 0 to 2, including a
     * negative byte, throws ArrayIndexOutOfBoundsException.
     */
    public static Skin translate(final byte skin) {
        return values()[skin];
    }

    /**
     * The inverse of the byte lookup, so GLASS gives 2. Reordering the constants changes every
     * encoded value.
     */
    public static byte translate(final Skin skin) {
        return (byte) skin.ordinal();
    }
}
