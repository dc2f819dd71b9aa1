CREATE TABLE IF NOT EXISTS settings (name TEXT PRIMARY KEY, value TEXT);

CREATE TABLE IF NOT EXISTS user_groups (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, name TEXT);

CREATE TABLE IF NOT EXISTS group_restrictions (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, entity_table_name TEXT,
    entity_record_oid TEXT, group_oid TEXT);

CREATE TABLE IF NOT EXISTS launch_items (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, name TEXT, display_name TEXT,
    url TEXT, sequence_number INTEGER, icon_name TEXT, auth_required INTEGER, app_url TEXT);

CREATE TABLE IF NOT EXISTS banners (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, image_url TEXT, url TEXT,
    interval_seconds INTEGER, sequence_number INTEGER);

CREATE TABLE IF NOT EXISTS locations (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, map_oid TEXT, name TEXT,
    location_description TEXT, main_sponsor TEXT, latitude REAL, longitude REAL, coordinates TEXT, address TEXT,
    address_2 TEXT, city TEXT, state TEXT, country TEXT, zipcode TEXT, is_persisted INTEGER, website TEXT,
    website_2 TEXT, phone_mobile TEXT, phone_work TEXT, phone_other TEXT, phone_other_type TEXT, email TEXT,
    email_2 TEXT, twitter_url TEXT, linkedin_url TEXT, facebook_url TEXT);

CREATE TABLE IF NOT EXISTS sponsorship_levels (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, name TEXT,
    sequence_number INTEGER);

CREATE TABLE IF NOT EXISTS organizations (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, organization_name TEXT,
    location_oid TEXT, location_name TEXT, sponsorship_level_oid TEXT, is_sponsor TEXT);

CREATE TABLE IF NOT EXISTS assets (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, entity_table_name TEXT,
    entity_record_oid TEXT, asset_type TEXT, asset_url TEXT);

CREATE TABLE IF NOT EXISTS activities (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, activity_name TEXT,
    description TEXT, start_datetime TEXT, end_datetime TEXT, location_oid TEXT);

CREATE TABLE IF NOT EXISTS tracks (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, name TEXT);
CREATE TABLE IF NOT EXISTS speakers (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, name TEXT);
CREATE TABLE IF NOT EXISTS tags (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, name TEXT);
CREATE TABLE IF NOT EXISTS activity_tracks (activity_oid TEXT, track_oid TEXT);
CREATE TABLE IF NOT EXISTS activity_speakers (activity_oid TEXT, speaker_oid TEXT);
CREATE TABLE IF NOT EXISTS activity_tags (activity_oid TEXT, tag_oid TEXT);

-- The user's schedule: an activity (activity_oid) or a personal item (name and times). An
-- invitation names its attendee in invitation_ident.
CREATE TABLE IF NOT EXISTS schedule_items (pk INTEGER PRIMARY KEY, oid TEXT UNIQUE, activity_oid TEXT,
    name TEXT, start_datetime TEXT, end_datetime TEXT, invitation_ident TEXT);

CREATE VIEW IF NOT EXISTS v_map_locations AS
    SELECT a.oid, 'activities' AS entity_table_name, a.oid AS entity_record_oid, a.activity_name AS entity_name,
        l.oid AS location_oid, l.map_oid, a.start_datetime, a.end_datetime
    FROM activities a JOIN locations l ON a.location_oid = l.oid
    UNION ALL
    SELECT o.oid, 'organizations', o.oid, o.organization_name, l.oid, l.map_oid, NULL, NULL
    FROM organizations o JOIN locations l ON o.location_oid = l.oid;

CREATE VIEW IF NOT EXISTS v_activities AS
    SELECT a.pk AS _id, a.oid, a.activity_name, a.description, a.start_datetime, a.end_datetime, a.location_oid,
        l.name AS location_name, at.track_oid, t.name AS track_name, asp.speaker_oid, ag.tag_oid,
        EXISTS (SELECT 1 FROM schedule_items si WHERE si.activity_oid = a.oid
            AND si.invitation_ident IS NULL) AS is_bookmarked
    FROM activities a
    LEFT JOIN locations l ON a.location_oid = l.oid
    LEFT JOIN activity_tracks at ON at.activity_oid = a.oid
    LEFT JOIN tracks t ON at.track_oid = t.oid
    LEFT JOIN activity_speakers asp ON asp.activity_oid = a.oid
    LEFT JOIN activity_tags ag ON ag.activity_oid = a.oid
    WHERE NOT EXISTS (SELECT 1 FROM group_restrictions gr WHERE gr.entity_table_name = 'activities'
            AND gr.entity_record_oid = a.oid)
        OR EXISTS (SELECT 1 FROM group_restrictions gr JOIN user_groups g ON gr.group_oid = g.oid
            WHERE gr.entity_table_name = 'activities' AND gr.entity_record_oid = a.oid);

CREATE VIEW IF NOT EXISTS v_my_schedule AS
    SELECT si.pk AS _id, si.oid, si.activity_oid, COALESCE(a.activity_name, si.name) AS name,
        COALESCE(a.start_datetime, si.start_datetime) AS start_datetime,
        COALESCE(a.end_datetime, si.end_datetime) AS end_datetime, l.name AS location_name,
        si.invitation_ident AS my_invitation_ident
    FROM schedule_items si
    LEFT JOIN activities a ON si.activity_oid = a.oid
    LEFT JOIN locations l ON a.location_oid = l.oid;

CREATE VIEW IF NOT EXISTS v_activities_filtered AS
    SELECT t.name AS filter_name, 'Tracks' AS filtered_category_key, t.oid AS filter_value,
        t.oid AS track_oid, NULL AS speaker_oid, NULL AS tag_oid
    FROM tracks t WHERE EXISTS (SELECT 1 FROM v_activities v WHERE v.track_oid = t.oid)
    UNION ALL
    SELECT s.name, 'Speakers', s.oid, NULL, s.oid, NULL
    FROM speakers s WHERE EXISTS (SELECT 1 FROM v_activities v WHERE v.speaker_oid = s.oid)
    UNION ALL
    SELECT g.name, 'Tags', g.oid, NULL, NULL, g.oid
    FROM tags g WHERE EXISTS (SELECT 1 FROM v_activities v WHERE v.tag_oid = g.oid);

CREATE TABLE IF NOT EXISTS player_actions (pk INTEGER PRIMARY KEY, trigger_name TEXT, created_at INTEGER);

-- The user's player in the event's game: shown on the leaderboard or not, game halted or not.
CREATE TABLE IF NOT EXISTS player (event_oid TEXT PRIMARY KEY, is_leadership_shown INTEGER, is_halted INTEGER);

-- Images of the event's theme by key (a launch item's icon name): path of the downloaded file, or
-- its uri. Tintable ones take the event's icon tint.
CREATE TABLE IF NOT EXISTS themed_images (key TEXT PRIMARY KEY, path TEXT, uri TEXT, tintable INTEGER);
