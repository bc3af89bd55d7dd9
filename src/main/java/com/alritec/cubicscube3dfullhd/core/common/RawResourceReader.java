package com.alritec.cubicscube3dfullhd.core.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {

	/**
	 * The whole text of a raw resource, one '\n' after each line, or null if it cannot be read.
	 */
	public static String readTextFileFromRawResource(Context context, int resourceId) {
		InputStream inputStream = context.getResources().openRawResource(resourceId);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder body = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			return null;
		}
		return body.toString();
	}
}
