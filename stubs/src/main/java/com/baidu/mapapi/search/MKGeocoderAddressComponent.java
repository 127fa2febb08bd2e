// Stand-in for the Baidu map SDK search: the parts of an address found by reverseGeocode.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
