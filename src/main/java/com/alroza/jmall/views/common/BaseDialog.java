/*
 * Title-less Dialog base offering 200 ms fade and slide animations for showing and hiding a panel.
 */
package com.alroza.jmall.views.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部弹出框基类: 无标题, 提供背景淡入淡出和面板上滑/下滑的动画
 */
public class BaseDialog extends Dialog {
    private static final int DURATION = 200;

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before any content is set, so it runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected Animation createAlphaInAnimation() {
        return alpha(0, 1);
    }

    protected Animation createAlphaOutAnimation() {
        return alpha(1, 0);
    }

    /**
     * Y offsets are fractions of the view's own height: 1 puts the view one full height below its
     * place, so the in animation slides up and the out animation slides down.
     */
    protected Animation createTranslationInAnimation() {
        return translate(1, 0);
    }

    protected Animation createTranslationOutAnimation() {
        return translate(0, 1);
    }

    private Animation alpha(float from, float to) {
        AlphaAnimation an = new AlphaAnimation(from, to);
        an.setDuration(DURATION);
        // fillAfter keeps the last frame, so a view that has faded or slid out stays hidden after
        // the animation ends.
        an.setFillAfter(true);
        return an;
    }

    private Animation translate(float fromY, float toY) {
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        an.setDuration(DURATION);
        an.setFillAfter(true);
        return an;
    }
}
