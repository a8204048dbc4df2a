/*
 * Stand-in for the log bridge of the on-device IDE the app was written in. That IDE's debugger
 * is not here, so there is nothing to connect to: onContext does nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

	public static void onContext(Context context, String debuggerPackageName) {
	}
}
