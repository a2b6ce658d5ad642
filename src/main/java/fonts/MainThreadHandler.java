/*
 * Builds a new Handler on the main looper for each call.
 */
package fonts;

import android.os.Handler;
import android.os.Looper;

final class MainThreadHandler
{
	static Handler get()
	{
		return new Handler(Looper.getMainLooper());
	}
}
