// Stand-in for the Google Mobile Ads SDK (not served by any registry): a value read from a parcel
package ads.client;

public final class ValueObject {
    public final int first;
    public final int second;
    public final String text;

    public ValueObject(int first, int second, String text) {
        this.first = first;
        this.second = second;
        this.text = text;
    }
}
