// Stand-in for the support library's ViewPager under its shrunk name: support-v4 r7's ViewPager, whose right
// edge effect is a d.a held in the declared field mRightEdge.
package android.support.v4;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class ViewPager extends android.support.v4.view.ViewPager {

    private android.support.v4.d.a mRightEdge;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRightEdge = new android.support.v4.d.a(context);
        try {
            // the pager pulls and releases its own private edge: make it this one
            Field edge = android.support.v4.view.ViewPager.class.getDeclaredField("mRightEdge");
            edge.setAccessible(true);
            edge.set(this, mRightEdge);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOnPageChangeListener(final e listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.a(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.b(state);
            }
        });
    }

    /** Page-change listener. */
    public interface e {
        /** Scrolled. */
        void a(int position, float positionOffset, int positionOffsetPixels);

        /** Selected. */
        void a(int position);

        /** Scroll state changed. */
        void b(int state);
    }
}
