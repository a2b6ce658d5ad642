/*
 * Binder interface for the mobile ads manager. It covers app identity and start-up, global volume
 * and mute state, plugin and feature settings, listeners and creators for settings, adapters and
 * initialization, configuration, the debug menu and adapter information. Of its methods, only
 * setFeatureEnabled declares RemoteException.
 */
package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.Vn;
import com.google.android.gms.internal.ads.mm;

import java.util.List;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface IMobileAdsManager extends IInterface {
    void setAppId(String appId);

    void initialize();

    void setAppCode(String code);

    void setVolume(float volume);

    void setMuted(boolean muted);

    float getVolume();

    boolean isMuted();

    void setPlugin(String plugin);

    void setFeatureEnabled(boolean enabled) throws RemoteException;

    void setSettingsListener(SettingsListener listener);

    void setAdapterCreator(Vn creator);

    void setInitializationCallback(mm callback);

    void setConfiguration(ConfigurationParcel configuration);

    void fetchSettings(String value, ObjectWrapper wrapper);

    String getVersionString();

    void disableMediation();

    void onPause();

    void openDebugMenu(ObjectWrapper wrapper, String value);

    List getAdapterInfos();
}
