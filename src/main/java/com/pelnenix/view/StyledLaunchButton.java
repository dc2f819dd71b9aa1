package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.model.LaunchItem;
import com.pelnenix.bearing.client.util.resource.handler.ILoadableHandler;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;

/**
 * A button of the guide's launch grid: a launch item's icon over its display name.
 */
public class StyledLaunchButton extends LinearLayout {

    private ILoadableHandler bitmapHandler;
    private LaunchItem launchItem;

    public StyledLaunchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapHandler(ILoadableHandler handler) {
        bitmapHandler = handler;
    }

    public LaunchItem getLaunchItem() {
        return launchItem;
    }

    /**
     * Shows the item's display name, and its icon through the bitmap handler.
     */
    public void setLaunchItem(LaunchItem item) {
        launchItem = item;
        ((TextView) findViewById(R.id.launch_button_name)).setText(item.getDisplayName());
        ILoadable icon = item.getLoadable(getResources());
        if (bitmapHandler != null && icon != null) {
            bitmapHandler.loadInto(icon, (ImageView) findViewById(R.id.launch_button_icon));
        }
    }
}
