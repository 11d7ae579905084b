/*
 * Wraps a location result in a single field named result.
 */
package com.cylator.android.bean;

/**
 * 地址getJSON管理
 */
public class LocationResultResult{
	public LocationResult result;

}
