/*
 * Attaches listeners to the window's enter and return transitions and runs 300 ms alpha fades on
 * views. Every started animator is tracked in one list, so pause, resume and refresh act on all of
 * them together. Several public methods are aliases of the same two listener methods and the same
 * show and hide fades. An animator leaves the list through the end listener that start adds.
 */
package prefs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.transition.Transition;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图盘页面的转场助手：把监听挂到窗口的进入/返回转场上，并用淡入淡出显示或隐藏视图，
 * 页面暂停时暂停动画，恢复时继续。
 */
public class LifecycleHelper {
    private static final long DURATION = 300L;

    private final Activity activity;
    /**
     * Holds only unfinished animators, because each one removes itself when it ends.
     */
    private final List<Animator> running = new ArrayList<>();

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    // 进入转场：共享元素转场优先，没有时用窗口进入转场
    public void setEnterTransitionListener(Transition.TransitionListener listener) {
        Transition t = activity.getWindow().getSharedElementEnterTransition();
        if (t == null) {
            t = activity.getWindow().getEnterTransition();
        }
        // With no transition of either kind, the listener is dropped and never called.
        if (t != null) {
            t.addListener(listener);
        }
    }

    /**
     * setEnterListener and addEnterListener both do exactly what setEnterTransitionListener does.
     */
    public void setEnterListener(Transition.TransitionListener listener) {
        setEnterTransitionListener(listener);
    }

    public void addEnterListener(Transition.TransitionListener listener) {
        setEnterTransitionListener(listener);
    }

    /**
     * Mirrors the enter case: the shared-element return transition is used first, else the window
     * return transition; with neither, the listener is dropped.
     */
    public void setReturnTransitionListener(Transition.TransitionListener listener) {
        Transition t = activity.getWindow().getSharedElementReturnTransition();
        if (t == null) {
            t = activity.getWindow().getReturnTransition();
        }
        if (t != null) {
            t.addListener(listener);
        }
    }

    public void setExitListener(Transition.TransitionListener listener) {
        setReturnTransitionListener(listener);
    }

    public void addReturnListener(Transition.TransitionListener listener) {
        setReturnTransitionListener(listener);
    }

    /**
     * 淡入显示，返回已开始的动画（调用方可再加监听）
     */
    public Animator showView(View view) {
        view.setVisibility(View.VISIBLE);
        // Starts from the current alpha when a fade is partly done, else from 0; e.g. alpha 0.4
        // fades 0.4 to 1, and alpha 1 restarts at 0 so the fade shows.
        return start(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha() < 1f ? view.getAlpha() : 0f, 1f), null);
    }

    public Animator createEnterAnimator(View view) {
        return showView(view);
    }

    public Animator animateEnter(View view) {
        return showView(view);
    }

    /**
     * Fades the view in, exactly like showView.
     */
    public Animator animateOut(View view) {
        return showView(view);
    }

    public Animator show(View view) {
        return showView(view);
    }

    /**
     * 淡出后设为 INVISIBLE
     */
    public Animator hideView(final View view) {
        // Fades from the current alpha down to 0.
        return start(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                // Alpha goes back to 1 so the view is opaque if other code makes it visible;
                // showView still begins its fade at 0.
                view.setAlpha(1f);
            }
        });
    }

    public Animator startExitAnimation(View view) {
        return hideView(view);
    }

    public Animator animateReturn(View view) {
        return hideView(view);
    }

    /**
     * 结束所有进行中的动画，视图停在终态
     */
    public void refresh() {
        // Iterates over a copy because end() fires onAnimationEnd, which removes the animator from
        // running inside the loop; iterating the list itself would throw
        // ConcurrentModificationException. hideView's end listener also runs, so hidden views
        // finish INVISIBLE.
        for (Animator a : new ArrayList<>(running)) {
            a.end();
        }
        running.clear();
    }

    public void onPause() {
        // pause() does not end an animator, so nothing is removed while this loop runs over the
        // list.
        for (Animator a : running) {
            a.pause();
        }
    }

    public void onResume() {
        for (Animator a : running) {
            a.resume();
        }
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /**
     * Shared by every fade. It sets the 300 ms duration, adds the caller's end listener before the
     * removal listener, registers the animator and then starts it.
     */
    private Animator start(final Animator animator, AnimatorListenerAdapter end) {
        animator.setDuration(DURATION);
        if (end != null) {
            animator.addListener(end);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
            }
        });
        // Added before start() so the removal listener always finds the animator in the list, even
        // if it ends at once.
        running.add(animator);
        animator.start();
        return animator;
    }
}
