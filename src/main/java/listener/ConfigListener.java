package listener;

/** Marks a component that Lifecycle lists among its config listeners. */
public interface ConfigListener {
}
