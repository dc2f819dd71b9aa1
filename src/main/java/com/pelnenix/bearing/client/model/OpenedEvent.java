package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.util.db.StorageManager;

/**
 * The event whose database is open.
 */
public class OpenedEvent {

    /**
     * @return the open event's oid, or null while none is open
     */
    public String getOid() {
        return StorageManager.getEventDatabaseOid();
    }
}
