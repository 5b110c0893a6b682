package listener;

/** Marks a component that Lifecycle lists among its pause listeners. */
public interface PauseListener {
}
