package com.pelnenix.bearing.client.util.db;

/**
 * Names the database a query runs in.
 */
public abstract class DBContext {

    /**
     * @return the oid of the event whose database is meant
     */
    public abstract String getOid();

    /**
     * The database of one event.
     */
    public static class EventDb extends DBContext {

        private final String oid;

        public EventDb(String oid) {
            this.oid = oid;
        }

        @Override
        public String getOid() {
            return oid;
        }
    }
}
