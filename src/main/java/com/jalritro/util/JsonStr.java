/*
 * Holds the address data as one JSON array string for the address pickers to parse. Each province
 * lists its cities, and each city lists its districts.
 */
package com.jalritro.util;

/**
 * Bundled province / city / district data read by the address pickers: an array of
 * {"province":..., "cities":[{"city":..., "areas":[...]}]}. "areas" holds plain strings and may be
 * empty, in which case the district step is skipped.
 */
public class JsonStr {
	/**
	 * Must stay valid JSON: every key and value is double-quoted with the quotes escaped for Java.
	 * Each piece ends with the comma that separates it from the next entry, so adding a city means
	 * putting a comma after the entry before it.
	 */
	public static String jsonStr = "["
			+ "{\"province\":\"江苏省\",\"cities\":["
			+ "{\"city\":\"苏州市\",\"areas\":[\"工业园区\",\"姑苏区\",\"吴中区\",\"相城区\",\"虎丘区\"]},"
			+ "{\"city\":\"南京市\",\"areas\":[\"玄武区\",\"秦淮区\",\"鼓楼区\",\"建邺区\"]},"
			+ "{\"city\":\"无锡市\",\"areas\":[\"梁溪区\",\"滨湖区\",\"新吴区\"]}]},"
			+ "{\"province\":\"浙江省\",\"cities\":["
			+ "{\"city\":\"杭州市\",\"areas\":[\"上城区\",\"西湖区\",\"滨江区\"]},"
			+ "{\"city\":\"宁波市\",\"areas\":[\"海曙区\",\"江北区\",\"鄞州区\"]}]},"
			+ "{\"province\":\"上海市\",\"cities\":["
			+ "{\"city\":\"上海市\",\"areas\":[\"黄浦区\",\"徐汇区\",\"静安区\",\"浦东新区\"]}]},"
			+ "{\"province\":\"北京市\",\"cities\":["
			+ "{\"city\":\"北京市\",\"areas\":[\"东城区\",\"西城区\",\"朝阳区\",\"海淀区\"]}]},"
			+ "{\"province\":\"广东省\",\"cities\":["
			+ "{\"city\":\"广州市\",\"areas\":[\"越秀区\",\"天河区\",\"海珠区\"]},"
			+ "{\"city\":\"深圳市\",\"areas\":[\"福田区\",\"罗湖区\",\"南山区\"]},"
			+ "{\"city\":\"东莞市\",\"areas\":[]}]}"
			+ "]";
}
