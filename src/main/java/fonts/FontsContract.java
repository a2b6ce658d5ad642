/*
 * Provides a small font-request facade. requestFont wraps the caller's ResultCallback and Handler
 * in a CallbackHandler and hands off to FontLoader, either blocking or asynchronously depending on
 * a flag. fetchFontFamily delegates to FontProvider. getFontSync builds a normal-style Typeface
 * from FontInfo entries that were already fetched. FontInfo and FontFamilyResult hold the
 * provider's per-font data and overall status, which FontLoader checks before building a typeface.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Preconditions;

public abstract class FontsContract
{
	public static Typeface getFontSync(Context context, CancellationSignal signal, FontInfo[] fonts)
	{
		return TypefaceCompat.createFromFontInfo(context, signal, fonts, Typeface.NORMAL);
	}

	public static class FontInfo extends FontsContractCompat.FontInfo
	{
		static FontInfo create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode)
		{
			return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
		}

		private final Uri uri;
		private final int ttcIndex;
		private final int weight;
		private final boolean italic;
		private final int resultCode;

		public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode)
		{
			super(uri, ttcIndex, weight, italic, resultCode);
			// A null uri is rejected by checkNotNull. The getters below return these local copies
			// of the values also passed to the superclass.
			this.uri = (Uri) Preconditions.checkNotNull(uri);
			this.ttcIndex = ttcIndex;
			this.weight = weight;
			this.italic = italic;
			this.resultCode = resultCode;
		}

		public Uri getUri()
		{
			return this.uri;
		}

		public int getTtcIndex()
		{
			return this.ttcIndex;
		}

		public int getWeight()
		{
			return this.weight;
		}

		public boolean isItalic()
		{
			return this.italic;
		}

		public int getResultCode()
		{
			return this.resultCode;
		}
	}

	public static class FontFamilyResult
	{
		private final int statusCode;
		private final FontInfo[] fonts;

		public static FontsContract.FontFamilyResult create(int statusCode, FontsContract.FontInfo[] fonts)
		{
			return new FontsContract.FontFamilyResult(statusCode, fonts);
		}

		public FontFamilyResult(int statusCode, FontInfo[] fonts)
		{
			this.statusCode = statusCode;
			this.fonts = fonts;
		}

		public FontInfo[] getFonts()
		{
			return this.fonts;
		}

		public int getStatusCode()
		{
			return this.statusCode;
		}
	}

	public static FontFamilyResult fetchFontFamily(Context context, CancellationSignal signal, FontRequest request) throws PackageManager.NameNotFoundException
	{
		// FontProvider takes the request before the signal, the reverse of this method's parameter
		// order.
		return FontProvider.fetchFontFamily(context,request, signal);
	}

	public static Typeface requestFont(Context context, FontRequest request, int style, boolean isBlocking, int timeout, Handler handler, ResultCallback callback)
	{
		CallbackHandler callbackHandler = new CallbackHandler(callback, handler);

		// In blocking mode the timeout is passed on, and -1 makes FontLoader load on the calling
		// thread. In async mode the timeout is ignored and the null executor selects FontLoader's
		// own pool. That path returns a typeface only on a cache hit; otherwise it returns null
		// and delivers the result later through the callback.
		return isBlocking ? FontLoader.getFont(context, request, callbackHandler, style, timeout) : FontLoader.getFontAsync(context, request, style, null, callbackHandler);
	}

	public static abstract class ResultCallback
	{
		public abstract void onError(int reason);

		public abstract void onTypefaceRetrieved(Typeface typeface);
	}
}
