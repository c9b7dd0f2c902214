/*
 * An ImageView that shows the wait_logo drawable and spins it with the rote animation. The
 * animation is loaded once in the constructor, and nothing starts it on its own, so the owner must
 * call startRotate and stopRotate.
 */
package com.net.frame.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norralin.act.R;

/**
 * The waiting icon. startRotate spins it without end (anim rote), stopRotate stops it.
 */
public class RotateIcon extends ImageView {
	private Animation mRotate;

	public RotateIcon(Context context) {
		super(context);
		setImageResource(R.drawable.wait_logo);
		mRotate = AnimationUtils.loadAnimation(context, R.anim.rote);
	}

	public void startRotate() {
		startAnimation(mRotate);
	}

	public void stopRotate() {
		clearAnimation();
	}
}
