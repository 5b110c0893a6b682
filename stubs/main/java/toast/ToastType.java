// Stand-in for the MotionToast-style toast library (not served by Maven): the toast kinds its callers pass.
package toast;

public enum ToastType {
    SUCCESS,
    ERROR
}
