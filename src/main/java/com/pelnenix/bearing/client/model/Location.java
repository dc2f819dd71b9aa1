package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.graphics.Rect;

import com.pelnenix.bearing.client.util.db.StorageManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 
 * The business object for Location entities.
 * 
 */
@DatabaseTable(tableName = "locations")
public class Location extends SyncObject implements IContactInfo, ISocialData {

	protected Rect _bounds = null;

	public Location() {
	}

	/**
	 * Property keys of a location and the types of their values.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
		// Column keys and value types for locations, added after the superclass entries in
		// insertion order. A getter or setter key must match one of these names for the value to
		// map to its column.
		LinkedHashMap<String, Class<?>> toReturn = super.propertyNamesAndTypes();
		toReturn.put("map_oid", String.class);
		toReturn.put("name", String.class);
		toReturn.put("location_description", String.class);
		toReturn.put("main_sponsor", String.class);
		// Latitude and longitude are held as Double objects, separate from the coordinates string
		// below.
		toReturn.put("latitude", Double.class);
		toReturn.put("longitude", Double.class);
		// Coordinates is a free-form string, unrelated to the latitude and longitude columns. Its
		// setter's parameter calls it points in pixels.
		toReturn.put("coordinates", String.class);
		toReturn.put("address", String.class);
		toReturn.put("address_2", String.class);
		toReturn.put("city", String.class);
		toReturn.put("state", String.class);
		toReturn.put("country", String.class);
		toReturn.put("zipcode", String.class);
		// A Boolean column. Its accessors describe it as recording whether the coordinates have
		// been persisted.
		toReturn.put("is_persisted", Boolean.class);
		toReturn.put("website", String.class);
		toReturn.put("website_2", String.class);
		toReturn.put("phone_mobile", String.class);
		toReturn.put("phone_work", String.class);
		toReturn.put("phone_other", String.class);
		toReturn.put("phone_other_type", String.class);
		toReturn.put("email", String.class);
		toReturn.put("email_2", String.class);
		toReturn.put("twitter_url", String.class);
		toReturn.put("linkedin_url", String.class);
		toReturn.put("facebook_url", String.class);

		return toReturn;
	}

	@Override
	public Set<String> propertyNames() {
		return propertyNamesAndTypes().keySet();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<?> propertyType(String columnName) {
		return propertyNamesAndTypes().get(columnName);
	}

	/**
	 * @return a {@link Boolean} indicating whether or not the locaction's
	 *         coordinates have been persisted
	 */
	public Boolean getIsPersisted() {
		return getAsBoolean("is_persisted");
	}

	/**
	 * @param isPersisted
	 *            {@link Boolean} indicating whether or not the locaction's
	 *            coordinates have been persisted
	 */
	public void setIsPersisted(Boolean isPersisted) {
		put("is_persisted", isPersisted);
	}

	/**
	 * @return a {@link String} oid corresponding to the ID of the map that this
	 *         Location is attached to
	 */
	public String getMapOid() {
		return getAsString("map_oid");
	}

	/**
	 * @param mapOid
	 *            the new value of the map id to set
	 */
	public void setMapOid(String mapOid) {
		put("map_oid", mapOid);
	}

	/**
	 * @return the location's name
	 */
	public String getName() {
		return getAsString("name");
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		put("name", name);
	}

	public String getLocationDescription() {
		return getAsString("location_description");
	}

	public void setLocationDescription(String locationDescription) {
		put("location_description", locationDescription);
	}

	public String getMainSponsor() {
		return getAsString("main_sponsor");
	}

	public void setMainSponsor(String mainSponsor) {
		put("main_sponsor", mainSponsor);
	}

	/**
	 * @return a double representing the geographic latitude
	 */
	public Double getLatitude() {
		return getAsDouble("latitude");
	}

	/**
	 * @param latitude
	 *            an double representing the geographic latitude
	 */
	public void setLatitude(Double latitude) {
		put("latitude", latitude);
	}

