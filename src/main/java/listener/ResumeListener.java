package listener;

/** Marks a component that Lifecycle lists among its resume listeners. */
public interface ResumeListener {
}
