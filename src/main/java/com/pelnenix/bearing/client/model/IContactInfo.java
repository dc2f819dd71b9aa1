package com.pelnenix.bearing.client.model;

/**
 * Marker for model objects that carry contact details.
 */
public interface IContactInfo {
}
