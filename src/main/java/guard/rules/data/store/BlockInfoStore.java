package guard.rules.data.store;

import com.dalbedor.vfiwalld.model.BlockInfo;
import com.dalbedor.vfiwalld.ui.activities.BatchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

/** The block rules, kept as a JSON list in the MMKV store under the app's files. */
public class BlockInfoStore {
    public static final String KEY_BLOCK_INFOS = "block_infos";

    public static String getRootDir() {
        return MMKV.getRootDir();
    }

    public static void save(BlockInfo blockInfo) {
        append(KEY_BLOCK_INFOS, blockInfo);
    }

    /** Adds the item, as JSON, to the list kept under key. */
    public static void append(String key, Object item) {
        MMKV store = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, getRootDir());
        String json = store.decodeString(key);
        JsonArray items = json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        items.add(BatchActivity.gson.toJsonTree(item));
        store.encode(key, items.toString());
    }
}