	/**
	 * @return a double representing the geographic longitude
	 */
	public Double getLongitude() {
		return getAsDouble("longitude");
	}

	/**
	 * @param longitude
	 *            a double representing the geographic longitude
	 */
	public void setLongitude(Double longitude) {
		put("longitude", longitude);
	}

	/**
	 * @return a {@link String} corresponding to the coordinates of the location
	 */
	public String getCoordinates() {
		return getAsString("coordinates");
	}

	/**
	 * @param locationPointsInPixels
	 *            a {@link String} corresponding to the coordinates of the
	 *            location
	 */
	public void setCoordinates(String locationPointsInPixels) {
		put("coordinates", locationPointsInPixels);
	}

	/**
	 * @return a {@link String} for the address
	 */
	public String getAddress() {
		return getAsString("address");
	}

	/**
	 * @param streetOne
	 *            a {@link String} for the address
	 */
	public void setAddress(String streetOne) {
		put("address", streetOne);
	}

	/**
	 * @return a {@link String} for the address' line 2
	 */
	public String getAddress2() {
		return getAsString("address_2");
	}

	/**
	 * @param streetTwo
	 *            {@link String} for the address line2
	 */
	public void setAddress2(String streetTwo) {
		put("address_2", streetTwo);
	}

	/**
	 * @return a {@link String} for the address' city
	 */
	public String getCity() {
		return getAsString("city");
	}

	/**
	 * @param city
	 *            a {@link String} for the address' city
	 */
	public void setCity(String city) {
		put("city", city);
	}

	/**
	 * @return a {@link String} for the address' state
	 */
	public String getState() {
		return getAsString("state");
	}

	/**
	 * @param state
	 *            a {@link String} for the address' state
	 */
	public void setState(String state) {
		put("state", state);
	}

	/**
	 * @return a {@link String} for the address' country
	 */
	public String getCountry() {
		return getAsString("country");
	}

	/**
	 * @param country
	 *            a {@link String} for the address' country
	 */
	public void setCountry(String country) {
		put("country", country);
	}

	/**
	 * @return a {@link String} for the address' zip code
	 */
	public String getZipcode() {
		return getAsString("zipcode");
	}

	/**
	 * @param zipcode
	 *            a {@link String} for the address' zip code
	 */
	public void setZipcode(String zipcode) {
		put("zipcode", zipcode);
	}

	/**
	 * @return a {@link String} for the address' locationPhoneWork if one exists
	 */
	public String getPhoneWork() {
		return getAsString("phone_work");
	}

	/**
	 * @param phoneWork
	 *            a {@link String} for the address' locationPhoneWork if one
	 *            exists
	 */
	public void setPhoneWork(String phoneWork) {
		put("phone_work", phoneWork);
	}

	/**
	 * @return a {@link String} for the address' locationPhoneMobile if one
	 *         exists
	 */
	public String getPhoneMobile() {
		return getAsString("phone_mobile");
	}

	/**
	 * @param phoneMobile
	 *            a {@link String} for the address' locationPhoneMobile if one
	 *            exists
	 */
	public void setPhoneMobile(String phoneMobile) {
		put("phone_mobile", phoneMobile);
	}

	/**
	 * @return a {@link String} for the address' phone number under the "other"
	 *         category if one exists
	 */
	public String getPhoneOther() {
		return getAsString("phone_other");
	}

	/**
	 * @param phone
	 *            a {@link String} for the address' phone number under the
	 *            "other" category if one exists
	 */
	public void setPhoneOther(String phone) {
		put("phone_other", phone);
	}

	/**
	 * @return a {@link String} with the type of the {@link String} representing
	 *         a phone number under the 'other' category
	 */
	public String getPhoneOtherType() {
		return getAsString("phone_other_type");
	}

	/**
	 * @param phoneOtherType
	 *            a {@link String} with the type of the {@link String}
	 *            representing a phone number under the 'other' category
	 */
	public void setPhoneOtherType(String phoneOtherType) {
		put("phone_other_type", phoneOtherType);
	}

