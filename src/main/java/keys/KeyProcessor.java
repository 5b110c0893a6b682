package keys;

import ab.CertificateEntry;

/**
 * Subclasses receive one certificate entry per call to process.
 */
public abstract class KeyProcessor {
    public abstract void process(CertificateEntry certificateEntry);
}
