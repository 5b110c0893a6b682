package cert.parse;

import asn1.GetServicesByDeviceArgs;
import asn1.ServiceCallback;
import asn1.VerifyConnectivityArgs;

import certerrors.CertificateBuildException;

import certs.CertFactory;

import db.CertificateSupport;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;

import certdata.CertPathParser;
import certdata.SignatureAlgorithm;
import certdata.TvFragment;

public class CertificateParser {
    public String name;
    public Object store;
    public Object extensions;
    public Object certFactory;
    public Object certPathParser;

    /**
     * Only mode 1 sets up the factory and path parser. Other modes leave them null, so
     * generateCertificate then throws CertificateBuildException.
     */
    public CertificateParser(int mode) {
        if (mode != 1) {
            return;
        }
        // The instance is discarded; only its constructor runs.
        new CertificateSupport();
        this.certFactory = new CertFactory();
        this.certPathParser = new CertPathParser();
    }

    public X509Certificate generateCertificate(TvFragment tvFragment, byte[] signatureBytes) throws CertificateBuildException {
        int capacity = 10;
        ServiceCallback serviceCallback = new ServiceCallback(capacity);
        serviceCallback.add(tvFragment);
        // extensions is never assigned in this class, so it must be set before this call.
        serviceCallback.add((SignatureAlgorithm) extensions);
        serviceCallback.add(new GetServicesByDeviceArgs(signatureBytes));
        try {
            // Any failure while encoding or reading is rethrown as CertificateBuildException, with
            // the cause kept.
            return (X509Certificate) ((CertFactory) certFactory).readCertificate(new ByteArrayInputStream(new VerifyConnectivityArgs(serviceCallback).encode("DER")), true);
        } catch (Exception e) {
            throw new CertificateBuildException("exception producing certificate object", e);
        }
    }
}
