/*
 * Writes the option at the chosen spinner position into the first slot of a shared one-element
 * array. The caller and other holders of that array see the current choice without a getter.
 */
package com.renvador.app.MainActivity;

import android.view.View;
import android.widget.AdapterView;

//--------------------------------------------------------------------------------

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final String[] selectedValue;
    public final String[] options;

    public SpinnerSelectionListener(final String[] selectedValue, final String[] options)
    {
        this.selectedValue = selectedValue;
        this.options = options;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // options must be ordered like the spinner's items; a position past its end throws
        // ArrayIndexOutOfBoundsException.
        selectedValue[0] = options[position];
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent)
    {

    }
}
