package unnamed;

import android.animation.Animator;

public class AnimatorUtils {

    /**
     * An Animator.AnimatorListener whose methods do nothing; override the ones needed.
     */
    public static class AnimatorListenerAdapter implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
