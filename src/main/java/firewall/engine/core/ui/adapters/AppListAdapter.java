/*
 * Shows installed packages as checkable rows and keeps the checked ones as text entries in
 * selectedEntries, so a choice outlives the row's view. Each bind looks up the label and uid
 * through AppInfoStore, builds the row's entry and sets the box from the set. The rows follow the
 * public packages list, and searchText only highlights matches.
 */
package firewall.engine.core.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbedor.vfiwalld.R;

import firewall.engine.core.StringDecoder;

import guard.rules.data.store.AppInfoStore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    public List<String> packages;
    /**
     * Keyed by entry string rather than by position, so a checked app stays checked after a search
     * narrows or reorders packages.
     */
    public Set<String> selectedEntries = new HashSet<>();
    private final Context context;
    private final AppInfoStore appInfoStore;
    /**
     * An empty value means nothing is highlighted. mark tests it with TextUtils.isEmpty, so null
     * also highlights nothing.
     */
    private String searchText = "";

    public AppListAdapter(Context context, List<String> packages) {
        this.context = context;
        this.packages = packages;
        appInfoStore = new AppInfoStore(context);
    }

    /** The text that the listed names mark. */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String pkg = packages.get(position);
        String appName = appInfoStore.getAppName(pkg);
        // The same entry as AppListActivity.buildAppEntries() makes for this app.
        final String entry = appName + StringDecoder.decode("") + pkg + StringDecoder.decode("")
                + appInfoStore.getUid(pkg);
        holder.name.setText(mark(appName));
        holder.pkg.setText(mark(pkg));
        // The listener is cleared first because a recycled holder still carries the previous row's
        // listener. setChecked would fire that listener and add or remove the wrong entry.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedEntries.contains(entry));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    selectedEntries.add(entry);
                } else {
                    selectedEntries.remove(entry);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    private CharSequence mark(String text) {
        SpannableString marked = new SpannableString(text);
        // Both sides are lowered, so case is ignored, and only the first match is marked. For
        // "Camera" and the query "CAM", indexOf gives 0, so characters 0 to 3 turn yellow. With no
        // match, start is -1 and the text stays plain.
        int start = TextUtils.isEmpty(searchText) ? -1 : text.toLowerCase().indexOf(searchText.toLowerCase());
        if (start >= 0) {
            marked.setSpan(new BackgroundColorSpan(Color.YELLOW), start, start + searchText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView name;
        final TextView pkg;

        ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.apps_line_checkbox);
            name = view.findViewById(R.id.app_name);
            pkg = view.findViewById(R.id.app_package);
        }
    }
}
