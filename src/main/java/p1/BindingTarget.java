package p1;

/**
 * A statement whose arguments HuluLaunchListener.bindArguments binds (q1.NetflixLaunchListener).
 */
public interface BindingTarget {
}
