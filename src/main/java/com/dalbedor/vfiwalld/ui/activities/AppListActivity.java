/*
 * Lists installed packages from AppInfoStore in a one-column RecyclerView through AppListAdapter,
 * and lets the user filter them by search text and tick apps into the adapter's selectedEntries
 * set. Leaving by back or up calls saveSelection, which writes that set and a flattened string
 * into default SharedPreferences and sets result code 1001 before finish. A caller such as
 * BatchActivity opens this screen with request 1010 and reads a string set back from the same
 * preferences. Each selection entry joins app label, package and uid with a decoded separator, the
 * shape that buildAppEntries produces and saveSelection splits.
 */
package com.dalbedor.vfiwalld.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbedor.vfiwalld.R;
import com.dalbedor.vfiwalld.VFiwalldApplication;
import com.dalbedor.vfiwalld.services.S2VService;

import firewall.engine.core.StringDecoder;
import firewall.engine.core.ui.adapters.AppListAdapter;

import guard.rules.data.store.AppInfoStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public SearchView searchView;
    public RecyclerView.LayoutManager layoutManager;
    public AppListAdapter adapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_select_all:
                try {
                // The current title, compared case-insensitively with a decoded label, picks the
                // branch, and each branch sets a different title, so repeated taps alternate
                // between select-all and clear-all.
                if (item.getTitle()
                        .toString().equalsIgnoreCase(StringDecoder.decode(""))) {
                    // getChildCount covers only row views currently attached to the RecyclerView,
                    // so rows scrolled off screen are not ticked here; selectedEntries carries the
                    // full selection.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        CheckBox rChk = recyclerView.getChildAt(i).findViewById(R.id.apps_line_checkbox);
                        rChk.setChecked(true);
                    }
                    item.setIcon(R.drawable.ic_baseline_library_add_check_24);
                    item.setTitle(StringDecoder.decode(""));
                    // Adds an entry for every installed package, not only the rows shown, so
                    // select-all ignores any active search filter.
                    adapter.selectedEntries.addAll(
                            buildAppEntries());
                } else {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        CheckBox rChk = recyclerView.getChildAt(i).findViewById(R.id.apps_line_checkbox);
                        rChk.setChecked(false);
                    }
                    item.setIcon(R.drawable.ic_baseline_filter_none_24);
                    item.setTitle(StringDecoder.decode(""));
                    adapter.selectedEntries.clear();
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        // Returns true for every item id, including ids not handled above.
        return true;
    }

    /**
     * Removes one key, stores the selected set under another, removes a third, then stores the
     * flattened string; each step calls commit, so every write finishes synchronously before the
     * next begins.
     */
    public final void saveSelection() {
        Intent returnIntent = new Intent();
        final Set<String> selectedEntries = adapter.selectedEntries;
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(VFiwalldApplication.appContext)
                .edit();
        editor.remove(StringDecoder.decode("")).commit();
        editor.putStringSet(StringDecoder.decode(""), selectedEntries).commit();
        editor.remove(StringDecoder.decode("")).commit();
        String matched = "";
        // Each entry must split into at least two fields, label and package, or indexing throws;
        // the order of the combined string follows the set's iterator, so it is not fixed.
        for (String s : selectedEntries) {
            String[] split = s.split(StringDecoder.decode(""));
            matched = matched + split[0] + "" + split[1] + "";
        }
        editor.putString(StringDecoder.decode(""), matched.trim()).commit();
        // Only records the result with an empty Intent; both callers of this method call finish
        // themselves.
        setResult(1001, returnIntent);
    }

    @Override
    public void onBackPressed() {
        // Saving before finish means the hardware back path persists the selection the same way
        // onSupportNavigateUp does.
        saveSelection();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);

            getSupportActionBar().setElevation(0);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);

            // Set the action bar background to transparent
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The whole title is tinted with a colour parsed from a decoded string;
            // Color.parseColor throws IllegalArgumentException if that string is not a valid
            // colour.
            String title = getSupportActionBar().getTitle().toString();
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
        }
        searchView = findViewById(R.id.searchView);

        recyclerView = findViewById(R.id.recycler_view_layour_recycler);
        // A span count of 1 makes the grid a plain single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        final AppInfoStore appInfoStore = new AppInfoStore(this.getApplicationContext());
        List<String> data = appInfoStore.listPackages();
        adapter = new AppListAdapter(this, data);

        recyclerView.setAdapter(adapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query, including clearing the box, reloads the full package list from
                // AppInfoStore instead of restoring an earlier list.
                if (TextUtils.isEmpty(query)) {
                    AppInfoStore appInfoStore = new AppInfoStore(VFiwalldApplication.appContext);
                    List<String> appPkgList = appInfoStore.listPackages();
                    adapter.packages.clear();
                    adapter.packages = appPkgList;
                    adapter.setSearchText(query);
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        List<String> appPkgList = new ArrayList<String>();
                        // Case-insensitive substring match on package name or app label over
                        // S2VService.appInfos. For example, query "Map" matches package
                        // "com.example.maps" because both sides are lowercased. Matches are added
                        // as package names in the map's key order. Any exception is logged and
                        // leaves the previous list shown.
                        for (Integer uid : S2VService.appInfos.keySet())
                            if (S2VService.appInfos.get(uid).getPkgName().toLowerCase().contains(query.toLowerCase())
                                    || S2VService.appInfos.get(uid).getAppName().toLowerCase().contains(query.toLowerCase()))
                                appPkgList.add(S2VService.appInfos.get(uid).getPkgName());
                        adapter.packages.clear();
                        adapter.packages = appPkgList;
                        adapter.setSearchText(query);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_all_menu, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        saveSelection();
        finish();
        return true;
    }

    /**
     * Builds one three-field entry per installed package, joining label, package and uid with the
     * decoded separator; two packages with identical text would collapse into one set element.
     */
    public final Set<String> buildAppEntries() {
        Set<String> entries = new HashSet<>();
        AppInfoStore appInfoStore = new AppInfoStore(this.getApplicationContext());
        List<String> apps = appInfoStore.listPackages();
        for (String pkg : apps) {
            String appname = appInfoStore.getAppName(pkg);
            int uid = appInfoStore.getUid(pkg);
            entries.add(appname + StringDecoder.decode("") + pkg + StringDecoder.decode("") + uid);
        }
        return entries;
    }
}
