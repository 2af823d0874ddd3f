/*
 * The action is picked by kind alone, so target must match it: for 0 its context must be an
 * Activity, and for any other value target itself must be an IncludeBottomSheetElement, or the
 * click throws ClassCastException.
 */
package clicks;

import android.app.Activity;
import android.view.View;

import com.renvador.app.Billing.BillingManager;
import com.renvador.app.webinspector.IncludeBottomSheetElement;

/**
 * Kind 0: the ItemViewHome premium badge opens the upgrade dialog; kind 1: toggles the bottom
 * sheet row.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final View target;
    public final int kind;

    public ItemClickListener(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            // When the purchase menu may not be shown this returns false, and the tap does
            // nothing.
            BillingManager.showUpgradeToProDialog((Activity) target.getContext(), null);
        } else {
            ((IncludeBottomSheetElement) target).checkBox.toggle();
        }
    }
}
