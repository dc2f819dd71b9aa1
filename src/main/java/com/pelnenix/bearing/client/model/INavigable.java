package com.pelnenix.bearing.client.model;

/**
 * Marker for model objects that can be navigated to.
 */
public interface INavigable {
}
