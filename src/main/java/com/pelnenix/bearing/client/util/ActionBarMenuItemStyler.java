package com.pelnenix.bearing.client.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Builds text views that serve as action bar items.
 */
public class ActionBarMenuItemStyler {

    /**
     * @return a clickable text of this colour, with the first background colour resource while
     *         pressed and the second otherwise
     */
    public static TextView getStyledTextActionView(Context context, int textColor, int pressedColorRes, int backgroundColorRes,
                                                   View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setTextColor(textColor);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(context.getResources().getColor(pressedColorRes)));
        background.addState(new int[0], new ColorDrawable(context.getResources().getColor(backgroundColorRes)));
        view.setBackground(background);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setOnClickListener(listener);
        return view;
    }
}
