/*
 * Lifecycle-managed component that exposes a RouterHolder through getRouter.
 */
package app.platform.service;

import platform.Lifecycle;
import platform.RouterHolder;

public interface RouterProvider extends Lifecycle {
    RouterHolder getRouter();
}
