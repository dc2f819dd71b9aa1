package com.pelnenix.bearing.client.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.util.resource.BucketUtil.DisplayBucket;
import com.pelnenix.bearing.client.util.resource.ResourceProxy;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.bearing.client.util.resource.loadable.LoadableDisplayMetrics;
import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;
import com.pelnenix.bearing.client.util.resource.loadable.ThemedLoadable;
import com.pelnenix.util.CCLogger;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

@DatabaseTable(tableName = "launch_items")
public class LaunchItem extends SyncObject implements Parcelable, INavigable {
	/**
	 * The app url if one exists
	 */
	public static final String LaunchItemAppUrl = "app_url";
	/**
	 * the key for the value indicating {@link LaunchItem}'s {@link #getDisplayName()}
	 */
	public static final String LaunchItemDisplayName = "display_name";
	/**
	 * The key for the value indicting if locked
	 */
	public static final String LaunchItemLocked = "auth_required";
	/**
	 * The key for the value indicting {@link LaunchItem}'s {@link #getName()}
	 */
	public static final String LaunchItemName = "name";
	/**
	 * The key for the value indicting {@link LaunchItem}'s {@link #getSequenceNumber()}
	 */
	public static final String LaunchItemSequenceNumber = "sequence_number";
	/**
	 * The key for the value indicting if icon
	 */
	public static final String LaunchItemIconName = "icon_name";
	
	public static final String LaunchItemUrl = "url";

	/**
	 * The TAG for the class
	 */
	private static final String TAG = LaunchItem.class.getSimpleName();

	/**
	 * Parcel restoration goes through the Parcel constructor, which leaves all reading to
	 * SyncObject.
	 */
	public static final Creator<LaunchItem> CREATOR = new Creator<LaunchItem>() {
		public LaunchItem createFromParcel(Parcel in) {
			return new LaunchItem(in);
		}

		public LaunchItem[] newArray(int size) {
			return new LaunchItem[size];
		}
	};

	@SuppressWarnings("unused")
	public LaunchItem() {
	}

	public LaunchItem(Parcel p) {
		super(p);
	}

	@Override
	public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
		// Starting from the parent's map keeps the inherited columns first in insertion order,
		// with these keys after them.
		LinkedHashMap<String, Class<?>> toReturn = super.propertyNamesAndTypes();

