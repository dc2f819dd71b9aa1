/*
 * Lists sponsors from a cursor in a RecyclerView, with a header row at the start of each run of
 * rows that share a sponsorship level. The number of headers is counted once up front. Their
 * positions are found lazily by isAHeader whenever a view type is asked for, and kept in an
 * insertion-ordered map from position to level title. Sponsor rows map back to cursor rows by
 * subtracting the headers above them. An inner CursorAdapter creates and fills sponsor views, and
 * a click opens the organization's detail screen through a navigator URL.
 */
package com.pelnenix.bearing.client.eventguide.sponsors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.sponsors.model.Sponsor;
import com.pelnenix.bearing.client.navigation.NavigatorUrl;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.util.GlideImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public class SponsorsAdapter extends RecyclerView.Adapter<SponsorsAdapter.ViewHolder> {

    /**
     * Number of runs of equal levels, which is also the number of header rows.
     */
    private int headerCount;
    private SponsorsCursorAdapter cursorAdapter;
    /**
     * Filled in ascending position order because isAHeader checks lower positions first; the
     * LinkedHashMap keeps that order.
     */
    private Map<Integer, String> headerPositions;
    // Positions below this one have been checked by isAHeader.
    private int checkedPositions;

    public SponsorsAdapter(@NonNull final Context context, @NonNull final Cursor data) {
        // Counts from the cursor's current position onward, so the cursor should arrive before its
        // first row.
        initHeaderCount(data);

        cursorAdapter = new SponsorsCursorAdapter(context, data);
        headerPositions = new LinkedHashMap<>();
    }

    // 30 marks a sponsorship level header, 31 a sponsor row
    @Override
    public int getItemViewType(final int position) {
        // RecyclerView asks for a position's view type before binding it, so this call also
        // records headers that onBindViewHolder later reads.
        return isAHeader(position) ? 30 : 31;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Any other view type yields null.
        ViewHolder viewHolder = null;

        switch (viewType) {
            case 30:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_nue, parent, false));
                break;
            case 31:
                viewHolder = new ItemViewHolder(cursorAdapter.newView(parent.getContext(), cursorAdapter.getCursor(), parent));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            // The position was recorded as a header when its view type was computed.
            final String header = headerPositions.get(position);
            ((HeaderViewHolder) holder).title.setText(header);
        } else if (holder instanceof ItemViewHolder) {
            // Example: with headers at 0 and 3, position 4 becomes cursor row 4 - 2 = 2.
            final int originalPosition = position - getPreviousHeadersCount(position);
            cursorAdapter.getCursor().moveToPosition(originalPosition);
            cursorAdapter.bindView((ItemViewHolder) holder, cursorAdapter.getCursor());
        }
    }

    @Override
    public long getItemId(final int position) {
        // Ids are adapter positions, so they describe a slot rather than a particular sponsor.
        return position;
    }

    @Override
    public int getItemCount() {
        // Example: levels Gold, Gold, Silver give 3 rows plus 2 headers, or 5 items.
        return cursorAdapter.getCount() + headerCount;
    }

    // Counts one header per run of equal sponsorship levels
    private void initHeaderCount(@NonNull final Cursor data) {
        // Runs are counted, not distinct levels: Gold, Gold, Silver, Gold gives 3 headers.
        headerCount = 0;
        String groupName = null;

        while (data.moveToNext()) {
            final String sponsorshipLevel = data.getString(data.getColumnIndex("sponsorship_level"));

            if (groupName != null && groupName.equals(sponsorshipLevel)) {
                continue;
            }

            groupName = sponsorshipLevel;
            headerCount++;
        }

        // Rewinds after the scan; later reads position the cursor explicitly anyway.
        data.moveToFirst();
    }

    // Records a header at this position when the sponsorship level differs from the last header before it
    private boolean isAHeader(final int position) {
        // Each position depends on the headers above it, so those are checked first.
        while (checkedPositions < position) {
            // Each call raises checkedPositions to at least its argument plus one, so the loop
            // ends. A first request for position 5 checks positions 0 to 4 in order.
            isAHeader(checkedPositions);
        }
        boolean isAHeader = true;

        // A position already recorded as a header returns true without further work.
        if (!headerPositions.containsKey(position)) {
            int previousHeadersCount = 0;
            String headerTitle = null;

            // All headers above this position are recorded by now.
            for (final Integer nextPosition : headerPositions.keySet()) {
                if (nextPosition < position) {
                    previousHeadersCount++;
                    headerTitle = headerPositions.get(nextPosition);
                }
            }

            // The sponsor shown at this position is the cursor row after subtracting the headers
            // above it.
            final Sponsor sponsor = (Sponsor) cursorAdapter.getItem(position - previousHeadersCount);
            // A new header starts where the level differs from the title of the last earlier
            // header, unless that header is right above, and so is this sponsor's own.
            if (!headerPositions.containsKey(position - 1)
                    && (headerTitle == null || !headerTitle.equals(sponsor.getSponsorshipLevel()))) {
                // Trace for Gold, Gold, Silver: position 0 has no title yet and becomes a Gold
                // header. Positions 1 and 2 hold Gold rows, 1 because the header is right above
                // and 2 because its level matches. Position 3 (row 2, Silver) becomes a header,
                // and position 4 shows row 2 under it.
                headerPositions.put(position, sponsor.getSponsorshipLevel());
            } else {
                isAHeader = false;
            }
        }
        // Math.max keeps the mark from moving back when a lower position is checked again.
        checkedPositions = Math.max(checkedPositions, position + 1);

        return isAHeader;
    }

    private int getPreviousHeadersCount(final int startingPoint) {
        // Walks every recorded header, so the cost grows with the number of headers.
        int previousHeadersCount = 0;

        for (final Integer nextPosition : headerPositions.keySet()) {
            if (nextPosition < startingPoint) {
                previousHeadersCount++;
            }
        }

        return previousHeadersCount;
    }

    void onClick(@Nullable final String oid, @Nullable final Context context) {
        // Builds a detail URL for the "organizations" table and the sponsor's oid; a null context
        // opens nothing.
        final String url = NavigatorUrl.detailUrlWithTableNameAndOid("organizations", oid);
        final IntentBuilder intentBuilder = new IntentBuilder();
        if (context != null) {
            final Intent intent = intentBuilder.buildBaseActivityIntentFromNxUrl(context, url);
            context.startActivity(intent);
        }
    }

    /**
     * Common base type, so one adapter type can return both header and sponsor holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public static class HeaderViewHolder extends ViewHolder {

        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.list_header_title);
        }
    }

    public static class ItemViewHolder extends ViewHolder {

        View emptyImagePlaceholder;
        ImageView mainImage;
        TextView organizationName;
        TextView locationName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            emptyImagePlaceholder = itemView.findViewById(R.id.empty_image_placeholder);
            mainImage = (ImageView) itemView.findViewById(R.id.main_image);
            organizationName = (TextView) itemView.findViewById(R.id.organization_name);
            locationName = (TextView) itemView.findViewById(R.id.location_name);
        }
    }

    /**
     * Inner rather than static so its click listener can reach the outer adapter's onClick. It
     * supplies cursor access, row-to-Sponsor conversion and sponsor view creation.
     */
    private class SponsorsCursorAdapter extends CursorAdapter {

        public SponsorsCursorAdapter(Context context, Cursor c) {
            // The false flag turns off automatic requery of the cursor.
            super(context, c, false);
        }

        @Override
        public Object getItem(final int position) {
            Sponsor sponsor = null;

            if (getCursor() != null) {
                // Moves the shared cursor, so any later read of the cursor sees this row unless it
                // repositions first.
                getCursor().moveToPosition(position);
                sponsor = new Sponsor(getCursor());
            }

            return sponsor;
        }

        @Override
        public int getCount() {
            return getCursor() != null ? getCursor().getCount() : 0;
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.view_sponsor_item, parent, false);
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            // The holder is cached in the view's tag so this overload can reuse the typed binding
            // below.
            if (view.getTag() == null) {
                ItemViewHolder viewHolder = new ItemViewHolder(view);
                view.setTag(viewHolder);
            }

            bindView((ItemViewHolder) view.getTag(), cursor);
        }

        public void bindView(final ItemViewHolder holder, final Cursor cursor) {
            // Reads whatever row the cursor is on, so callers must move it to the wanted row
            // first.
            final Sponsor sponsor = new Sponsor(cursor);
            final String oid = sponsor.getOid();

            // The listener is replaced on every bind and captures this row's oid, so a recycled
            // view opens its current sponsor.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SponsorsAdapter.this.onClick(oid, v.getContext());
                }
            });

            bindMainImage(sponsor, holder);
            bindOrganizationName(sponsor, holder);
            bindLocationName(sponsor, holder);
        }

        private void bindMainImage(final Sponsor sponsor, final ItemViewHolder holder) {
            // A null or empty asset URL shows the placeholder instead of loading an image.
            if (TextUtils.isEmpty(sponsor.getAssetUrl())) {
                holder.emptyImagePlaceholder.setVisibility(View.VISIBLE);
                holder.mainImage.setVisibility(View.GONE);
            } else {
                holder.emptyImagePlaceholder.setVisibility(View.GONE);
                holder.mainImage.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImage(holder.mainImage, sponsor.getAssetUrl());
            }
        }

        private void bindOrganizationName(final Sponsor sponsor, final ItemViewHolder holder) {
            holder.organizationName.setText(sponsor.getOrganizationName());
        }

        private void bindLocationName(final Sponsor sponsor, final ItemViewHolder holder) {
            // The location line is hidden when there is no location name and shown again on rebind
            // when there is one.
            if (TextUtils.isEmpty(sponsor.getLocationName())) {
                holder.locationName.setVisibility(View.GONE);
            } else {
                holder.locationName.setVisibility(View.VISIBLE);
                holder.locationName.setText(sponsor.getLocationName());
            }
        }
    }
}
