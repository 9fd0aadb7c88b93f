package fastscroll.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

public class FadeAnimatorListener extends AnimatorListenerAdapter {

  public final FastScroller scroller;

  public FadeAnimatorListener(FastScroller scroller) {
    this.scroller = scroller;
  }

  /**
   * Cancel and end both clear the flag. A cancelled Animator also reports end, so the clear
   * repeats harmlessly.
   */
  @Override
  public void onAnimationCancel(Animator animation) {
    super.onAnimationCancel(animation);
    scroller.q = false;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    scroller.q = false;
  }
}
