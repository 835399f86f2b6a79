/*
 * Shows a preference row with an extra right-aligned info text beside its summary, and styles
 * title, summary and info together. onBindView takes the row's title and summary views, builds a
 * fresh info view, sizes text for phones, attaches the info view to the summary's parent and then
 * calls updateStyle. setInfo stores the text, so a value set before binding appears at the next
 * bind. setEnabled, which dependency changes also reach, restyles the row with the glow or
 * disabled appearance. Styling does nothing until a first bind has filled the view fields.
 */
package com.samsung.srk.multiairhockey.menu;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Utils;

public class MyPreference extends Preference {

    /**
     * Sizes passed to TextView.setTextSize, so they are in scaled pixels; MySwitchPreference also
     * uses the phone title and summary sizes.
     */
    public static final int TITLE_TEXT_SIZE_PHONE = 18;
    public static final int DESC_TEXT_SIZE_PHONE = 14;
    public static final int INFO_TEXT_SIZE_PHONE = 14;
    public static final int INFO_TEXT_SIZE = 25;

    /**
     * Views from the latest bind; they are null before the first one, which is what makes
     * updateStyle return early.
     */
    private TextView mTitle;
    private TextView mDescription;

    private TextView mInfo;
    /**
     * Kept apart from the view so that text set before binding is not lost; each bind copies it
     * onto the new info view.
     */
    private String mInfoText;

    public MyPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        mTitle = (TextView) view.findViewById(android.R.id.title);
        mDescription = (TextView) view.findViewById(android.R.id.summary);


        mInfo = new TextView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_BASELINE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        mInfo.setLayoutParams(lp);
        // Tablets keep the layout's title and summary sizes, and only the info text size is set,
        // to 25.
        if(Utils.isTablet){
            mInfo.setTextSize(INFO_TEXT_SIZE);
        } else {
            mInfo.setTextSize(INFO_TEXT_SIZE_PHONE);
            mTitle.setTextSize(TITLE_TEXT_SIZE_PHONE);
            mDescription.setTextSize(DESC_TEXT_SIZE_PHONE);
        }
        mInfo.setText(mInfoText);

        // The info text is placed next to the summary inside its RelativeLayout parent
        RelativeLayout container = (RelativeLayout) mDescription.getParent();
        // The rules set on lp only take effect because the summary's parent is a RelativeLayout;
        // any other parent fails the cast above.
        // The list hands a row's view on to other preferences: the info view of an earlier bind goes.
        container.removeView(container.findViewWithTag(MyPreference.class));
        // This tag is what the removal call above looks for on the next bind.
        mInfo.setTag(MyPreference.class);
        container.addView(mInfo);

        updateStyle();
    }

    public void setInfo(String text) {
        mInfoText = text;

        // With no bound view yet, the text only waits in mInfoText.
        if (mInfo != null) {
            mInfo.setText(text);
        }
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        // A dependency that asks to disable its dependents turns this row off, and the overridden
        // setEnabled then restyles it.
        setEnabled(!disableDependent);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        updateStyle();
    }

    private void updateStyle() {
        // Views are not available until the preference has been bound
        try {
            Should.shouldBeNotNull(mTitle, mInfo, mDescription);
        } catch (IllegalStateException e) {
            return;
        }

        if (isEnabled()) {
            mTitle.setTextAppearance(getContext(), R.style.glow_text);
            mInfo.setTextAppearance(getContext(), R.style.glow_text);
            mDescription.setTextAppearance(getContext(), R.style.glow_text);
        } else {
            mTitle.setTextAppearance(getContext(), R.style.text_disabled);
            mInfo.setTextAppearance(getContext(), R.style.text_disabled);
            mDescription.setTextAppearance(getContext(), R.style.text_disabled);
        }
        // The font is set after the text appearance, so a typeface from the style does not replace
        // it.
        mTitle.setTypeface(GameManager.getInstance().getFont(Utils.FONT_GENERAL, (byte) 0));
        mDescription.setTypeface(GameManager.getInstance().getFont(Utils.FONT_GENERAL, (byte) 0));
        mInfo.setTypeface(GameManager.getInstance().getFont(Utils.FONT_GENERAL, (byte) 0));
    }
}
