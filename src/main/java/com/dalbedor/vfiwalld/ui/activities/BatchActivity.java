/*
 * An editing screen for batch text whose behaviour depends on a mode string taken from the
 * launching Intent. The hide-apps mode hides the app-picking area; any other mode lets the user
 * open AppListActivity with request 1010 and append one "package, minutes" line per picked app.
 * The text box is restored from a multi-process MMKV store under a per-mode key, falling back to a
 * decoded default. The static helpers parseAdInfo and toBlockInfo turn a text line or a
 * BlockInfoBatch into an AdInfo or BlockInfo. They resolve packages through describeApp and store
 * the results with WhitelistActivity.addToWhitelist or BlockInfoStore.save.
 */
package com.dalbedor.vfiwalld.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.dalbedor.vfiwalld.R;
import com.dalbedor.vfiwalld.VFiwalldApplication;
import com.dalbedor.vfiwalld.model.AdInfo;
import com.dalbedor.vfiwalld.model.BlockInfo;
import com.dalbedor.vfiwalld.model.BlockInfoBatch;
import com.tencent.mmkv.MMKV;

import firewall.engine.core.StringDecoder;
import firewall.engine.core.ui.dialogs.BatchAddPositiveListener;
import firewall.engine.core.ui.dialogs.BatchAddNegativeListener;
import firewall.engine.core.ui.dialogs.BatchClearNegativeListener;
import firewall.engine.core.ui.dialogs.BatchClearPositiveListener;
import firewall.engine.core.ui.dialogs.HideAppsNegativeListener;
import firewall.engine.core.ui.dialogs.HideAppsPositiveListener;

