package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.util.Consumer;

import fonts.FontsContract.FontFamilyResult;
import fonts.FontsContract.FontInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Loads typefaces for a FontRequest. Successes are cached by identifier and style, and async
 * callers with the same key share one fetch.
 */
abstract class FontLoader
{
	static final LruCache cache = new LruCache(16);

	static final SimpleArrayMap pendingRequests = new SimpleArrayMap();

	/**
	 * Identifier, a dash, then the style. For example, identifier "id" with style 2 gives "id-2".
	 */
	private static String createCacheKey(FontRequest request, int style)
	{
		return request.getIdentifier() + "-" + style;
	}

	// Maps the provider's status and the per-font result codes to a single load result code.
	private static int getResultCode(FontsContract.FontFamilyResult result)
	{
		switch (result.getStatusCode())
		{
			case 0:
				int resultCode = 0;

				FontInfo[] fonts;

				// With status 0, no fonts gives 1. Otherwise the first non-zero font code wins: a
				// positive code is kept and a negative one becomes -3. For example, codes {0, 2,
				// -5} give 2 and {0, -4} give -3.
				if ((fonts = result.getFonts()) == null || fonts.length == 0)
				{
					resultCode = 1;
				} else label:
					{
						for (FontInfo font : fonts)
						{
							final int tempResultCode;

							if ((tempResultCode = font.getResultCode()) != 0)
							{
								resultCode = tempResultCode >= 0 ? tempResultCode : -3;
								break label;
							}
						}
					}

				return resultCode;
			// Status 1 maps to -2, and every other status to -3.
			case 1:
				return -2;
			default:
				return -3;
		}
	}

	/**
	 * resultCode is 0 exactly when typeface is set, as long as the int constructor is only given
	 * non-zero codes.
	 */
	static final class LoadResult
	{
		final Typeface typeface;
		final int resultCode;

		LoadResult(int resultCode)
		{
			this.typeface = null;
			this.resultCode = resultCode;
		}

		LoadResult(Typeface typeface)
		{
			this.typeface = typeface;
			this.resultCode = 0;
		}

		boolean isSuccess()
		{
			return this.resultCode == 0;
		}
	}

	static LoadResult loadFontSync(final String cacheKey, final Context context, final FontRequest request, final int style)
	{
		// Try to get typeface from the cache, if it exists then we are done
		Typeface typeface;

		if ((typeface = (Typeface) cache.get(cacheKey)) != null)
			return new FontLoader.LoadResult(typeface);

		// Fetch the font family from the provider and check its result so that it can be reported correctly.
		final FontFamilyResult result;

		try
		{
			result = FontProvider.fetchFontFamily(context, request, null);
		} catch (PackageManager.NameNotFoundException e)
		{
			// A provider package that cannot be found is reported as -1.
			return new FontLoader.LoadResult(-1);
		}

		int resultCode;

		if ((resultCode = getResultCode(result)) != 0)
			return new FontLoader.LoadResult(resultCode);

		// We got a valid result, create a typeface for it and add it to the cache
		typeface = TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);

		// Only a non-null typeface is cached, so a failed load is tried again on the next call.
		if (typeface != null)
		{
			cache.put(cacheKey, typeface);

			return new FontLoader.LoadResult(typeface);
		}