		toReturn.put(LaunchItemName, String.class);
		toReturn.put(LaunchItemDisplayName, String.class);
		toReturn.put(LaunchItemUrl, String.class);
		toReturn.put(LaunchItemSequenceNumber, Integer.class);
		toReturn.put(LaunchItemIconName, String.class);
		toReturn.put(LaunchItemLocked, Boolean.class);
		toReturn.put(LaunchItemAppUrl, String.class);
		return toReturn;
	}

	@Override
	public Set<String> propertyNames() {
		return propertyNamesAndTypes().keySet();
	}

	@Override
	public Class<?> propertyType(String columnName) {
		return propertyNamesAndTypes().get(columnName);
	}

	public String getName() {
		return getAsString(LaunchItemName);
	}

	public void setName(String name) {
		put(LaunchItemName, name);
	}

	public String getDisplayName() {
		return getAsString(LaunchItemDisplayName);
	}

	public void setDisplayName(String displayName) {
		put(LaunchItemDisplayName, displayName);
	}
	
	public String getUrl() {
		return getAsString(LaunchItemUrl);
	}
	
	public void setUrl(String url) {
		put(LaunchItemUrl, url);
	}

	public int getSequenceNumber() {
		return getAsIntPrimitive(LaunchItemSequenceNumber);
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		put(LaunchItemSequenceNumber, sequenceNumber);
	}

	public void setIconName(String iconName) {
		put(LaunchItemIconName, iconName);
	}

	public String getIconName() {
		return getAsString(LaunchItemIconName);
	}

	/**
	 * Unboxes the stored Boolean, so auth_required must be set; a null from getAsBoolean would
	 * raise NullPointerException here.
	 */
	public boolean isLocked() {
		return getAuthRequired();
	}

	public Boolean getAuthRequired() {
		return getAsBoolean(LaunchItemLocked);
	}

	public void setAuthRequired(Boolean authRequired) {
		put(LaunchItemLocked, authRequired);
	}

	public String getAppUrl() {
		return getAsString(LaunchItemAppUrl);
	}
	
	public void setAppUrl(String url) {
		put(LaunchItemAppUrl, url);
	}

	public boolean isBadgeable() {
		return TextUtils.isEmpty(getUrl()) ? false : getUrl().contains("nx://eventCompass");
	}

	public String toString() {
		// app_url is not included in this text.
		return getFormattedValues("oid", LaunchItemName, LaunchItemDisplayName, LaunchItemIconName, LaunchItemSequenceNumber, LaunchItemUrl, LaunchItemLocked);
	}

	public ILoadable getLoadable(Resources res) {
		// Uses the icon name for the themed lookup and "ic_" plus the icon name as the R.string
		// field of the default image.
		return getLoadable(getIconName(), getThemedIconName(), res);
	}

	/**
	 * iconName selects the themed image JSON, and defString names the R.string field that holds
	 * the default image. res is used only for the tint colour and may be null. The result is null
	 * when neither the themed image nor the default can be built.
	 */
	public static ILoadable getLoadable(String iconName, String defString, Resources res) {
		JSONObject imageJsonObj = ResourceProxy.getThemedImageJsonForKey(iconName);
		ILoadable toReturn = null;
		// default image from the bundled string resources
		ILoadable defaultImg = null;
		Context context = ApplicationDelegate.getContext();

		Resources appRes = context.getResources();
		boolean isTablet = ApplicationDelegate.isTablet();
		// One dimension from the tablet flag and the density bucket is used for both width and
		// height of every sized image below.
		int thumbnail_dimension = LoadableDisplayMetrics.iconDimension(isTablet, DisplayBucket.valueOf(appRes.getDisplayMetrics().densityDpi).value());

		try {
			// defString must match an R.string field name exactly; if none matches, the warning is
			// logged and defaultImg stays null.
			Field idField = R.string.class.getDeclaredField(defString);
			// The field is static, so the object argument is ignored and the resource id is
			// returned.
			int id = idField.getInt(defString);
			// The density bucket name, lower-cased with the English locale so the result does not
			// depend on the device language, is passed as the format argument of the string
			// resource.
			final String imageUrl = appRes.getString(id, DisplayBucket.valueOf(appRes.getDisplayMetrics().densityDpi).toString().toLowerCase(Locale.ENGLISH));
			defaultImg = new ThemedLoadable(imageUrl);
			defaultImg = new SizedLoadable(defaultImg, null, thumbnail_dimension, thumbnail_dimension);
		} catch (NoSuchFieldException e) {
			CCLogger.warn(TAG, "getLoadable:", "failed to generate default for " + defString);
		} catch (IllegalAccessException e) {
			CCLogger.warn(TAG, "getLoadable:", "failed to generate default for " + defString);
		}

		if (imageJsonObj != null) {
			toReturn = new ThemedLoadable(imageJsonObj);
			// The themed image is wrapped with defaultImg as its second argument, whereas the
			// default image itself is wrapped with null there.
			toReturn = new SizedLoadable(toReturn, defaultImg, thumbnail_dimension, thumbnail_dimension);
			// use the tint color only when the res (resources) property is present.
			if (res != null && toReturn.isTintable()) {
				toReturn.setThemedTintColor(res.getColor(com.pelnenix.apphk5LclwOPT.R.color.event_icons_tint));
			}
		} else {
			// Without a themed image the bundled default is used, which is null if the reflection
			// lookup failed.
			toReturn = defaultImg;
		}
		return toReturn;
	}
	
	public String getAssetPath() {
		JSONObject imageJsonObject = ResourceProxy.getThemedImageJsonForKey(getIconName());
		// optString gives "" when the key is absent; null is returned only when no themed image
		// JSON exists. getAssetUrl below follows the same rule.
		return imageJsonObject != null ? imageJsonObject.optString("path") : null;
	}
	
	public String getAssetUrl() {
		JSONObject imageJsonObject = ResourceProxy.getThemedImageJsonForKey(getIconName());
		return imageJsonObject != null ? imageJsonObject.optString("uri") : null;
	}

	public String getThemedIconName() {
		// For example, "maps" gives "ic_maps", and a null icon name gives "ic_null".
		return "ic_" + getIconName();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
