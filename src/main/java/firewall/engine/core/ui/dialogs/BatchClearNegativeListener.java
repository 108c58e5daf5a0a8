/*
 * Dismisses whichever dialog it is attached to. The activity argument is ignored, which lets the
 * add and hide-apps cancel listeners reuse this class by extending it.
 */
package firewall.engine.core.ui.dialogs;

import android.content.DialogInterface;

import com.dalbedor.vfiwalld.ui.activities.BatchActivity;

/** Closes the dialog. */
public class BatchClearNegativeListener implements DialogInterface.OnClickListener {
    public BatchClearNegativeListener(BatchActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
