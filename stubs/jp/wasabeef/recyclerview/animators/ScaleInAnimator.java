/*
 * Stand-in for recyclerview-animators' ScaleInAnimator (jp.wasabeef). The only version Maven
 * Central serves, 1.1.0, is built on the RecyclerView 21 ItemAnimator and fails with
 * AbstractMethodError (animateAppearance) on the support library 28 the app needs. This one does
 * the same work on the support library's DefaultItemAnimator: an added item scales in.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimator extends DefaultItemAnimator {

    /**
     * Only adds scale here; removals keep the default fade, where the library scales them out.
     */
    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        dispatchAddFinished(holder);
                    }
                }).start();
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        super.endAnimation(holder);
    }
}
