package com.renvador.app.MainActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.renvador.app.AdManager.InterstitialAdManager;

//--------------------------------------------------------------------------------

public final class UrlLoadClickListener implements View.OnClickListener
{
    public final MainActivity mainActivity;
    public final EditText urlInput;
    public final String[] selected;
    public final Dialog dialog;

    public UrlLoadClickListener(final MainActivity mainActivity, final EditText urlInput, final String[] selected, final Dialog dialog)
    {
        this.mainActivity = mainActivity;
        this.urlInput = urlInput;
        this.selected = selected;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        // A protocol the input starts with is removed from its start and becomes the selected
        // prefix; one later in the input, such as in the query, is left as it is.
        for (int i = 0; i < mainActivity.schemePrefixes.size(); i++)
        {
            if (urlInput.getText().toString().startsWith(mainActivity.schemePrefixes.get(i)))
            {
                final String newText = urlInput.getText().toString().substring(mainActivity.schemePrefixes.get(i).length());
                // Clearing and then appending leaves the cursor at the end of the text.
                urlInput.setText("");
                urlInput.append(newText);
                mainActivity.protocolSpinner.setSelection(i);
                selected[0] = mainActivity.schemePrefixes.get(i);
            }

            // The load happens once, on the last pass, after every protocol has been checked.
            // With an empty protocol list, nothing loads.
            if (i == mainActivity.schemePrefixes.size() - 1)
            {
                mainActivity.webView.loadUrl(selected[0] + urlInput.getText());
                dialog.dismiss();

                InterstitialAdManager.showInterstitial(mainActivity, null);

                mainActivity.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }


}