	/**
	 * @return a {@link String} for the address' email address one if one exists
	 */
	public String getEmail() {
		return getAsString("email");
	}

	/**
	 * @param emailOne
	 *            a {@link String} for the address' email address one if one
	 *            exists
	 */
	public void setEmail(String emailOne) {
		put("email", emailOne);
	}

	/**
	 * @return a {@link String} for the address' email address two if one exists
	 */
	public String getEmail2() {
		return getAsString("email_2");
	}

	/**
	 * @param emailTwo
	 *            a {@link String} for the address' email address two if one
	 *            exists
	 */
	public void setEmail2(String emailTwo) {
		put("email_2", emailTwo);
	}

	/**
	 * @return a {@link String} for the address' website if one exists
	 */
	public String getWebsite() {
		return getAsString("website");
	}

	/**
	 * @param website
	 *            a {@link String} for the address' website if one exists
	 */
	public void setWebsite(String website) {
		put("website", website);
	}

	/**
	 * @return a {@link String} for the address' website number two if one
	 *         exists
	 */
	public String getWebsite2() {
		return getAsString("website_2");
	}

	/**
	 * @param website
	 *            a {@link String} for the address' website number two if one
	 *            exists
	 */
	public void setWebsite2(String website) {
		put("website_2", website);
	}

	/**
	 * @return a {@link String} for the address' twitter url if one exists
	 */
	public String getTwitterUrl() {
		return getAsString("twitter_url");
	}

	/**
	 * @param twitterName
	 *            a {@link String} for the address' twitter url if one exists
	 */
	public void setTwitterUrl(String twitterName) {
		put("twitter_url", twitterName);
	}

	/**
	 * @return a {@link String} for the address' facebook url if one exists
	 */
	public String getFacebookUrl() {
		return getAsString("facebook_url");
	}

	/**
	 * @param facebookUrl
	 *            a {@link String} for the address' facebook url if one exists
	 */
	public void setFacebookUrl(String facebookUrl) {
		put("facebook_url", facebookUrl);
	}

	/**
	 * @return a {@link String} for the address' linkedin url if one exists
	 */
	public String getLinkedinUrl() {
		return getAsString("linkedin_url");
	}

	/**
	 * @return the table name of location entities
	 */
	public String getEntityTableName() {
		// Same literal as the @DatabaseTable name on this class. The two must change together.
		return "locations";
	}

	/**
	 * @return the oid of this location
	 */
	public String getEntityOid() {
		// The entity oid is the row oid of this location.
		return getOid();
	}

	/**
	 * @param linkedInUrl
	 *            a {@link String} for the address' linkedin url if one exists
	 */
	public void setLinkedinUrl(String linkedInUrl) {
		put("linkedin_url", linkedInUrl);
	}

	public String name() {
		// Same value as getName().
		return getName();
	}

	public String toString() {
		// Only oid and name are printed. A missing value prints as "null".
		return " oid=" + getOid() + " name=" + getName();
	}

	/**
	 * Gets a query used to find related records in v_map_locations view.
	 * 
	 * @return the search query
	 */
	public String getChildRelatedRecordsQuery() {
		// Matches on both this location's oid and its map oid, so v_map_locations rows tying this
		// location to a different map are not returned. The eight selected columns are the keys
		// each returned record carries.
		return String.format("select oid, entity_table_name, entity_record_oid, entity_name, location_oid, map_oid, start_datetime, end_datetime from v_map_locations where location_oid = '%s' and map_oid = '%s'", getOid(), getMapOid());
	}

	/**
	 * Queries for related records on a per-object basis
	 * 
	 * @return a ContentValues list of related records
	 */
	public List<ContentValues> getChildRelatedRecords() {
		// Queries again on every call. Nothing is cached on this object.
		return StorageManager.getInstance().getDatabaseQueryHelper().resultsForQuery(getChildRelatedRecordsQuery());
	}
}
