package com.pelnenix.bearing.client.eventguide;

import com.pelnenix.bearing.widget.GuideActivity;

/**
 * The guide home of the open event.
 */
public class EventGuideActivity extends GuideActivity {
}
