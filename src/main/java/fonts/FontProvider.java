/*
 * Fetches a font family synchronously with FontsContractCompat.fetchFonts. It converts the
 * androidx result into this package's FontsContract types, copying each font's URI, TTC index,
 * weight, italic flag and per-font result code.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Queries the font provider through androidx core's FontsContractCompat and hands the result on
 * in this package's types.
 */
final class FontProvider
{
	static FontsContract.FontFamilyResult fetchFontFamily(Context context, FontRequest request, CancellationSignal signal) throws PackageManager.NameNotFoundException
	{
		FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, signal, request);
		FontsContractCompat.FontInfo[] infos = result.getFonts();
		// If the provider returns no font array, fonts stays null and is passed on with the status
		// code.
		FontsContract.FontInfo[] fonts = null;
		if (infos != null)
		{
			fonts = new FontsContract.FontInfo[infos.length];
			for (int i = 0; i < infos.length; i++)
				fonts[i] = new FontsContract.FontInfo(infos[i].getUri(), infos[i].getTtcIndex(), infos[i].getWeight(), infos[i].isItalic(), infos[i].getResultCode());
		}
		return new FontsContract.FontFamilyResult(result.getStatusCode(), fonts);
	}
}
