/*
 * An ImageButton that adds no behaviour; its three constructors pass their arguments unchanged to
 * ImageButton, so it can be built in code or inflated from layouts.
 */
package com.dallebex.mezuzahguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MgImageButton extends ImageButton {

    public MgImageButton(Context context) {
        super(context);
    }

    public MgImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MgImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
