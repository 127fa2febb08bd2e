// Stand-in for the Baidu map SDK search: a result type of a search the app never runs (only named by MKSearchListener).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
