/*
 * Builds an X.509 certificate object from a to-be-signed structure and raw signature bytes. It
 * assembles the standard three-part certificate sequence, DER-encodes it and parses the result
 * with the Bouncy Castle certificate factory created in mode 1. The signature algorithm comes from
 * the extensions field, which must already hold an AlgorithmIdentifier when generateCertificate is
 * called.
 */
package cert.parse;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;

import java.security.cert.CertificateEncodingException;

import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;

import org.bouncycastle.jcajce.util.BCJcaJceHelper;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificate;

public class CertificateParser {
    public String name;
    public Object store;
    public Object extensions;
    public Object certFactory;
    public Object certPathParser;

    /**
     * Only mode 1 sets up the factory and path parser. Other modes leave them null, so
     * generateCertificate then throws CertificateEncodingException.
     */
    public CertificateParser(int mode) {
        if (mode != 1) {
            return;
        }
        new BCJcaJceHelper();
        this.certFactory = new CertificateFactory();
        this.certPathParser = new V3TBSCertificateGenerator();
    }

    public X509Certificate generateCertificate(TBSCertificate tvFragment, byte[] signatureBytes) throws CertificateEncodingException {
        // Ten is only the vector's starting capacity; exactly three elements are added.
        int capacity = 10;
        ASN1EncodableVector serviceCallback = new ASN1EncodableVector(capacity);
        // The add order matches the X.509 layout: to-be-signed part, then signature algorithm,
        // then signature value.
        serviceCallback.add(tvFragment);
        // This cast sits outside the try, so a wrong type in extensions escapes as a plain
        // ClassCastException rather than a CertificateEncodingException.
        serviceCallback.add((AlgorithmIdentifier) extensions);
        serviceCallback.add(new DERBitString(signatureBytes));
        try {
            // Any failure while encoding or reading is rethrown as CertificateEncodingException, with
            // the cause kept.
            return (X509Certificate) ((CertificateFactory) certFactory).engineGenerateCertificate(new ByteArrayInputStream(new DERSequence(serviceCallback).getEncoded("DER")));
        } catch (Exception e) {
            throw new CertificateEncodingException("exception producing certificate object", e);
        }
    }
}
