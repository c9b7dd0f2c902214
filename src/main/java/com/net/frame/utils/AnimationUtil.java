package com.net.frame.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 常用动画
 */
public class AnimationUtil
{
	/**
	 * 透明度从 from 变到 to
	 */
	public static Animation getAlphaAnimation(long duration, float from, float to)
	{
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * 相对自身大小的平移(数值为自身宽高的倍数)
	 */
	public static Animation getTranslateAnimationToSelf(long duration, float fromX, float toX, float fromY, float toY)
	{
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		return animation;
	}
}
