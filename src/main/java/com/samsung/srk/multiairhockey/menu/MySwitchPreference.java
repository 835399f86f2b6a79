/*
 * Restyles a switch preference row each time it is bound. Title and summary get the glow or
 * disabled appearance from the enabled state at bind time. The row's Switch is then found by
 * walking the view tree, and it gets empty state labels, custom track and thumb drawables, a
 * minimum width and the shared font. The font is fetched once per instance and reused on later
 * binds. Title and summary get the font and the phone text sizes only when a Switch is found.
 */
package com.samsung.srk.multiairhockey.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.util.Utils;

public class MySwitchPreference extends SwitchPreference {
    /**
     * Used for both the on and off labels, so the thumb shows no text.
     */
    private static final String EMPTY = "";
    private Typeface mTypeFace;
    /**
     * Static, so each constructor rewrites the same dimension for all instances; it is cast to int
     * when used as thumb padding.
     */
    private static float TEXT_PADDING;


    public MySwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TEXT_PADDING = context.getResources().getDimension(R.dimen.switch_text_button_size);
    }

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TEXT_PADDING = context.getResources().getDimension(R.dimen.switch_text_button_size);
    }

    public MySwitchPreference(Context context) {
        super(context);
        TEXT_PADDING = context.getResources().getDimension(R.dimen.switch_text_button_size);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        if (mTypeFace == null) {
            mTypeFace = GameManager.getInstance().getFont(Utils.FONT_GENERAL, (byte) 0);
        }
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTextColor(Color.WHITE);
        title.setTextAppearance(getContext(), isEnabled() ? R.style.glow_text : R.style.text_disabled);

        TextView description = (TextView) view.findViewById(android.R.id.summary);
        description.setTextAppearance(getContext(), isEnabled() ? R.style.glow_text : R.style.text_disabled);

        // Look for the widget frame holding the Switch among the preference layout's children
        LinearLayout rl = (LinearLayout) description.getParent().getParent();
        // The cast above assumes the summary's grandparent is a LinearLayout; both loops below
        // keep the last matching child, not the first.
        LinearLayout switchLayout = null;
        for (int i = 0; i < rl.getChildCount(); i++) {
            if (rl.getChildAt(i) instanceof LinearLayout) {
                switchLayout = (LinearLayout) rl.getChildAt(i);
            }
        }

        if (switchLayout != null) {
            Switch switchControl = null;
            for (int i = 0; i < switchLayout.getChildCount(); i++) {
                if (switchLayout.getChildAt(i) instanceof Switch) {
                    switchControl = (Switch) switchLayout.getChildAt(i);
                }
            }
            if (switchControl != null) {
                switchControl.setTextOn(EMPTY);
                switchControl.setTextOff(EMPTY);
                switchControl.setTypeface(mTypeFace);
                switchControl.setTrackResource(R.drawable.background_button_on_off);
                switchControl.setThumbResource(R.drawable.custom_switch);
                switchControl.setPadding(0, 0, 0, 0);
                // 70 is in pixels, the unit setSwitchMinWidth takes, so the width does not scale
                // with screen density.
                switchControl.setSwitchMinWidth(70);
                switchControl.setThumbTextPadding((int) TEXT_PADDING);
                description.setTypeface(mTypeFace);
                title.setTypeface(mTypeFace);

                // Phones share MyPreference's sizes so both row types match; tablets keep the
                // layout's sizes.
                if (!Utils.isTablet) {
                    title.setTextSize(MyPreference.TITLE_TEXT_SIZE_PHONE);
                    description.setTextSize(MyPreference.DESC_TEXT_SIZE_PHONE);
                }
            }
        }
    }
}
