/*
 * Keeps one shared map of event JSON objects keyed by their "oid", mirrored to the app setting
 * "cachedDownloadInfo" as a single JSON string. The single instance loads that setting when it is
 * created, and each add or remove rewrites the whole setting through save. Each stored event
 * carries a "flag" string, and the four is-methods report a download state by comparing it.
 */
package com.pelnenix.bearing.client.eventdirectory.event.cache;

import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.model.SettingsHelper;
import com.pelnenix.util.DebugConstants;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCache
{
    public static final String TAG = EventCache.class.getSimpleName();
    private static final boolean DEBUG = DebugConstants.DEBUG_MY_EVENTS;

    private boolean isDirty = false;
    /**
     * This is a synchronized wrapper around an insertion-ordered map, so putting an existing oid
     * again keeps that entry's original position.
     */
    final private Map<String, JSONObject> cache = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());


    private static EventCache _instance = null;

    public static EventCache getInstance()
    {
        if(_instance == null)
        {
            _instance = new EventCache();
        }
        return _instance;
    }

    private EventCache()
    {
        restoreCache();
    }


    public Map<String, JSONObject> getCache()
    {
        // When isDirty is set, entries from the setting are put over the current map, so entries
        // that are absent from the setting stay.
        if(isDirty)
        {
            restoreCache();
            isDirty = false;
        }
        return cache;
    }

    protected void restoreCache()
    {
        JSONObject cacheAsJSON = (JSONObject) SettingsHelper.settingJSONForName("cachedDownloadInfo", DBContext.DBContextType.APP);

        if(cacheAsJSON != null)
        {
            Iterator<String> iterator = cacheAsJSON.keys(); // preserve order
            while(iterator.hasNext())
            {
                String oid = iterator.next();
                final JSONObject anEvent = cacheAsJSON.optJSONObject(oid);
                // Values that are not JSON objects are skipped rather than stored.
                if (anEvent != null) {
                    cache.put(oid, anEvent);
                }
            }
        }
    }

    protected synchronized void save()
    {
        // The whole map is serialised on every call, so each save writes all cached events.
        JSONObject cacheAsJSON = new JSONObject(cache);
        SettingsHelper.saveAppSettingValueForName(cacheAsJSON.toString(), "cachedDownloadInfo");
    }

    public JSONObject addEventToCache(JSONObject event, String flag)
    {
        try
        {
            event.put("flag", flag); // same object gets updated and rewritten to disk
        }
        catch(JSONException ignored)
        {
        }
        String oid = event.optString("oid");

        // An event with the same oid replaces the earlier one, so the cache holds at most one
        // entry per oid.
        getCache().put(oid, event);

        save();

        return event;
    }

    public void removeEventFromCache(String oid)
    {
        // A null oid is ignored, and nothing is saved.
        if(oid != null)
        {
            getCache().remove(oid);
            save();
        }
    }

    public JSONObject getCachedEvent(String oid)
    {
        return getCache().get(oid);
    }

    public boolean isQueued(String oid)
    {
        JSONObject event = getCachedEvent(oid);
        // An unknown oid and an event without a flag both yield false; only an exact "queued"
        // match counts.
        return event != null && "queued".equals(event.optString("flag"));
    }


    public boolean isPaused(String oid)
    {
        JSONObject event = getCachedEvent(oid);
        return event != null && "pausedDownload".equals(event.optString("flag"));
    }


    public boolean isFailed(String oid)
    {
        JSONObject event = getCachedEvent(oid);
        return event != null && "failed".equals(event.optString("flag"));
    }


    public boolean isDownloading(String oid)
    {
        JSONObject event = getCachedEvent(oid);
        return event != null && "downloading".equals(event.optString("flag"));
    }
}
