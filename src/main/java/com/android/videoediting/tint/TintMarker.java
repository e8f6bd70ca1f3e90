/*
 * Marker type with no members, implemented by the tinted drawable wrapper.
 */
package com.android.videoediting.tint;

public interface TintMarker {}
