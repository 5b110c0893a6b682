package listener;

/** Marks a component that Lifecycle lists among its destroy listeners. */
public interface DestroyListener {
}
