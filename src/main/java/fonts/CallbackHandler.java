package fonts;

import android.os.Handler;
import android.graphics.Typeface;

/**
 * Delivers a load result to a ResultCallback on the given handler, or on the main thread when
 * none is given.
 */
final class CallbackHandler
{
	private final FontsContract.ResultCallback callback;
	private final Handler handler;

	CallbackHandler(FontsContract.ResultCallback callback, Handler handler)
	{
		this.callback = callback;
		this.handler = handler == null ? MainThreadHandler.get() : handler;
	}

	void onResult(FontLoader.LoadResult result)
	{
		final Typeface typeface = result.typeface;
		final int resultCode = result.resultCode;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (resultCode == 0)
					callback.onTypefaceRetrieved(typeface);
				else
					callback.onError(resultCode);
			}
		});
	}
}
