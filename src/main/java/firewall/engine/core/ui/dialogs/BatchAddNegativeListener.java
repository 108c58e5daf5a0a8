/*
 * The cancel button of the batch-add dialog; it inherits its dismiss from
 * BatchClearNegativeListener.
 */
package firewall.engine.core.ui.dialogs;

import com.dalbedor.vfiwalld.ui.activities.BatchActivity;

/** Closes the dialog. */
public class BatchAddNegativeListener extends BatchClearNegativeListener {
    public BatchAddNegativeListener(BatchActivity activity) {
        super(activity);
    }
}
