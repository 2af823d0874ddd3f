/*
 * Lets the icon share the tile's click handling: performClick runs whatever click listener the
 * ItemViewHome has, so the icon needs none of its own.
 */
package clicks;

import android.view.View;

import com.renvador.app.StandaloneActivities.ItemViewHome;

/**
 * Forwards a tap on the tile's icon to the tile itself.
 */
public final class IconClickListener implements View.OnClickListener {
    public final ItemViewHome item;

    public IconClickListener(ItemViewHome item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        item.performClick();
    }
}
