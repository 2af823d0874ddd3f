/*
 * Compound home-screen item that inflates inflate_item_home_view into itself and fills it from the
 * ItemViewHome styleable attributes. Those attributes give an icon drawable, a label used both as
 * text and as the icon's content description, whether the icon keeps its color filter, and whether
 * the premium badge shows. Click listeners go on the icon and the card. The badge gets one only
 * for users without pro who are inside an Activity.
 */
package com.renvador.app.StandaloneActivities;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.R;

import listeners.ViewClickListener;

import clicks.IconClickListener;
import clicks.ItemClickListener;

public class ItemViewHome extends ConstraintLayout {
    public ItemViewHome(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inflate_item_home_view, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemViewHome);
        ImageView iconView = view.findViewById(R.id.icon);
        iconView.setImageDrawable(typedArray.getDrawable(0));

        ImageView imageView = view.findViewById(R.id.premium_imageview);

        iconView.setOnClickListener(new IconClickListener(this));

        findViewById(R.id.cardview).setOnClickListener(new ViewClickListener(this, 1));

        // The non-short-circuit & evaluates isProPurchased even when the context is not an
        // Activity.
        if (!(BillingStatus.isProPurchased(getContext())) & getContext() instanceof Activity) {
            imageView.setOnClickListener(new ItemClickListener(this, 0));
        }

        ((TextView) view.findViewById(R.id.text)).setText(typedArray.getText(3));

        // The attribute at index 1 defaults to true, so only an explicit false removes the icon's
        // color filter.
        if (!(typedArray.getBoolean(1, true))) {
            iconView.clearColorFilter();
            iconView.setColorFilter(null);
            iconView.invalidate();
        }

        iconView.setContentDescription(typedArray.getText(3));

        if ((typedArray.getBoolean(2, false))) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, so the layout does not shift between items with
            // and without a badge.
            imageView.setVisibility(View.INVISIBLE);
        }

        // The TypedArray is recycled only after its last read.
        typedArray.recycle();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
