package com.pelnenix.bearing.client.util.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnenix.bearing.client.eventguide.schedule.schema.IGeneratedScheduleView;
import com.pelnenix.bearing.client.eventguide.schedule.schema.VActivitiesFilteredSchema;
import com.pelnenix.bearing.client.eventguide.schedule.schema.VActivitiesSchema;
import com.pelnenix.bearing.client.eventguide.schedule.schema.VMyScheduleSchema;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.util.CCLogger;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventContentProvider extends ContentProvider {

    private static final String TAG = EventContentProvider.class.getSimpleName();
    /**
     * Assigned before the static block below runs, because static initializers execute in textual
     * order and every addURI call reads it; getType and the URI builders call getAuthority again
     * and get an equal string.
     */
    public static final String AUTHORITY = getAuthority();
    private static final UriMatcher uriMatcher;

    /**
     * Offset that separates a type's list code from its item code, e.g. activities list 3 and
     * activity item 3+1=4.
     */
    private static final int ITEM = 1;

    /**
     * Bases are spaced so no two registered codes collide: organizations 1/2, activities 3/4,
     * people 5/6, pages 7/8, locations item 10, maps 11/12, attendees 13/14, then 15 to 19 for
     * single-code resources.
     */
    private static final int BASE_ATTENDEE = 13;
    private static final int BASE_PERSON = 5;
    private static final int BASE_ORG = 1;
    private static final int BASE_MAP = 11;
    private static final int BASE_PAGE = 7;
    private static final int BASE_ACTIVITY = 3;
    private static final int BASE_MYSCHEDULE = 15;

    private static final int LOCATION_LIST = 300;

    private static final int ACTIVITY_TRACKS_LIST = 400;
    private static final int MY_SCHEDULE_LIST = 600;
    private static final int ACTIVITY_FILTERED_LIST = 700;
    public static final String PATH_TYPE_ACTIVITY_FILTERED = "activity-filtered";

    private static final int CUSTOM_LINK_LIST = 100;

    private static final int ROOT_URI = 1000;

    /**
     * Resource names whose changes notifyForUri forwards to the activity-tracks list of the same
     * event.
     */
    public static final String[] activityTracksTypes = new String[] { "group-restrictions", "schedule-items", "activities"};

    private static final int SCHEDULE_RESTRICTIONS_GROUPS_CHANGED = 16;
    private static final int TRANSLATION_BASE = 17;
    private static final int ENTITY_POLICIES_BASE = 18;
    private static final int ENTITY_POLICY_MEMBERSHIP_BASE = 19;
    private static final int ENTITY_TYPE_BASE = 200;

    private static String getAuthority(){
        final StringBuilder buffer = new StringBuilder("com.pelnenix.apphk5LclwOPT");
        buffer.append(".event.provider");
        return buffer.toString();
    }

    static {
        // NO_MATCH (-1) is the root node's code, so a URI that fits no pattern below matches as -1
        // and reaches query's default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // List URIs
        uriMatcher.addURI(AUTHORITY, "*/organizations", BASE_ORG);
        uriMatcher.addURI(AUTHORITY, "*/activities", BASE_ACTIVITY);
        uriMatcher.addURI(AUTHORITY, "*/people", BASE_PERSON);
        uriMatcher.addURI(AUTHORITY, "*/pages", BASE_PAGE);
        // The maps and attendees lists register base+ITEM (12 and 14), while their item patterns
        // further down register the bare base (11 and 13).
        uriMatcher.addURI(AUTHORITY, "*/maps", BASE_MAP+ITEM);
        uriMatcher.addURI(AUTHORITY, "*/attendees", BASE_ATTENDEE+ITEM);
        uriMatcher.addURI(AUTHORITY, "*/group-restrictions", SCHEDULE_RESTRICTIONS_GROUPS_CHANGED);
        uriMatcher.addURI(AUTHORITY, "*/translations", TRANSLATION_BASE);
        uriMatcher.addURI(AUTHORITY, "*/entity-policies", ENTITY_POLICIES_BASE);
        uriMatcher.addURI(AUTHORITY, "*/entity-policy-memberships", ENTITY_POLICY_MEMBERSHIP_BASE);


        // Item URIs
        uriMatcher.addURI(AUTHORITY, "*/organizations/*", BASE_ORG+ITEM);
        uriMatcher.addURI(AUTHORITY, "*/activities/*", BASE_ACTIVITY+ITEM);
        uriMatcher.addURI(AUTHORITY, "*/people/*", BASE_PERSON+ITEM);
        uriMatcher.addURI(AUTHORITY, "*/pages/*", BASE_PAGE+ITEM);
        uriMatcher.addURI(AUTHORITY, "*/maps/*", BASE_MAP);
        uriMatcher.addURI(AUTHORITY, "*/locations/*", BASE_MAP-ITEM);
        uriMatcher.addURI(AUTHORITY, "*/attendees/*", BASE_ATTENDEE);

        // Non-"Entity" like lists
        uriMatcher.addURI(AUTHORITY, "*/multi-level-lists", ENTITY_TYPE_BASE);
        uriMatcher.addURI(AUTHORITY, "*/activity-tracks", ACTIVITY_TRACKS_LIST);
        // List and item share one code, so query ignores the trailing segment:
        // E1/activity-tracks/T5 runs the same view query as E1/activity-tracks, and any narrowing
        // must come from selection. The same holds for schedule-items and my-schedule below.
        uriMatcher.addURI(AUTHORITY, "*/activity-tracks/*", ACTIVITY_TRACKS_LIST);
        uriMatcher.addURI(AUTHORITY, "*/schedule-items", BASE_MYSCHEDULE);
        uriMatcher.addURI(AUTHORITY, "*/schedule-items/*", BASE_MYSCHEDULE);
        uriMatcher.addURI(AUTHORITY, "*/my-schedule", MY_SCHEDULE_LIST);
        uriMatcher.addURI(AUTHORITY, "*/my-schedule/*", MY_SCHEDULE_LIST);
        uriMatcher.addURI(AUTHORITY, "*/" + PATH_TYPE_ACTIVITY_FILTERED, ACTIVITY_FILTERED_LIST);

        // Custom like lists
        uriMatcher.addURI(AUTHORITY, "*/custom-lists", CUSTOM_LINK_LIST);
        // Codes 100 and 200 have no branch in query, which logs and returns null for them; getType
        // still answers for custom-lists.
        uriMatcher.addURI(AUTHORITY, "*/multi-level-lists/*", ENTITY_TYPE_BASE);
        uriMatcher.addURI(AUTHORITY, "*/custom-lists/*", CUSTOM_LINK_LIST);

        // Non content based Items
        uriMatcher.addURI(AUTHORITY, "*/map*/locations*/", LOCATION_LIST);

        // Root Uri
        uriMatcher.addURI(AUTHORITY, "*/", ROOT_URI);
    }

    @Override
    public boolean onCreate() {
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The URI needs at least one path segment, since get(0) throws IndexOutOfBoundsException
        // on an empty path.
        final List<String> segments = uri.getPathSegments();
        final String oid = segments.get(0); // first path is oid

        DBContext context = new DBContext.EventDb(oid);
        Cursor result = null;
        DatabaseQueryHelper helper;
        switch (uriMatcher.match(uri)) {
            case BASE_ACTIVITY:
                // Runs only when the URI's oid is the event database StorageManager currently
                // reports; any other oid leaves result null, and the same guard appears in the
                // next three branches.
                if(oid.equals(StorageManager.getEventDatabaseOid())) {
                    helper = StorageManager.getInstance().getDatabaseQueryHelper();
                    result = helper.query(context, false, "activities", projection, selection, selectionArgs, null, null, sortOrder, null);
                    if(result != null) {
                        // Binds the cursor to the request URI, so a notifyChange on that URI, as
                        // sent by notifyForUri, marks the cursor's data as changed.
                        result.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;

            case BASE_MYSCHEDULE:
                if(oid.equals(StorageManager.getEventDatabaseOid())) {
                    helper = StorageManager.getInstance().getDatabaseQueryHelper();
                    result = helper.query(context, false, "schedule_items", projection, selection, selectionArgs, null, null, sortOrder, null);
                    if(result != null) {
                        result.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;

            case ACTIVITY_TRACKS_LIST:
                if(oid.equals(StorageManager.getEventDatabaseOid())) {
                    // The view name comes from VActivitiesSchema; selection filters rows before
                    // the groupBy "oid" argument merges them, since WHERE is applied before GROUP
                    // BY.
                    final IGeneratedScheduleView view = new VActivitiesSchema();
                    helper = StorageManager.getInstance().getDatabaseQueryHelper();
                    // one row per activity
                    result = helper.query(context, false, view.getTableName(), projection, selection, selectionArgs, "oid", null, sortOrder, null);
                    if(result != null) {
                        result.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;

            case MY_SCHEDULE_LIST:
                if(oid.equals(StorageManager.getEventDatabaseOid())) {
                    final IGeneratedScheduleView view = new VMyScheduleSchema();
                    helper = StorageManager.getInstance().getDatabaseQueryHelper();

                    // we need to make sure we get things that are mine or are free for all
                    String restrictionsSelection = "( my_invitation_ident IS NULL OR my_invitation_ident = ? )";

                    // make it into an AND combo
                    selection = DatabaseUtils.concatenateWhere(selection, restrictionsSelection);

                    // modify the selection args
                    String[] restrictionsSelectionArgs = new String[] { User.getInstance().getIdent() };
                    // The user's ident has to be the last argument because the restriction's ?
                    // follows the caller's placeholders; e.g. selection "day = ?" with args ["3"]
                    // becomes "(day = ?) AND (( my_invitation_ident IS NULL OR my_invitation_ident
                    // = ? ))" with args ["3", ident]. With null selectionArgs the one-element
                    // array is used.
                    if(selectionArgs != null) {
                        ArrayList<String> extendedList = new ArrayList<String>(Arrays.asList(selectionArgs));
                        extendedList.add(User.getInstance().getIdent());
                        // The list holds one element more than selectionArgs, so toArray allocates
                        // a new String[] and the caller's array is not written to.
                        restrictionsSelectionArgs = extendedList.toArray(selectionArgs);
                    }

                    result = helper.query(context, false, view.getTableName(), projection, selection, restrictionsSelectionArgs, null, null, sortOrder, null);
                    if(result != null) {
                        result.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;

            case ACTIVITY_FILTERED_LIST:
                result = StorageManager.getInstance().getDatabaseQueryHelper().query(context, false, VActivitiesFilteredSchema.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            default:
                // Unregistered URIs (code -1) and registered codes without a branch end here and
                // return null.
                CCLogger.warn(TAG, "query: ", "implementation not defined and will be ignored."+"  uri="+uri);
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        final List<String> segments = uri.getPathSegments();
        final String authority = getAuthority();

        // The second segment names the resource type; URIs with fewer than two segments or any
        // other type get null.
        if(segments != null && segments.size() >= 2) {
            final Object type = segments.get(1);
            if("custom-lists".equals(type)) {
                return "vnd.android.cursor.dir/"+authority+".custom-lists";
            }else if("locations".equals(type)){
                return "vnd.android.cursor.dir/"+authority+".locations";
            } else if("maps".equals(type)){
                // A maps URI whose fifth segment is locations is typed as a location list, e.g.
                // segments [E1, maps, M3, x, locations]; shorter maps URIs stay maps.
                return segments.size() < 5 || !"locations".equals(segments.get(4)) ?
                        "vnd.android.cursor.dir/"+authority+".maps" :
                        "vnd.android.cursor.dir/"+authority+".locations";
            }
        }

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported through the resolver: insert returns null, and delete and
        // update below report 0 rows without touching storage.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static Uri.Builder getBaseAuthority(String eventOid){
        final Uri.Builder baseAuthorityBuilder = new Uri.Builder();
        baseAuthorityBuilder.scheme("content");
        baseAuthorityBuilder.authority(getAuthority());
        baseAuthorityBuilder.appendPath(eventOid);

        return baseAuthorityBuilder;
    }

    /**
     * @return builder for the uri given resource type
     * */
    public static Uri.Builder buildListUri(Event event, String resource){
        return buildBasicList(event, resource);
    }


    /**
     * @return the builder for using the entity type.
     * */
    public static Uri.Builder buildEntityUri(Event event, String resource){
        return buildEntityUri(event != null ? event.getOid(): null, resource);
    }

    /**
     * @return the builder for using the entity type.
     * */
    public static Uri.Builder buildEntityUri(String eventOid, String resource){
        return buildBasicList(eventOid, resource);
    }

    /**
     * There are two circumstances in which the provided uri can't be used to register for notifications
     * @return true if it can be used, false otherwise
     * */
    public static boolean canRegisterWith(Uri uri){
        // Builders made from a null event or empty oid produce a URI with no authority, so this
        // returns false for them as well as for null.
        return uri != null && uri.getAuthority() != null;
    }

    private static Uri.Builder buildBasicList(Event event, String suffix){
        return event == null ? new Uri.Builder() : buildBasicList(event.getOid(),suffix);
    }

    private static Uri.Builder buildBasicList(String oid, String suffix){
        final Uri.Builder listUriBuilder = TextUtils.isEmpty(oid) ? new Uri.Builder() :  getBaseAuthority(oid);
        if(!TextUtils.isEmpty(oid))listUriBuilder.appendPath(suffix);
        return listUriBuilder;
    }

    /**
     * The event must be the one content_uri belongs to, because the extra activity-tracks URI is
     * rebuilt from it rather than from the URI's first segment.
     */
    public static void notifyForUri(Uri content_uri, Event event, ContentResolver resolver){
        resolver.notifyChange(content_uri, null);

        String notifyList = null;
        // Codes 16, 3, 4 and 15 set notifyList to one of activityTracksTypes; every other code,
        // including -1, leaves it null.
        switch (uriMatcher.match(content_uri)) {
            default:
                break;

            case SCHEDULE_RESTRICTIONS_GROUPS_CHANGED:
                notifyList = "group-restrictions";
                break;

            case BASE_ACTIVITY:
            case BASE_ACTIVITY+ITEM:
                notifyList = "activities";
                break;

            case BASE_MYSCHEDULE:
                notifyList = "schedule-items";
                break;
        }

        // notifyList stays null unless the URI matches one of activityTracksTypes. contains(null)
        // is false, so only those also notify oid/activity-tracks.
        if (Lists.newArrayList(activityTracksTypes).contains(notifyList))
            resolver.notifyChange(buildListUri(event, "activity-tracks").build(), null);
    }
}
