/*
 * Listens to a fast scroller's fade animation and resets the scroller's private show-in-progress
 * flag to false. The flag is reset whether the animation finishes normally or is cancelled.
 */
package fastscroll.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

import java.lang.reflect.Field;

public class FadeAnimatorListener extends AnimatorListenerAdapter {

  public final FastScroller scroller;

  public FadeAnimatorListener(FastScroller scroller) {
    this.scroller = scroller;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    super.onAnimationCancel(animation);
    // Android calls onAnimationEnd after a cancel as well, so the flag is cleared twice on that
    // path, which leaves the same false value.
    clearAnimatingShow();
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    clearAnimatingShow();
  }

  /**
   * The flag is the scroller's private mAnimatingShow field, which has no setter.
   */
  private void clearAnimatingShow() {
    try {
      // The field is looked up each time; if it cannot be found or written, the reflective error
      // is rethrown as an unchecked IllegalStateException.
      Field animatingShow = FastScroller.class.getDeclaredField("mAnimatingShow");
      animatingShow.setAccessible(true);
      animatingShow.setBoolean(scroller, false);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
