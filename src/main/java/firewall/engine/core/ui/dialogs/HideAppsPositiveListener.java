/*
 * A confirm handler that reads the edit text as a JSON list of rules. The text is stored under
 * KEY_BATCH_TEXT before parsing. Gson then turns it into BlockInfoBatch objects, and each one goes
 * to BatchActivity.toBlockInfo.
 */
package firewall.engine.core.ui.dialogs;

import android.content.DialogInterface;

import com.dalbedor.vfiwalld.model.BlockInfoBatch;
import com.dalbedor.vfiwalld.ui.activities.BatchActivity;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import guard.rules.data.store.BlockInfoStore;

import java.util.List;

/** Keeps the batch text and saves each rule of its JSON list. */
public class HideAppsPositiveListener implements DialogInterface.OnClickListener {
    private final BatchActivity activity;

    public HideAppsPositiveListener(BatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = activity.batchEdit.getText().toString();
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, BlockInfoStore.getRootDir()).encode(BatchActivity.KEY_BATCH_TEXT, text);
        try {
            // The TypeToken keeps the element type, which a plain List.class would lose to
            // erasure.
            List<BlockInfoBatch> batches = BatchActivity.gson.fromJson(text,
                    new TypeToken<List<BlockInfoBatch>>() {
                    }.getType());
            for (BlockInfoBatch blockInfoBatch : batches) {
                BatchActivity.toBlockInfo(activity, blockInfoBatch);
            }
        } catch (Exception e) {
            // Malformed JSON lands here and is only printed, so no rule from that text is saved.
            // Rules that toBlockInfo saved before an exception stay stored.
            e.printStackTrace();
        }
    }
}
