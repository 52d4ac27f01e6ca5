/*
 * Binds the icons list to text cells. Each cell shows the drawable from the owner's icon set above
 * its label, is selected when the icon's state is 1, and sends clicks to the owner, so owner must
 * be set before any binding.
 */
package com.galtelio.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/** Shows the toolbar's active icons, each with its word; a click goes to the owner. */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.Holder> {

    public interface Listener {
        void onIconClick(IconSet.Icon icon);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView view;

        Holder(TextView view) {
            super(view);
            this.view = view;
        }
    }

    public final Context context;
    public ArrayList<IconSet.Icon> icons = new ArrayList<>();
    public HashMap<String, LinearLayout.LayoutParams> params = new HashMap<>();
    public BaseToolbarView owner;

    public IconAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(10);
        // Cell width comes from the "icon" entry of params, or 48 pixels without one; the height
        // fills the list.
        LinearLayout.LayoutParams lp = params.get("icon");
        view.setLayoutParams(new RecyclerView.LayoutParams(lp != null ? lp.width : 48,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IconSet.Icon icon = icons.get(position);
        // Drawables are fetched on each bind, so a change of tint shows once the cell is bound
        // again.
        IconSet set = owner.getToolBarIconSet();
        Drawable d = set.getDrawable(icon.id);
        holder.view.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        // Labels are indexed by icon id, so every id must lie within IconSet.LABELS.
        holder.view.setText(IconSet.LABELS[icon.id]);
        holder.view.setSelected(icon.state == 1);
        holder.view.setOnClickListener(v -> owner.onIconClick(icon));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    /**
     * Refreshes every position that holds the id, so duplicates all update; an id not in the list
     * does nothing.
     */
    public void notifyIcon(int iconId) {
        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i).id == iconId) notifyItemChanged(i);
        }
    }
}
