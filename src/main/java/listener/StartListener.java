package listener;

/** Marks a component that Lifecycle lists among its start listeners. */
public interface StartListener {
}
