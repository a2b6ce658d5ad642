// Stand-in for the Google Mobile Ads SDK (not served by any registry): the client service registry
package ads.client;

public final class ClientServices {
    private static final ClientServices INSTANCE = new ClientServices();

    public static ClientServices get() {
        return INSTANCE;
    }
}
