/*
 * Draws one event-directory row as a ViewGroup that builds its own children: a timeline strip on
 * the left, a date label and an optional white card beside it. Measuring sizes the timeline first
 * to learn its width, then fits the date and card into the width that is left, and derives the row
 * height from the line, circle and card heights. Layout stacks the date under the upper line and
 * the card just below the date's text baseline. Two public toggles dim the circle or hide the
 * lower line without changing the row's size.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.apphk5LclwOPT.R;

/*
This is the layout for each event directory card.

The layout includes 3 parts:
1.  Vertical line along the left side of the card
2.  Floating styled circle positioned on the "line"
3.  Card with drop shadows

 */

public class MyEventsListItemLayout extends ViewGroup
{
    View circle;
    View lineAboveCircle;
    View lineBelowCircle;
    View timeline;
    View whiteCard; // May be null in some views; use the variables circle, lineAboveCircle,
    // and lineBelowCircle to set to gone, etc
    View date;

    private int spacing;
    private int largeBuffer;
    private int halfBuffer;


    public MyEventsListItemLayout(Context context)
    {
        super(context);
        init(context);
    }

    public MyEventsListItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MyEventsListItemLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // The three layouts are added as children in this order, so later ones draw over earlier
        // ones.
        inflate(context, R.layout._list_item_event_directory_card_backdrop, this);
        inflate(context, R.layout.list_item_separator, this);
        inflate(context, R.layout._ed_list_date, this);

        spacing = getResources().getDimensionPixelSize(R.dimen.padding_small);
        largeBuffer = getResources().getDimensionPixelSize(R.dimen.padding_xlarge);
        // Half of largeBuffer, rounded down: 25 px gives 12.
        halfBuffer = (int) Math.floor(largeBuffer / 2.0f);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        circle = findViewById(R.id.cc_event_directory_timeline_dot);
        circle.setAlpha(0.3f);
        lineAboveCircle = findViewById(R.id.vertical_line_above_dot);
        lineAboveCircle.setAlpha(0.3f);
        lineBelowCircle = findViewById(R.id.vertical_line_below_dot);
        lineBelowCircle.setAlpha(0.3f);
        timeline = findViewById(R.id.cc_ed_card_timeline);
        whiteCard = findViewById(R.id.cc_event_directory_white_card);
        date = findViewById(R.id.list_item_date);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        int hUnlimited = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);
        int hAtMost = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        int wAtMost = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        // This first pass only learns the timeline's width; the timeline is measured again once
        // the row height is known.
        timeline.measure(wAtMost, hAtMost);

        int paddingLargePx = getResources().getDimensionPixelSize(R.dimen.padding_large);
        // The date and card are capped at the width left after the timeline and a large padding,
        // e.g. 1080 − 120 − 48 = 912 px.
        int wSpecNoTimeline = MeasureSpec.makeMeasureSpec(maxWidth - timeline.getMeasuredWidth() - paddingLargePx, MeasureSpec.AT_MOST);

        date.measure(wSpecNoTimeline, hUnlimited);

        if(whiteCard != null) {
            whiteCard.measure(wSpecNoTimeline, hUnlimited);
        }

        // The row height is the upper line plus the circle plus a large buffer, then either the
        // card plus half a buffer or, with no card, a second upper-line height.
        int height = lineAboveCircle.getMeasuredHeight() + circle.getMeasuredHeight()
                + largeBuffer;
        if(whiteCard != null) {
            height += whiteCard.getMeasuredHeight() + halfBuffer;
        } else {
            height += lineAboveCircle.getMeasuredHeight();
        }

        int timelineHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        // The timeline is measured again with the final row height as its cap.
        timeline.measure(wAtMost, timelineHeightSpec);

        setMeasuredDimension(maxWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int newLeft, int newTop, int newRight, int newBottom)
    {
        // Children are placed on every pass, since their sizes can change while this view's
        // bounds stay the same.
        int left = spacing * 2;
        int top = 0;
        timeline.layout(left, top, timeline.getMeasuredWidth(), timeline.getMeasuredHeight());

        left += timeline.getRight();
        top = lineAboveCircle.getBottom();
        date.layout(left, top, newRight, top + date.getMeasuredHeight());

        // getBaseline is an offset from the date's top, so the card begins half a buffer below the
        // date's text baseline rather than below its box.
        top += date.getBaseline() + halfBuffer;
        if(whiteCard != null) {
            whiteCard.layout(left, top, left + whiteCard.getMeasuredWidth(), top + whiteCard.getMeasuredHeight());
        }
    }


    public void bottomLineEnabled(boolean enabled)
    {
        // INVISIBLE rather than GONE keeps the line's space, so hiding it leaves the measured
        // height unchanged.
        lineBelowCircle.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void circleEnabled(boolean enabled)
    {
        circle.setAlpha(enabled ? 1.0f : 0.3f);
    }
}
