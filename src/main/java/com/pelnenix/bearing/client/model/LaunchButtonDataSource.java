/*
 * Loads the launch items from the database, sorted by sequence number and filtered to those the
 * current user may view, and caches them until clear() is called. It also inflates one launch
 * button view per item. getLaunchItems fills the cache lazily, and clear() empties it; both are
 * synchronized on this instance, so a clear cannot run in the middle of a load. The bitmap handler
 * is held weakly and is handed to each inflated button only while it is still reachable.
 */
package com.pelnenix.bearing.client.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.util.resource.handler.ILoadableHandler;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.DebugConstants;
import com.pelnenix.view.StyledLaunchButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LaunchButtonDataSource {

	private static final String TAG = LaunchButtonDataSource.class.getSimpleName();

	List<?> launchItems;

	/**
	 * Weak, so this source does not keep the handler alive; it stays null when the no-argument
	 * constructor is used.
	 */
	WeakReference<ILoadableHandler> handler;

	public LaunchButtonDataSource() {
	}

	public LaunchButtonDataSource(Context c, ILoadableHandler h) {
		setBitmapHandler(h);
	}

	private void setBitmapHandler(ILoadableHandler handler) {
		this.handler = new WeakReference<ILoadableHandler>(handler);
	}

	private ILoadableHandler getBitmapHandler() {
		return handler == null ? null : handler.get();
	}

	public synchronized void clear() {
		if (DebugConstants.DEBUG) {
			CCLogger.log(TAG, "clear: ");
		}
		// Dropping the cache makes the next getLaunchItems call query and filter again.
		launchItems = null;
	}

	public synchronized List<?> getLaunchItems() {
		try {
			if (launchItems == null) {
				// Yields the ORDER BY text "sequence_number ASC".
				String dbSortOrder = String.format("%s ASC", LaunchItem.LaunchItemSequenceNumber);
				launchItems = SyncObject.findByCriteria(LaunchItem.class, null, dbSortOrder);
				// Reverse loop here so we don't get IOOB
				for (int i = launchItems.size() - 1; i >= 0; --i) {
					// Removes items the user may not view from the cached list itself, so later
					// calls return only visible items without checking again.
					if (!GroupRestriction.isUserAllowedToViewEntity("launch_items", ((LaunchItem)launchItems.get(i)).getOid())) {
						launchItems.remove(i);
					}
				}
			}
		} catch (NullPointerException e) {
			CCLogger.warn(TAG, "Launch items have been cleared and are likely being updated during sync. To prevent an error further up the calling stack, returning an empty list.");

			// This empty list is not stored in launchItems.
			return new ArrayList<Object>();
		}
		return launchItems;
	}

	/**
	 * Returns null when either argument is null; otherwise the view is inflated without being
	 * attached, so the caller must add it to parent.
	 */
	public View inflateItem(LaunchItem theLaunchItem, ViewGroup parent) {
		View v = null;
		if ((theLaunchItem != null) && (parent != null)) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.view_launch_button, parent, false);

			StyledLaunchButton gridItem = (StyledLaunchButton) v.findViewById(R.id.cc_event_guide_launch_button);
			// Clicks are handled by the hosting context, so buttons are clickable only when that
			// context implements View.OnClickListener.
			if (parent.getContext() instanceof View.OnClickListener) {
				gridItem.setOnClickListener((View.OnClickListener) parent.getContext());
			} else {
				String clazz = (parent.getContext() != null ? parent.getContext().getClass().toString() : null);
				CCLogger.warn(TAG, "inflateItem", "parent context not onClickListener.  LaunchButton will not be clickable. parent=" + clazz);
			}

			if (getBitmapHandler() != null) {
				gridItem.setBitmapHandler(getBitmapHandler());
			}

			gridItem.setLaunchItem(theLaunchItem);

		}
		return v;
	}
}
