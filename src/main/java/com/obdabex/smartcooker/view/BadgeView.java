/*
 * Builds the count label, then moves the target into a new FrameLayout that takes its old slot in
 * the parent and lays the label over it. All of this happens once, in the constructor. After that,
 * show() and hide() only toggle visibility.
 */
package com.obdabex.smartcooker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count bubble in the top right corner of a target view. The target is moved into a
 * FrameLayout that takes its place in the parent, and the badge is laid over it. Hidden until
 * show() is called.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes below are in dp, converted to pixels with this factor; at density 2.0 the minimum
        // width is 36 px, the side padding 10 px and the margin 4 px.
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CCFF0000"));
        background.setCornerRadius(9 * density);
        setBackgroundDrawable(background);
        // The badge stays invisible, and takes no layout space, until show() is called.
        setVisibility(View.GONE);
        if (target != null) {
            // With a null target the badge is not placed anywhere, and the caller must add it to a
            // layout itself.
            attach(target, (int) (2 * density));
        }
    }

    private void attach(View target, int margin) {
        // A target that is not yet in a ViewGroup is left alone and the badge stays unattached, so
        // the target must already be in its layout.
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // The params and the index are read before removal so that the container takes the
        // target's exact slot and size in the parent.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        if (lp != null) {
            parent.addView(container, index, lp);
        } else {
            parent.addView(container, index);
        }
        // Inside the frame the target keeps wrap_content where it had it and fills the container
        // in every other case.
        container.addView(target, new FrameLayout.LayoutParams(
                lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        badgeLp.setMargins(margin, margin, margin, margin);
        // Added after the target, so the badge is drawn over it.
        container.addView(this, badgeLp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
