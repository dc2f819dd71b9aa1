CREATE TABLE IF NOT EXISTS settings (name TEXT PRIMARY KEY, value TEXT);

CREATE TABLE IF NOT EXISTS light_weight_events (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, start_date TEXT,
    end_date TEXT, time_zone TEXT, name TEXT, description TEXT, locality TEXT, locked INTEGER, type TEXT,
    icon_url TEXT, directory_info_url TEXT);

CREATE TABLE IF NOT EXISTS events (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, name TEXT, time_zone TEXT,
    is_downloaded INTEGER, session_scheduling_enabled INTEGER, enabled_features TEXT);
