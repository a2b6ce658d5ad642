// Stand-in for the Google Mobile Ads SDK (not served by any registry): a type only
package ads.client;

public class AdCorrelator {
}
