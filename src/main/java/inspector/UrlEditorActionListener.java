/*
 * Maps keyboard submission in the URL field onto a click of the submit icon. Loading therefore
 * follows one path, whether the user taps the icon or presses Go, Done or Enter.
 */
package inspector;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvador.app.R;
import com.renvador.app.webinspector.WebInspector;

/**
 * The keyboard's Go (or Enter) submits the URL field, as the submit icon does.
 */
public final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    public final WebInspector activity;

    public UrlEditorActionListener(WebInspector activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Either IME action id triggers a submit. Otherwise a hardware Enter counts only on its
        // key-down, so one press does not submit twice. The event is null for plain IME actions,
        // hence the null check before it is read.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.findViewById(R.id.submitIcon).performClick();
            // Returning true consumes the action so the keyboard does not apply its own default;
            // every other action returns false and keeps the system behaviour.
            return true;
        }
        return false;
    }
}