		return new FontLoader.LoadResult(-3);
	}

	/**
	 * Returns the typeface only on a cache hit. Otherwise it returns null and the outcome arrives
	 * later through callback.
	 */
	static Typeface getFontAsync(final Context context, final FontRequest request, final int style, final Executor executor, final CallbackHandler callback)
	{
		final String cacheKey = FontLoader.createCacheKey(request, style);

		// Check the cache first, if we have a typeface then just complete immediately...
		Typeface typeface;

		if ((typeface = (Typeface) FontLoader.cache.get(cacheKey)) != null)
		{
			callback.onResult(new LoadResult(typeface));
			return typeface;
		}

		// Setup a consumer to be notified when the request is complete.  This consumer will
		// be given the result from the fetch operation when the request completes.
		final Consumer reply = new Consumer()
		{
			@Override
			public void accept(Object value)
			{
				FontLoader.LoadResult result = (FontLoader.LoadResult) value;

				// The worker delivers null when its callable throws, and that is reported here as
				// -3.
				if (result == null)
					result = new FontLoader.LoadResult(-3);

				callback.onResult(result);
			}
		};

		// Checking and registering under one lock stops two callers with the same key from both
		// starting a fetch.
		synchronized (FontLoader.lock)
		{
			final SimpleArrayMap pending;

			// A pending request will be registered here while the fetch runs; if the same
			// request (by its cache key) is requested again while the original is still
			// working, its consumer is added to the list and notified later.
			final ArrayList<Consumer> reqResults;

			// Request is already in progress, add our item in and we are done...
			if ((reqResults = (ArrayList<Consumer>) (pending = FontLoader.pendingRequests).get(cacheKey)) != null)
			{
				reqResults.add(reply);
				// The first caller to register owns the fetch; this one only waits for its result.
				return null;
			}

			// Create a new request for this typeface/key and add it to the pending list so that
			// it may be notified when complete
			final ArrayList<Consumer> consumers;

			(consumers = new ArrayList<>()).add(reply);
			pending.put(cacheKey, consumers);
		}

		// Run the request to fetch the data on a worker thread, when completed we will reply with
		// a loaded typeface or error code.
		final Callable<LoadResult> load = new Callable<LoadResult>()
		{
			@Override
			public FontLoader.LoadResult call()
			{
				try
				{
					return FontLoader.loadFontSync(cacheKey, context, request, style);
				} catch (Throwable throwable)
				{
					return new FontLoader.LoadResult(-3);
				}
			}
		};

		final Consumer complete = new Consumer()
		{
			@Override
			public void accept(Object result)
			{
				// The list is read outside the lock. That holds because nobody can add to it once
				// its key is gone from pendingRequests.
				final ArrayList<Consumer> consumers;

				// Take the waiting consumers for this key under the lock.
				synchronized (FontLoader.lock)
				{
					final SimpleArrayMap requests;

					// Check the pending requests for the cache key we used to make the request, if we find a
					// result then proceed. Otherwise the request was already handled somewhere else...
					if ((consumers = (ArrayList<Consumer>) (requests = pendingRequests).get(cacheKey)) == null)
						return;

					// The current key is being handled here, remove so if another request comes in it will
					// get its own fetch.
					requests.remove(cacheKey);
				}

				// Dispatch the result to all the callbacks that wanted it, this will include any calls for the
				// same request that was requested while the original was still running.
				for (int i = 0; i < consumers.size(); i++)
					consumers.get(i).accept(result);
			}
		};

		// Send the request off to be processed on the target executor; the result is posted back through a handler.
		TaskRunner.postResult(executor == null ? FontLoader.executor : executor, load, complete);

		// Return out back to the caller, we will get called on the provided callback.
		return null;
	}

	/**
	 * Waits up to timeout milliseconds for the result. With -1 it loads on the calling thread and
	 * ignores pending async requests.
	 */
	static Typeface getFont(final Context context, final FontRequest request, final CallbackHandler callback, final int style, final int timeout)
	{
		final String cacheKey = FontLoader.createCacheKey(request, style);

		// If the cache contains the request, we don't need any of the work below
		// so simply return it back to the caller and be done with it.
		Typeface typeface;

		if ((typeface = (Typeface) FontLoader.cache.get(cacheKey)) != null)
		{
			callback.onResult(new FontLoader.LoadResult(typeface));
			return typeface;
		}

		// If the timeout is set to -1 we just block as this is useful for synchronous lookups. To help speed up
		// those however, we just do a basic fetch/cache/etc rather than spamming the pending requests and
		// complicating this logic...
		if (timeout == -1)
		{
			final LoadResult result;

			callback.onResult((result = loadFontSync(cacheKey, context, request, style)));
			return result.typeface;
		}

		// Run the request on a background thread, we will wait on that thread for the timeout window to see if it completed in time.
		final Callable<LoadResult> fetch = new Callable<LoadResult>()
		{
			@Override
			public LoadResult call()
			{
				return loadFontSync(cacheKey, context, request, style);
			}
		};

		try
		{
			// On timeout the fetch keeps running and still caches its typeface, so a later call
			// may hit. An exception thrown by the fetch propagates to the caller instead of
			// reaching callback.
			final LoadResult result = (LoadResult) TaskRunner.awaitResult(executor, fetch, timeout);

			callback.onResult(result);
			return result.typeface;
		} catch (InterruptedException e)
		{
			// Timeout or interruption...
			callback.onResult(new LoadResult(-3));
			return null;
		}
	}

	/**
	 * These are initialized after cache and pendingRequests, but only methods read them, so the
	 * order has no effect.
	 */
	static final Object lock = new Object();

	/**
	 * Default pool: one thread at the platform's background priority, ending after 10000 ms idle.
	 */
	private static final ExecutorService executor = TaskRunner.newThreadPool("fonts-androidx", 10, 10000);
}
