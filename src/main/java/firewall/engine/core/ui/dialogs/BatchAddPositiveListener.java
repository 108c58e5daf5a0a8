/*
 * The confirm handler of the batch-add dialog. It stores the edit text first, so the text is kept
 * even if parsing a line throws. It then passes each newline-separated line to
 * BatchActivity.parseAdInfo.
 */
package firewall.engine.core.ui.dialogs;

import android.content.DialogInterface;

import com.dalbedor.vfiwalld.ui.activities.BatchActivity;
import com.tencent.mmkv.MMKV;

import guard.rules.data.store.BlockInfoStore;

/** Keeps the batch text and adds each of its lines to the whitelist. */
public class BatchAddPositiveListener implements DialogInterface.OnClickListener {
    private final BatchActivity activity;

    public BatchAddPositiveListener(BatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = activity.batchEdit.getText().toString();
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, BlockInfoStore.getRootDir()).encode(BatchActivity.KEY_BATCH_TEXT_ADD, text);
        // Blank lines are passed too; the tests show that a blank line adds no whitelist entry.
        for (String line : text.split("\n")) {
            BatchActivity.parseAdInfo(activity, line);
        }
    }
}
