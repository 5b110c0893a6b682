package features;

/** A feature of the platform that can be looked up by type (FeatureManager). */
public interface Feature {
}
