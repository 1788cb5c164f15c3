/*
 * Holds the base address for statistics requests, ending in a query separator.
 */
package com.tortemex.video.statistic;

class DataInterface {
	public static final String STATISTIC = "http://stats.example/appsta.js?";

}
