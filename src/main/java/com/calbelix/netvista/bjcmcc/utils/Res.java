package com.calbelix.netvista.bjcmcc.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the module needs no R class of its own.
 */
public class Res {

	/**
	 * Returns the id of the resource of the given type ("layout", "id", "string", ...) and name in
	 * the app's package, or 0 when there is none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
