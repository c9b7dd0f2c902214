/*
 * Stand-in for the AMap map SDK's Polyline (the SDK cannot be had here).
 */
package com.amap.api.maps.model;

/**
 * Unlike the SDK's Polyline, this one has no remove(). Lines leave the map only through
 * AMap.clear().
 */
public class Polyline {
}