import guard.rules.data.store.BlockInfoStore;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BatchActivity extends AppCompatActivity {
    public EditText batchEdit;
    public EditText minsEdit;
    public Button selectAppButton;
    public ConstraintLayout appsLayout;
    /**
     * Null when the extra is absent; every check is written as CONSTANT.equalsIgnoreCase(mode), so
     * a null mode matches no constant and takes the non-batch-add paths.
     */
    public String mode;
    public static Gson gson = new Gson();

    /**
     * These keys and mode names are decoded once, when the class is initialised.
     */
    public static final String EXTRA_MODE = StringDecoder.decode("");
    public static final String MODE_HIDE_APPS = StringDecoder.decode("");
    public static final String MODE_BATCH_ADD = StringDecoder.decode("");

    /**
     * onCreate reads this key's text in every mode except batch add, which uses
     * KEY_BATCH_TEXT_ADD.
     */
    public static final String KEY_BATCH_TEXT = StringDecoder.decode("");

    public static final String KEY_BATCH_TEXT_ADD = StringDecoder.decode("");

    /**
     * Returns null for a blank line or on any exception; a null item throws inside the try, so it
     * also yields null. The first field of the line, split by a decoded delimiter that
     * String.split treats as a regular expression, is the package looked up by describeApp.
     */
    public static AdInfo parseAdInfo(BatchActivity activity, String item) {
        try {
            if (TextUtils.isEmpty(item.trim())) {
                return null;
            }
            String[] split = item.split(StringDecoder.decode(""));
            // describeApp yields the label, package name and uid of the app
            String appDesc = activity.describeApp(split[0]);

            if (!TextUtils.isEmpty(appDesc)) {
                split = appDesc.split(StringDecoder.decode(""));
                // describeApp leaves the label empty when the package is not found, and then
                // split[0] is empty. That case, and a label containing the separator so the count
                // is not 3, fall to the else branch, which whitelists the raw line.
                if (split.length == 3 && !TextUtils.isEmpty(split[0])) {
                    AdInfo adInfo = new AdInfo(split[1], 0);
                    adInfo.setUid(Integer.valueOf(split[2]));
                    adInfo.setPkgName(split[1]);
                    int period = 0;
                    try {
                        // The second field of the line is a number of minutes; a missing field or
                        // a non-number leaves period at 0.
                        period = Integer.valueOf(item.split(
                                StringDecoder.decode(""))[1].trim());
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // Minutes become milliseconds, for example 5 gives 5 * 60 * 1000 = 300000.
                    adInfo.setPeriod(period * 60 * 1000);
                    adInfo.setTimestamp(new Date().getTime());
                    WhitelistActivity.addToWhitelist(adInfo);
                    return adInfo;
                } else {
                    AdInfo adInfo = new AdInfo(item, 0);
                    WhitelistActivity.addToWhitelist(adInfo);
                    return adInfo;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Looks up ApplicationInfo twice, once for the label and once for the uid. A lookup failure
     * such as NameNotFoundException is logged and leaves the defaults, an empty label and uid 0.
     * The result therefore always has three fields: an unknown "com.x" gives empty label,
     * separator, "com.x", separator, "0". The outer catch returns an empty string, for example
     * when appContext is null.
     */
    public final String describeApp(String packageName) {
        try {
            Context context = VFiwalldApplication.appContext;
            PackageManager packageManager = context.getPackageManager();

            String label = "";
            try {
                ApplicationInfo a = packageManager.getApplicationInfo(packageName, 0);
                if (a != null) {
                    label = packageManager.getApplicationLabel(a).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            packageManager = context.getPackageManager();
            int uid = 0;
            try {
                ApplicationInfo a = packageManager.getApplicationInfo(packageName, 0);
                if (a != null) {
                    uid = a.uid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return label + StringDecoder.decode("") + packageName + StringDecoder.decode("") + uid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null when domains, ports and apps are all empty, or when any exception occurs.
     * Calling getProtocalType or getDataType on a null value, or describeApp returning an empty
     * string, throws here, and in each case nothing is saved.
     */
    public static BlockInfo toBlockInfo(BatchActivity activity, BlockInfoBatch blockInfoBatch) {
        BlockInfo blockInfo = new BlockInfo();
        try {
            String domains = blockInfoBatch.getDomains();
            String ports = blockInfoBatch.getPorts();
            String[] pkgNames = blockInfoBatch.getApps();
            if (TextUtils.isEmpty(domains) && TextUtils.isEmpty(ports) && (pkgNames == null || pkgNames.length == 0)) {
                return null;
            }
            // The batch's allowIntra flag is kept only for an app-only rule with no domains or
            // ports; any domain or port forces it to false.
            if (TextUtils.isEmpty(domains) && TextUtils.isEmpty(ports)) {
                blockInfo.setAllowIntra(blockInfoBatch.isAllowIntra());
            } else {
                blockInfo.setAllowIntra(false);
            }
            // A fresh random UUID on every call means converting the same batch twice stores two
            // separate rules.
            blockInfo.setId(UUID.randomUUID());
            blockInfo.setEnable(blockInfoBatch.isEnable());
            blockInfo.setRuleName(blockInfoBatch.getRuleName());
            if (!TextUtils.isEmpty(domains)) {
                blockInfo.setDomains(domains.split(StringDecoder.decode("")));
            }
            if (!TextUtils.isEmpty(ports)) {
                blockInfo.setPorts(ports.split(StringDecoder.decode("")));
            }
            // Three fixed input values map to three stored values; an unmatched value leaves the
            // field as the BlockInfo constructor set it. dataType below follows the same pattern.
            String protocalType = blockInfoBatch.getProtocalType();
            if (protocalType.equals(StringDecoder.decode(""))) {
                blockInfo.setProtocalType(StringDecoder.decode(""));
            } else if (protocalType.equals(StringDecoder.decode(""))) {
                blockInfo.setProtocalType(StringDecoder.decode(""));
            } else if (protocalType.equals(StringDecoder.decode(""))) {
                blockInfo.setProtocalType(StringDecoder.decode(""));
            }
            String dataType = blockInfoBatch.getDataType();
            if (dataType.equals(StringDecoder.decode(""))) {
                blockInfo.setDataType(StringDecoder.decode(""));
            } else if (dataType.equals(StringDecoder.decode(""))) {
                blockInfo.setDataType(StringDecoder.decode(""));
            } else if (dataType.equals(StringDecoder.decode(""))) {
                blockInfo.setDataType(StringDecoder.decode(""));
            }
            if (pkgNames != null && pkgNames.length != 0) {
                String[] pkgs = new String[pkgNames.length];
                String[] uids = new String[pkgNames.length];
                int i = 0;
                for (String pkg :
                        pkgNames) {
                    String appDesc = activity.describeApp(pkg);
                    // pkgNames holds the full three-field description from describeApp, not the
                    // bare package, while uids holds only its third field.
                    pkgs[i] = appDesc;
                    String uid = appDesc.split(StringDecoder.decode(""))[2];
                    uids[i] = uid;
                    i++;
                }
                blockInfo.setPkgNames(pkgs);
                blockInfo.setUids(uids);
            }

            blockInfo.setTimestamp(new Date().getTime());
            // Stored only after every field, including the current timestamp in milliseconds, has
            // been set.
            BlockInfoStore.save(blockInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return blockInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mode = intent.getStringExtra(EXTRA_MODE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setElevation(0);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);

            // Set the action bar background to transparent
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            String title = getSupportActionBar().getTitle().toString();
            SpannableString spannableString;
            // Both branches build the span from the same title, so mode does not change the title
            // text here; only the colour span is applied.
            if (MODE_BATCH_ADD.equalsIgnoreCase(mode)) {
                spannableString = new SpannableString(title);
            } else {
                spannableString = new SpannableString(title);
            }
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
        }
        setContentView(R.layout.activity_batch);
        batchEdit = findViewById(R.id.batchEdit);
        appsLayout = findViewById(R.id.appsLview);
        // In hide-apps mode minsEdit and selectAppButton are never looked up and stay null, so the
        // picker cannot be launched from this screen.
        if (MODE_HIDE_APPS.equalsIgnoreCase(mode)) {
            appsLayout.setVisibility(View.GONE);
        } else {
            minsEdit = findViewById(R.id.minsWhitlist);
            selectAppButton = findViewById(R.id.buttonSelectApp);
            selectAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences(VFiwalldApplication.appContext)
                            .edit();
                    Set<String> s = new HashSet<>();
                    // Stores an empty string set under a decoded key and commits it synchronously
                    // before the picker opens.
                    editor.putStringSet(StringDecoder.decode(""), s).commit();
                    Intent appListIntent = new Intent();
                    appListIntent.setClass(VFiwalldApplication.launchContext, AppListActivity.class);
                    // Request code 1010 is the value onActivityResult checks.
                    startActivityForResult(appListIntent, 1010);
                }
            });
        }
        // Both candidate values are read first and then replaced for batch-add mode, which uses
        // its own default and KEY_BATCH_TEXT_ADD. Stored text wins unless it is null or empty.
        String defaultText = StringDecoder.decode("");
        String lastText = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, BlockInfoStore.getRootDir()).decodeString(KEY_BATCH_TEXT);
        if (MODE_BATCH_ADD.equalsIgnoreCase(mode)) {
            defaultText = StringDecoder.decode("");
            lastText = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, BlockInfoStore.getRootDir()).decodeString(KEY_BATCH_TEXT_ADD);
        }
        if (TextUtils.isEmpty(lastText)) {
            batchEdit.setText(defaultText);
        } else {
            batchEdit.setText(lastText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.batch_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clear always asks for confirmation with the clear listeners. Add uses the batch-add
        // listener pair only in batch-add mode; every other mode, including null, gets the
        // hide-apps pair. Each listener is given this activity.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_batch_clear:
                AlertDialog.Builder clearDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                        .setTitle(StringDecoder.decode(""))
                        .setMessage(StringDecoder.decode(""))
                        .setIcon(R.drawable.ic_baseline_warning_24)
                        .setPositiveButton(StringDecoder.decode(""), new BatchClearPositiveListener(this))
                        .setNegativeButton(StringDecoder.decode(""), new BatchClearNegativeListener(this));
                AlertDialog clearDialog = clearDialogBuilder.create();
                clearDialog.show();
                break;
            case R.id.action_batch_add:
                if (MODE_BATCH_ADD.equalsIgnoreCase(mode)) {
                    AlertDialog.Builder addDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                            .setTitle(StringDecoder.decode(""))
                            .setMessage(StringDecoder.decode(""))
                            .setIcon(R.drawable.ic_baseline_warning_24)
                            .setPositiveButton(StringDecoder.decode(""), new BatchAddPositiveListener(this))
                            .setNegativeButton(StringDecoder.decode(""), new BatchAddNegativeListener(this));
                    AlertDialog addDialog = addDialogBuilder.create();
                    addDialog.show();
                    break;
                } else {
                    AlertDialog.Builder addDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                            .setTitle(StringDecoder.decode(""))
                            .setMessage(StringDecoder.decode(""))
                            .setIcon(R.drawable.ic_baseline_warning_24)
                            .setPositiveButton(StringDecoder.decode(""), new HideAppsPositiveListener(this))
                            .setNegativeButton(StringDecoder.decode(""), new HideAppsNegativeListener(this));
                    AlertDialog addDialog = addDialogBuilder.create();
                    addDialog.show();
                    break;
                }

        }

        // Returns true for every item id, including ids not handled above.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes without writing the text box anywhere.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 1010 whatever the resultCode. Each entry's second field, the package, is
        // appended on a new line followed by a decoded separator and the minutes. For example,
        // entry fields [Maps, com.example.maps, 10123] with 30 minutes append "com.example.maps",
        // separator, "30". parseAdInfo reads that same line back as package, then minutes.
        if (requestCode == 1010) {
            try {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VFiwalldApplication.appContext);
                Set<String> set = sharedPreferences.getStringSet(StringDecoder.decode(""), new HashSet<>());
                String text = "";
                int min = 0;
                try {
                    // Blank or non-numeric minutes, or a null minsEdit, leave min at 0.
                    min = Integer.valueOf(minsEdit.getText().toString().trim());
                } catch (Exception e) {
                }
                for (String entry : set) {
                    String[] infos = entry.split(StringDecoder.decode(""));
                    String pkg = infos[1];
                    text += "\n" + pkg + StringDecoder.decode("") + min;
                }
                batchEdit.setText(batchEdit.getText().toString() + text);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Called for every request code, after the 1010 handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
