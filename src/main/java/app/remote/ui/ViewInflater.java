/*
 * Wraps LayoutInflater.inflate with Kotlin null checks on the inflater and on the inflated view.
 */
package app.remote.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewInflater {

    public static View inflate(LayoutInflater $this$inflate, String key, int resource, ViewGroup root, boolean attachToRoot, String flavor) {
        // The key argument is used as the parameter name in the error raised when the inflater is
        // null.
        Intrinsics.checkNotNullParameter($this$inflate, key);
        View view = $this$inflate.inflate(resource, root, attachToRoot);
        // The flavor argument names the expression in the error raised if inflate returned null.
        Intrinsics.checkNotNullExpressionValue(view, flavor);
        return view;
    }
}
