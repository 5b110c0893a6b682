package platform;

/** Holder of a connection router (RouterProvider.getRouter()). */
public interface RouterHolder {
}
