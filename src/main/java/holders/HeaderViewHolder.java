/*
 * Holds the key and value TextViews of one inflated header row, looked up once when the holder is
 * built, so an adapter can bind text without searching the view tree each time.
 */
package holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvador.app.R;

/**
 * One header row: its name and its values.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView keyTextView, valueTextView;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        keyTextView = itemView.findViewById(R.id.header_key);
        valueTextView = itemView.findViewById(R.id.header_value);
    }
}
