package p1;

/**
 * An SQL query: its text and the binding of its arguments to a statement (app.model.MultiTypeHolder
 * kind 2).
 */
public interface HuluLaunchListener {
    void bindArguments(BindingTarget bindingTarget);

    String getText();
}
