/*
 * Static helpers that animate a view's scale, alpha or translation and switch its visibility
 * around the animation. The ViewCompat-based methods run for 500 ms, or 1000 ms for showSlow.
 * show, showFromLeft and showSlow make the view VISIBLE as they start, and hide and hideToRight
 * set it GONE once they end. animateIn and animateOut leave visibility to the caller's listener.
 * expandView and collapseView instead drive translationY through ObjectAnimator and share one
 * static currentAnimator, so each call cancels whichever of them is still running. playAnimation
 * and fadeIn start XML view animations.
 */
package com.telvitix.app.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telvitix.app.R;

public class AnimUtils {

    /**
     * Shared by every ViewCompat animation here. expandView, collapseView, slideUp and slideDown
     * use ObjectAnimator's default interpolator instead.
     */
    public static final LinearOutSlowInInterpolator interpolator = new LinearOutSlowInInterpolator();
    /**
     * The last animator started by expandView or collapseView. It is held statically across all
     * views, so expanding one view cancels a collapse that is still running on a different view.
     */
    private static ObjectAnimator currentAnimator;

    /**
     * Animates to full scale and opacity from the view's current values. The caller's listener is
     * the only hook, so any visibility change must happen there or before the call.
     */
    public static void animateIn(View view, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
        ViewCompat.animate(view)
                .scaleX(1)
                .scaleY(1)
                .alpha(1f)
                .setDuration(500)
                .setListener(viewPropertyAnimatorListener)
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * Shrinks to zero scale and alpha but leaves visibility unchanged. A view at scale 0 still
     * takes its layout space unless the listener hides it.
     */
    public static void animateOut(View view, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
        ViewCompat.animate(view)
                .scaleX(0)
                .scaleY(0)
                .alpha(0f)
                .setDuration(500)
                .setInterpolator(interpolator)
                .setListener(viewPropertyAnimatorListener)
                .start();
    }

    /**
     * Only end values are set, so a view already at scale 1 and alpha 1 just becomes visible, with
     * no motion.
     */
    public static void show(View view) {
        // The listener makes the view VISIBLE from its onAnimationStart callback. The others are empty.
        ViewCompat.animate(view)
                .scaleX(1)
                .scaleY(1)
                .alpha(1f)
                .setDuration(500)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * The view is left at scale 0 and alpha 0 after it goes GONE, so a later entrance must restore
     * both, as show does.
     */
    public static void hide(View view) {
        // The listener sets the view GONE from its onAnimationEnd callback. The others are empty.
        ViewCompat.animate(view)
                .scaleX(0)
                .scaleY(0)
                .alpha(0f)
                .setDuration(500)
                .setInterpolator(interpolator)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    /**
     * Returns translationX to 0, which assumes the view was first moved aside, for example by
     * hideToRight.
     */
    public static void showFromLeft(View view) {
        ViewCompat.animate(view)
                .translationX(0)
                .setDuration(500)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * Moves the view right by its measured width, just outside its own bounds. With a width of 0,
     * as before the first measure, it does not move and simply goes GONE after 500 ms.
     */
    public static void hideToRight(View view) {
        ViewCompat.animate(view)
                .translationX(view.getMeasuredWidth())
                .setDuration(500)
                .setInterpolator(interpolator)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    /**
     * Returns translationY to 0 over 1000 ms, undoing a vertical offset such as the one left by
     * slideDown or collapseView.
     */
    public static void showSlow(View view) {
        ViewCompat.animate(view)
                .translationY(0)
                .setDuration(1000)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * Cancelling first keeps two animators from writing translationY at once. A collapse cancelled
     * here still fires its onAnimationEnd and sets the view GONE.
     */
    static public void expandView(final View view) {
        Log.d("listview", "listview3");
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        currentAnimator = ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(250);
        currentAnimator.start();
        // Setting VISIBLE after the cancel overrides the GONE that a cancelled collapse has just
        // applied.
        view.setVisibility(View.VISIBLE);
        currentAnimator.addListener(new Animator.AnimatorListener() {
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
        });
    }

    /**
     * The same as the 250 ms expandView, but with a duration in milliseconds chosen by the caller.
     */
    static public void expandView(final View view, long duration) {
        Log.d("listview", "listview3");
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        currentAnimator = ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(duration);
        currentAnimator.start();
        view.setVisibility(View.VISIBLE);
        currentAnimator.addListener(new Animator.AnimatorListener() {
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
        });
    }

    /**
     * Slides the view up by its full height and sets it GONE only when the animator ends. That end
     * also fires if a later expandView cancels this animation.
     */
    static public void collapseView(final View view) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        Log.d("AnimUtils", "" + view.getHeight());
        // With a height of 120 px the target translationY is -120. A view that has not been laid
        // out has height 0, so it stays in place and goes GONE after 250 ms.
        currentAnimator = ObjectAnimator.ofFloat(view, "translationY", 0 - view.getHeight()).setDuration(250);
        currentAnimator.start();
        currentAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Slides a bottom bar back up to translationY 0 over 250 ms.
     */
    public static void slideUp(View view) {
        // This animator is not stored in currentAnimator, so it can run alongside expandView or
        // collapseView on the same property.
        ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(250).start();
    }

    /**
     * Slides a bottom bar down by its own height over 250 ms, out of sight below the screen.
     */
    public static void slideDown(View view) {
        // Uses the height at call time, so a height of 0 leaves the view where it is.
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight()).setDuration(250).start();
    }

    /**
     * The resource is loaded through the application context from AppPrefs rather than the view's
     * own context. As a view animation it moves only the drawing, not the layout position or touch
     * area.
     */
    public static void playAnimation(View view, int animId) {
        Animation animation = AnimationUtils.loadAnimation(AppPrefs.getAppContext(), animId);
        view.startAnimation(animation);
    }

    public static void fadeIn(View view) {
        playAnimation(view, R.anim.fragment_alpha_action_in);
    }

}
