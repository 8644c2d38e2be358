/*
 * Single-method contract for running a task after a delay; both BaseView and FragmentDelegate
 * extend it.
 */
package app.base;

public interface PostDelayable {
    void postDelayed(Runnable r, long delay);
}
