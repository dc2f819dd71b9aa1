package com.pelnenix.bearing.client.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A banner of the open event: an image shown for its interval in the banner strip.
 */
@DatabaseTable(tableName = "banners")
public class Banner extends SyncObject {

    @Override
    public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
        LinkedHashMap<String, Class<?>> toReturn = super.propertyNamesAndTypes();
        toReturn.put("image_url", String.class);
        toReturn.put("interval_seconds", Integer.class);
        return toReturn;
    }

    /**
     * @return the open event's banners the user may view, in sequence order
     */
    public static ArrayList<Banner> getArrayList() {
        ArrayList<Banner> banners = new ArrayList<>(findByCriteria(Banner.class, null, "sequence_number ASC"));
        for (int i = banners.size() - 1; i >= 0; --i) {
            if (!GroupRestriction.isUserAllowedToViewEntity("banners", banners.get(i).getOid())) {
                banners.remove(i);
            }
        }
        return banners;
    }

    public String getImageUrl() {
        return getAsString("image_url");
    }

    public int getBannerIntervalSeconds() {
        return getAsIntPrimitive("interval_seconds");
    }
}
