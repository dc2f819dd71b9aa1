package com.pelnenix.bearing.client.model;

/**
 * An entity that social data is attached to, by its table and oid.
 */
public interface ISocialData {
    String getEntityTableName();

    String getEntityOid();
}
