/*
 * Callback with one method to show and one to hide.
 */
package fastscroll.callback;

public interface VisibilityListener {
  void show();
  void hide();
}
