package listener;

/** Marks a component that Lifecycle lists among its stop listeners. */
public interface StopListener {
}
