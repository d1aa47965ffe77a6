/*
 * Slides a view up from an offset to its resting place and reports the end. The constructor parks
 * the view at the offset. start plays a 500 ms translation from wherever the view sits now to zero
 * and makes the view visible. reset cancels any running slide and parks the view again.
 */
package app.selbefen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * A short animation of a view: it slides up into place from the given distance below, then tells
 * the listener. reset puts the view back at the distance, so start plays the slide again.
 */
public class SlideUpAnimation {
    private View view;
    private int distance;
    private Listener listener = null;
    private ObjectAnimator animator = null;

    public SlideUpAnimation(View view, int distance) {
        this.view = view;
        this.distance = distance;
        view.setTranslationY(distance);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            // Listeners are removed before cancel because cancelling an ObjectAnimator still fires
            // onAnimationEnd, which would otherwise call onFinished for an abandoned slide.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        view.setTranslationY(distance);
    }

    public interface Listener {
        void onFinished();
    }
}
