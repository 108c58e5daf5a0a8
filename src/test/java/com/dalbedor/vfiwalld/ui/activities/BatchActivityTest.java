/*
 * Exercises BatchActivity end to end under Robolectric. It covers opening with or without the
 * batch-add mode extra, the app-picker round trip, the clear dialog, whitelist entries from
 * batch-add lines and block rules from a JSON list. Each confirm goes through a menu item and a
 * dialog button. Results are read back from the default MMKV store in the folder that
 * VFiwalldApplication initialized.
 */
package com.dalbedor.vfiwalld.ui.activities;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalbedor.vfiwalld.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import guard.rules.data.store.BlockInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BatchActivityTest {
    private static BatchActivity open(boolean withMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchActivity.class);
        if (withMode) {
            // Without the extra the activity shows the apps row; with MODE_BATCH_ADD it hides it,
            // as the first test checks.
            intent.putExtra(BatchActivity.EXTRA_MODE, BatchActivity.MODE_BATCH_ADD);
        }
        return Robolectric.buildActivity(BatchActivity.class, intent).setup().get();
    }

    /** Presses the menu item, then the dialog's button (hidden, since its text is a hidden string). */
    private static AlertDialog confirm(BatchActivity activity, int item, int button) {
        shadowOf(activity).clickMenuItem(item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(button).getVisibility());
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, so the listener has stored its
        // text before the caller reads MMKV.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String stored(String key) {
        // Opens the same default store that the listeners write to; a key that was never written
        // gives null.
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, BlockInfoStore.getRootDir()).decodeString(key);
    }

    @Test
    public void opensWithAndWithoutModeAndRestoresSavedText() {
        BatchActivity plain = open(false);
        assertEquals(View.VISIBLE, plain.appsLayout.getVisibility());
        assertEquals("", plain.batchEdit.getText().toString());
        plain.batchEdit.setText("[]");
        // The activity opened with the mode below shows this saved text, so the text carries over
        // from one activity instance to the next.
        confirm(plain, R.id.action_batch_add, BUTTON_POSITIVE);

        BatchActivity withMode = open(true);
        assertEquals(View.GONE, withMode.appsLayout.getVisibility());
        assertEquals("[]", withMode.batchEdit.getText().toString());
    }

    @Test
    public void selectAppOpensThePickerAndItsResultIsRead() {
        AppListActivityTest.install("com.example.maps", "Maps", 10001);
        BatchActivity activity = open(false);
        // The text is typed first so that the check at the end can show the picker's result
        // appended nothing.
        activity.batchEdit.setText("typed");
        activity.selectAppButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppListActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1010 is the request code that BatchActivity uses when it starts the picker.
        assertEquals(1010, started.requestCode);

        AppListActivity picker = Robolectric.buildActivity(AppListActivity.class, started.intent).setup().get();
        // Checks the first laid-out row, whichever app the list shows first.
        picker.recyclerView.getChildAt(0).findViewById(R.id.apps_line_checkbox).performClick();
        picker.onBackPressed();
        // The result is delivered by hand, with the picker's own result code and no data intent.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), null);
        // The picker keeps a string under the hidden key that is read here as a set: nothing is appended.
        assertEquals("typed", activity.batchEdit.getText().toString());
    }

    @Test
    public void clearEmptiesTheTextOnlyWhenConfirmed() {
        BatchActivity activity = open(false);
        activity.batchEdit.setText("some text");
        // The negative button dismisses the dialog and leaves the text untouched.
        assertFalse(confirm(activity, R.id.action_batch_clear, BUTTON_NEGATIVE).isShowing());
        assertEquals("some text", activity.batchEdit.getText().toString());
        confirm(activity, R.id.action_batch_clear, BUTTON_POSITIVE);
        assertEquals("", activity.batchEdit.getText().toString());
    }

    @Test
    public void batchAddPutsEachLineOnTheWhitelist() {
        AppListActivityTest.install("com.example.maps", "Maps", 10001);
        AppListActivityTest.install("z", "L", 5);
        BatchActivity activity = open(true);
        // Four lines, one of them blank: the split gives four strings, and three of them become
        // entries.
        String text = "com.example.maps5\nads.example.com\n\nz";
        activity.batchEdit.setText(text);
        confirm(activity, R.id.action_batch_add, BUTTON_POSITIVE);

        // The raw text is stored whole, blank line included, under the add key rather than under
        // KEY_BATCH_TEXT.
        assertEquals(text, stored(BatchActivity.KEY_BATCH_TEXT_ADD));
        JsonArray whitelist = JsonParser.parseString(stored(WhitelistActivity.KEY_WHITELIST)).getAsJsonArray();
        assertEquals(3, whitelist.size());
        // The hidden separator splits a line into characters, so these lines name no app: each is kept as typed.
        assertEquals("com.example.maps5", whitelist.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("ads.example.com", whitelist.get(1).getAsJsonObject().get("name").getAsString());
        // A one-letter package with a one-letter label and a one-digit uid names an app, with no minutes part.
        assertEquals(JsonParser.parseString("{\"name\":\"z\",\"type\":0,\"uid\":5,\"pkgName\":\"z\",\"period\":0,"
                + "\"timestamp\":" + whitelist.get(2).getAsJsonObject().get("timestamp") + "}"), whitelist.get(2));
    }

    @Test
    public void addSavesEachRuleOfTheJsonList() {
        AppListActivityTest.install("com.example.maps", "Maps", 10001);
        BatchActivity activity = open(false);
        // Three rules: one with every field, one with only apps and allowIntra, and one with
        // neither.
        String text = "[{\"ruleName\":\"full\",\"enable\":true,\"allowIntra\":true,\"domains\":\"a.io\",\"ports\":\"80\","
                + "\"apps\":[\"com.example.maps\"],\"protocalType\":\"\",\"dataType\":\"\"},"
                + "{\"ruleName\":\"apps\",\"allowIntra\":true,\"apps\":[\"com.example.maps\"],\"protocalType\":\"\",\"dataType\":\"\"},"
                + "{\"ruleName\":\"none\",\"protocalType\":\"\",\"dataType\":\"\"}]";
        activity.batchEdit.setText(text);
        confirm(activity, R.id.action_batch_add, BUTTON_POSITIVE);

        assertEquals(text, stored(BatchActivity.KEY_BATCH_TEXT));
        JsonArray rules = JsonParser.parseString(stored(BlockInfoStore.KEY_BLOCK_INFOS)).getAsJsonArray();
        // Only two rules are stored, so the third rule, which has no domains, ports or apps, is
        // skipped.
        assertEquals(2, rules.size());
        JsonObject full = rules.get(0).getAsJsonObject();
        assertEquals("full", full.get("ruleName").getAsString());
        assertTrue(full.get("enable").getAsBoolean());
        assertFalse(full.get("allowIntra").getAsBoolean());
        // The hidden separators split the domains, ports and app description into characters.
        assertEquals(JsonParser.parseString("[\"a\",\".\",\"i\",\"o\"]"), full.get("domains"));
        assertEquals(JsonParser.parseString("[\"8\",\"0\"]"), full.get("ports"));
        // pkgNames holds the entry built from the named app's label, package and uid, not the
        // package alone.
        assertEquals(JsonParser.parseString("[\"Mapscom.example.maps10001\"]"), full.get("pkgNames"));
        assertEquals(JsonParser.parseString("[\"p\"]"), full.get("uids"));
        assertEquals("", full.get("protocalType").getAsString());
        // The id and timestamp are set at save time, so the test only checks that they exist and
        // that the timestamp is positive.
        assertTrue(full.has("id") && full.get("timestamp").getAsLong() > 0);
        assertTrue(rules.get(1).getAsJsonObject().get("allowIntra").getAsBoolean());
    }
}
