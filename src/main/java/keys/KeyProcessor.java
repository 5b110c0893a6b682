/*
 * Base type for objects that act on a Bouncy Castle ConfigurableProvider through process.
 */
package keys;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public abstract class KeyProcessor {
    public abstract void process(ConfigurableProvider certificateEntry);
}
