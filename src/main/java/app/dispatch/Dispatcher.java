package app.dispatch;

/** Value type of DescriptionCache.getDispatchMap's view. */
public interface Dispatcher<T> {
}
