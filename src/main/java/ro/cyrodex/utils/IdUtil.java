/*
 * Delegates to View.generateViewId for the ids of views built in code.
 */
package ro.cyrodex.utils;

import android.view.View;

/**
 * Ids for views made in code, unique within the process.
 */
public class IdUtil {

	private IdUtil() {
	}

	public static int generateViewId() {
		return View.generateViewId();
	}
}
