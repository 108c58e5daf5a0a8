/*
 * The confirm handler of the clear dialog. It only empties the activity's edit field, so text
 * already stored in MMKV under the batch keys stays until the next save.
 */
package firewall.engine.core.ui.dialogs;

import android.content.DialogInterface;

import com.dalbedor.vfiwalld.ui.activities.BatchActivity;

/** Empties the batch text. */
public class BatchClearPositiveListener implements DialogInterface.OnClickListener {
    private final BatchActivity activity;

    public BatchClearPositiveListener(BatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.batchEdit.setText("");
    }
}
