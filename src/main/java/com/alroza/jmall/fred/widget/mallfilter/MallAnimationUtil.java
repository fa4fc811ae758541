/*
 * Lazily creates and caches four animations for the filter menu. The menu tab row slides down into
 * place from one own-height above and slides back up to leave. The dimmed background fades in and
 * out. Each getter builds its animation on the first call and afterwards returns that same static
 * instance to every caller and every view.
 */
package com.alroza.jmall.fred.widget.mallfilter;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MallAnimationUtil {

    /**
     * Duration in milliseconds, shared by all four animations.
     */
    private final static long DURATION = 250L;

    private static TranslateAnimation menuTabInAnim;
    public static TranslateAnimation getMenuTabInAnim() {
        if (menuTabInAnim == null){
            // X uses absolute pixel offsets, Y uses offsets relative to the view's own height.
            // Here Y goes from -1 to 0 while X stays at 1.
            menuTabInAnim = new TranslateAnimation(
                    Animation.ABSOLUTE, 1.0f,
                    Animation.ABSOLUTE, 1.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            menuTabInAnim.setDuration(DURATION);
        }

        return menuTabInAnim;
    }

    private static TranslateAnimation menuTabOutAnim;
    public static TranslateAnimation getMenuTabOutAnim() {
        if (menuTabOutAnim == null){
            // Mirror of the in animation: Y runs from 0 to -1 of the view's height, so the row
            // moves up by its full height while X stays fixed.
            menuTabOutAnim = new TranslateAnimation(
                    Animation.ABSOLUTE, 1.0f,
                    Animation.ABSOLUTE, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            menuTabOutAnim.setDuration(DURATION);
        }

        return menuTabOutAnim;
    }

    private static AlphaAnimation menuBgInAnim;
    public static AlphaAnimation getMenuBgInAnim(){
        if (menuBgInAnim == null){
            menuBgInAnim = new AlphaAnimation(0.0f,1.0f);
            menuBgInAnim.setDuration(DURATION);
        }

        return menuBgInAnim;
    }

    private static AlphaAnimation menuBgOutAnim;
    public static AlphaAnimation getMenuBgOutAnim(){
        if (menuBgOutAnim == null){
            menuBgOutAnim = new AlphaAnimation(1.0f,0.0f);
            menuBgOutAnim.setDuration(DURATION);
        }

        return menuBgOutAnim;
    }
}
