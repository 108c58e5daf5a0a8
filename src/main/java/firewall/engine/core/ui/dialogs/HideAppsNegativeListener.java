/*
 * The cancel handler for the dialog that HideAppsPositiveListener confirms; the dismissal comes
 * from BatchClearNegativeListener.
 */
package firewall.engine.core.ui.dialogs;

import com.dalbedor.vfiwalld.ui.activities.BatchActivity;

/** Closes the dialog. */
public class HideAppsNegativeListener extends BatchClearNegativeListener {
    public HideAppsNegativeListener(BatchActivity activity) {
        super(activity);
    }
}
