/*
 * Settings row that combines a label, an icon and a MaterialCheckBox. It is inflated from
 * include_bottom_sheet_element and set up from the IncludeBottomSheetElement attributes. The
 * label, the icon and the whole row each get their own click listener. The checkbox state is
 * exposed through getIsChecked, and setOnCheckedChangeListener forwards a listener to the
 * checkbox.
 */
package com.renvador.app.webinspector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.renvador.app.R;

import listeners.ViewClickListener;

import clicks.ItemClickListener;

import sheet.RootClickListener;

public class IncludeBottomSheetElement extends RelativeLayout {

    public TextView labelView;
    public ImageView iconView;
    public MaterialCheckBox checkBox;

    public IncludeBottomSheetElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.include_bottom_sheet_element, this, true);

        // Initialize views
        labelView = findViewById(R.id.labelTextView);
        iconView = findViewById(R.id.iconImageView);
        checkBox = findViewById(R.id.materialCheckBox);

        // Get attributes from XML
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IncludeBottomSheetElement);
        // A null label keeps whatever text the inflated layout already has.
        String label = a.getString(2);
        // The -1 default means no icon was given, in which case the layout's own image is left as
        // is.
        int iconResource = a.getResourceId(0, -1);
        boolean isChecked = a.getBoolean(1, false);

        // Set initial values
        if (label != null) {
            labelView.setText(label);
        }

        if (iconResource != -1) {
            iconView.setImageResource(iconResource);
        }

        // The initial state is set before any outside listener can be registered, so it fires no
        // external callback.
        checkBox.setChecked(isChecked);

        // Set click listeners
        labelView.setOnClickListener(new ViewClickListener(this, 2));
        iconView.setOnClickListener(new ItemClickListener(this, 1));
        // The root listener handles taps on the row outside the child views that have their own
        // listeners.
        setOnClickListener(new RootClickListener(this));

        // Recycle TypedArray
        a.recycle();
    }

    public boolean getIsChecked() {
        return checkBox.isChecked();
    }

    /**
     * The checkbox holds one listener at a time, so each call replaces the previous one.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }
}
