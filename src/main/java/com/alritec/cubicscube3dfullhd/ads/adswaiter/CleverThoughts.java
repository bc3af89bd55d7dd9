/*
 * Returns the text of one of five string resources, picked at random, from the given context.
 */
package com.alritec.cubicscube3dfullhd.ads.adswaiter;

import android.content.Context;

import com.alritec.cubicscube3dfullhd.R;

import java.util.Random;

public class CleverThoughts {

	
	private static int cleverThoughts []= {
			R.string.thought1,
			R.string.thoight2,
			R.string.thought3,
			R.string.thought4,R.string.thought5
			};
	
	
	public static String getCleverThoughtRandomly (Context context) {
		Random r = new Random();
		// The bound is the array length, so the index is always between 0 and 4.
		int index = r.nextInt(cleverThoughts.length);
		return context.getString(cleverThoughts [index]);
	}
}
