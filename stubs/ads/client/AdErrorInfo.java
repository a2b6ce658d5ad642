// Stand-in for the Google Mobile Ads SDK (not served by any registry): error message and code
package ads.client;

public final class AdErrorInfo {
    public final String message;
    public final int code;

    public AdErrorInfo(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
