package app.backup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypesProbeTest {
    @Test
    public void probe() {
        androidx.biometric.BiometricManager m = androidx.biometric.BiometricManager.from(RuntimeEnvironment.getApplication());
        System.out.println("CANAUTH " + m.canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG | androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL));
    }
}
