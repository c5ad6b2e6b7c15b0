// Stand-in for the youth Banner library 1.4 (com.youth.banner): page animations for Banner.setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    /** The current page slides away over the next one, which waits underneath and grows and fades in. */
    public static final ViewPager.PageTransformer DepthPage = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            boolean under = position > 0 && position < 1;
            float scale = under ? 0.75f + 0.25f * (1 - position) : 1f;
            page.setAlpha(under ? 1 - position : 1f);
            page.setTranslationX(under ? -page.getWidth() * position : 0f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    };
}
