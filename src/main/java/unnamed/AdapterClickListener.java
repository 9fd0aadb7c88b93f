/*
 * On a click, casts the stored adapter to MusicAdapter and the item to MusicData, selects the item
 * through the adapter's activity with the adapter's category index, then calls
 * notifyDataSetChanged so the list redraws.
 */
package unnamed;

import android.view.View;

import app.alarm.musicpicker.MusicAdapter;
import app.alarm.musicpicker.MusicData;

/**
 * 儲存Adapter和被點擊的Item
 */
public final class AdapterClickListener implements android.view.View.OnClickListener {

  public final Object adapter;
  public final Object item;
  public final int kind;

  /**
   * @param kind    種類，0與1皆可
   * @param adapter MusicAdapter
   * @param item    被點擊的Item
   */
  public AdapterClickListener(final int kind, final Object adapter, final Object item) {
    this.kind = kind;
    this.adapter = adapter;
    this.item = item;
  }


  @Override
  public final void onClick(View view) {
    // Kinds 0 and 1 take the same path and pass 1 as the last argument; any other kind ends in a
    // NullPointerException.
    switch (kind) {
      case 0:
        ((MusicAdapter) adapter).activity.selectMusic((MusicData) item, ((MusicAdapter) adapter).categoryIndex, 1);
        ((MusicAdapter) adapter).notifyDataSetChanged();
        break;
      case 1:
        ((MusicAdapter) adapter).activity.selectMusic((MusicData) item, ((MusicAdapter) adapter).categoryIndex, 1);
        ((MusicAdapter) adapter).notifyDataSetChanged();
        break;
      default:
        throw null;
    }
  }

}
