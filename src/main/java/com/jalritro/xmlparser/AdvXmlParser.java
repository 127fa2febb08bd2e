/*
 * Fills an array of count entries with the same drawable id. A negative count gives an empty
 * array, and the getter returns that same array.
 */
package com.jalritro.xmlparser;

import com.jalritro.R;

/**
 * The placeholder picture of each home-page ad page, shown until that ad's photo is downloaded.
 */
public class AdvXmlParser {
	private int[] slideImages;

	public AdvXmlParser(int count) {
		slideImages = new int[Math.max(count, 0)];
		for (int i = 0; i < slideImages.length; i++) {
			slideImages[i] = R.drawable.recommend_ad_imgv;
		}
	}

	public int[] getSlideImages() {
		return slideImages;
	}
}
