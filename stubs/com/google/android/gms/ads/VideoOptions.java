// Stand-in for the Mobile Ads SDK's VideoOptions (the SDK is not served); only a type here.
package com.google.android.gms.ads;

public final class VideoOptions {
}
