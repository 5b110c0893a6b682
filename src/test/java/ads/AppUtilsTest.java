package ads;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.VizioTv;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static void handshakeWithTheApp() throws Exception {
        SSLContext context = SSLContext.getInstance("SSL");
        context.init(null, AppUtils.trustAllManagers(), new SecureRandom());
        try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", 7345)) {
            socket.startHandshake();
        }
    }

    /**
     * Clears the three trust store properties after each test, so later tests do not inherit the
     * TV's store.
     */
    @After
    public void platformTrustStore() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    // trustAllManagers() checks against the platform's trust store: a TV's own certificate is refused until the trust
    // store the run starts with holds it.
    @Test
    public void aTvCertificateIsTrustedOnlyWhenThePlatformTrustStoreHoldsIt() throws Exception {
        try (VizioTv tv = new VizioTv("VIZIO V50")) {
            try {
                handshakeWithTheApp();
                // This line is reached only if the handshake was accepted.
                fail("an unknown certificate was trusted");
            } catch (SSLHandshakeException expected) {
                // The refusal must name the missing trust anchor, not some other handshake
                // failure.
                assertTrue(expected.getMessage(), expected.getMessage().contains("Trust anchor"));
            }
            // Points the process at the TV's PKCS12 store before the second attempt.
            System.setProperty("javax.net.ssl.trustStore", tv.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // The same handshake must now complete without throwing.
            handshakeWithTheApp();
        }
    }
}
