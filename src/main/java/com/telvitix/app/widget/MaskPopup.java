/*
 * Shows a full-screen guide overlay. The builder collects the options, and build() creates the
 * popup and posts its display to the anchor. The popup stacks a MaskView under the optional
 * content view inside one FrameLayout. MaskView reads the builder's fields again on every draw, so
 * the builder stays shared state with the popup after build(). The root's click listener notifies
 * the dismiss listener first, then closes the window.
 */
package com.telvitix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 引导蒙层
 *
 * A full-screen popup that dims the screen in the background colour, leaves a circle of the given
 * radius clear around the anchor's centre, and lays the content view over it. build() shows it
 * as soon as the anchor is in a window. A tap anywhere calls the dismiss listener, if one is set,
 * and closes the popup.
 */
public class MaskPopup extends PopupWindow {

    public enum MaskPopupStyle {
        CUSTOM
    }

    /**
     * CIRCULAR is the default and the only shape; MaskView clears the hole only when shape equals
     * it, so a null shape leaves the whole screen dimmed.
     */
    public enum MaskPopupShape {
        CIRCULAR
    }

    /**
     * The mask is added to the root first, so any content view is drawn above it and gets touches
     * before the root does.
     */
    private MaskPopup(Context context, final MaskPopupBuilder builder) {
        super(context);
        FrameLayout root = new FrameLayout(context);
        root.addView(new MaskView(context, builder), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.contentView != null) {
            // A view can have only one parent, and addView throws for a view that is already
            // attached, so the view is first removed from its old parent.
            if (builder.contentView.getParent() != null) {
                ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
            }
            root.addView(builder.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Touches that no child consumes fall through to the root, so a tap on the dimmed area or
        // on the hole ends the guide.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), while the popup is still showing; a
                // dismiss() called from elsewhere does not reach it.
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss();
                }
                dismiss();
            }
        });
        setContentView(root);
        // MATCH_PARENT sizes, a transparent background drawable and disabled clipping let the
        // window cover the screen without being clipped to its bounds, so every bit of colour
        // comes from MaskView.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false);
    }

    /**
     * A class rather than an interface, so callers override only onDismiss; the base method does
     * nothing.
     */
    public static class MaskPopupDismissListener {
        public void onDismiss() {
        }
    }

    /**
     * Both spellings of each option are in use: anchor/setAnchor, content/setContentView,
     * style/setStyle, shape/setShape, cornerRadius/setRadius, backgroundColor/setColor,
     * onDismiss/setDismissListener.
     */
    public static class MaskPopupBuilder {

        private final Context context;
        /**
         * Read when build() posts the show and again on every MaskView draw; changing it after
         * build() moves the hole at the next redraw.
         */
        private View anchor;
        private View contentView;
        private MaskPopupStyle style = MaskPopupStyle.CUSTOM;
        private MaskPopupShape shape = MaskPopupShape.CIRCULAR;
        /**
         * Zero, the default, or any negative value makes MaskView fall back to half the anchor's
         * larger side.
         */
        private float radius;
        /**
         * Packed ARGB, as Color uses; the default has a zero RGB part and a partial alpha.
         */
        private int color = 0x99000000;
        private MaskPopupDismissListener dismissListener;

        /**
         * Private, so create() is the only way to get a builder.
         */
        private MaskPopupBuilder(Context context) {
            this.context = context;
        }

        public static MaskPopupBuilder create(Context context) {
            return new MaskPopupBuilder(context);
        }

        public MaskPopupBuilder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public MaskPopupBuilder setAnchor(View anchor) {
            return anchor(anchor);
        }

        public MaskPopupBuilder content(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public MaskPopupBuilder setContentView(View contentView) {
            return content(contentView);
        }

        public MaskPopupBuilder style(MaskPopupStyle style) {
            this.style = style;
            return this;
        }

        public MaskPopupBuilder setStyle(MaskPopupStyle style) {
            return style(style);
        }

        public MaskPopupBuilder shape(MaskPopupShape shape) {
            this.shape = shape;
            return this;
        }

        public MaskPopupBuilder setShape(MaskPopupShape shape) {
            return shape(shape);
        }

        /**
         * Sets the radius MaskView uses for the cleared circle, in canvas pixels.
         */
        public MaskPopupBuilder cornerRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public MaskPopupBuilder setRadius(float radius) {
            return cornerRadius(radius);
        }

        public MaskPopupBuilder backgroundColor(int color) {
            this.color = color;
            return this;
        }

        public MaskPopupBuilder setColor(int color) {
            return backgroundColor(color);
        }

        public MaskPopupBuilder onDismiss(MaskPopupDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public MaskPopupBuilder setDismissListener(MaskPopupDismissListener listener) {
            return onDismiss(listener);
        }

        /**
         * Builds the popup and shows it over the anchor's window once the anchor is attached
         * (View.post runs then).
         */
        public MaskPopup build() {
            // The popup is created even when there is no anchor; it is then returned without being
            // shown, and nothing here shows it.
            final MaskPopup popup = new MaskPopup(context, this);
            if (anchor != null) {
                // Posting defers the check until the anchor runs its queued work, and a window
                // token exists only once the anchor is attached to a window.
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the anchor has been detached by then, the popup is never shown, and
                        // build() has still returned it.
                        if (anchor.getWindowToken() != null) {
                            // Position 0,0 with no gravity puts the full-size window at the
                            // top-left of the anchor's window.
                            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                });
            }
            return popup;
        }
    }

    /**
     * Paints the mask colour and clears the circle around the anchor.
     */
    private static class MaskView extends View {

        /**
         * The builder is held, not copied, so each draw sees later changes to it.
         */
        private final MaskPopupBuilder builder;
        /**
         * CLEAR sets every pixel the circle covers to transparent, colour and alpha alike, which
         * leaves a hole in the mask.
         */
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Reused buffers for screen coordinates, so onDraw allocates nothing.
         */
        private final int[] anchorLocation = new int[2];
        private final int[] ownLocation = new int[2];

        MaskView(Context context, MaskPopupBuilder builder) {
            super(context);
            this.builder = builder;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The clear mode needs its own layer to punch through the mask colour.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills the whole canvas first; the circle drawn after it removes part of this fill.
            canvas.drawColor(builder.color);
            View anchor = builder.anchor;
            // Anchor size and location are read at draw time; an anchor that is not laid out yet
            // has zero size, which gives a zero radius unless one was set.
            if (anchor != null && builder.shape == MaskPopupShape.CIRCULAR) {
                anchor.getLocationOnScreen(anchorLocation);
                getLocationOnScreen(ownLocation);
                // Turns the anchor's screen position into this view's coordinates and adds half
                // its size for the centre. For example, an anchor at screen (100, 300) that is
                // 80×40, with this view at (0, 0), gives the centre (140, 320).
                float cx = anchorLocation[0] - ownLocation[0] + anchor.getWidth() / 2f;
                float cy = anchorLocation[1] - ownLocation[1] + anchor.getHeight() / 2f;
                // For that 80×40 anchor the default is max(80, 40)/2 = 40, so the circle reaches
                // its left and right edges and extends 20 past its top and bottom.
                float r = builder.radius > 0 ? builder.radius : Math.max(anchor.getWidth(), anchor.getHeight()) / 2f;
                canvas.drawCircle(cx, cy, r, clearPaint);
            }
        }
    }
}
