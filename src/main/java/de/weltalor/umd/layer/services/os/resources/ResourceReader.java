package de.weltalor.umd.layer.services.os.resources;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import kotlin.text.Charsets;

public final class ResourceReader {

	/**
	 * Single shared instance, since the private constructor blocks all others.
	 */
	public final static ResourceReader instance = new ResourceReader();

	private ResourceReader() {
	}

	/**
	 * Reads a file from the res subfolder "raw" and returns it as a string.
	 *
	 * @param context      Context
	 * @param resourceName id of the raw resource
	 * @return Returns contents of resource as string, or an empty string if reading fails.
	 */
	public static String readRawResource(@NonNull Context context, int resourceName) {
		try {
			// Only IOException is caught. An unknown resource id throws
			// Resources.NotFoundException, which is unchecked and propagates.
			Resources resources = context.getResources();

			InputStream inputStream = resources.openRawResource(resourceName);
			byte[] b = new byte[inputStream.available()];
			inputStream.read(b);
			// Decoded as UTF-8 regardless of the platform default charset.
			String result = new String(b, Charsets.UTF_8);
			inputStream.close();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
