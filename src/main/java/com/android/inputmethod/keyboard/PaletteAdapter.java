/*
 * RecyclerView adapter that shows a list of strings as centred text cells and hands the tapped
 * cell's string to the consumer given at construction. setEntries replaces the whole list and
 * rebinds every cell. Each bind attaches a fresh click listener, so recycled cells always report
 * the entry they currently show.
 */
package com.android.inputmethod.keyboard;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A palette grid: one text cell per entry; a tap hands the entry's text on. */
public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.Holder> {
    private final List<String> entries = new ArrayList<>();
    private final Consumer<String> onTap;
    /**
     * Read only when a holder is created, so changing it affects cells created later, not the ones
     * already built.
     */
    public int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PaletteAdapter(Consumer<String> onTap) {
        this.onTap = onTap;
    }

    public PaletteAdapter(List<String> entries, Consumer<String> onTap) {
        this(onTap);
        // The given entries are copied, so later changes to the caller's list are not shown.
        this.entries.addAll(entries);
    }

    public void setEntries(List<String> newEntries) {
        // Copies the new list and rebinds everything; there is no per-item diff.
        entries.clear();
        entries.addAll(newEntries);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        // The float overload takes scaled pixels, while setMinWidth takes raw pixels.
        cell.setTextSize(22);
        cell.setMinWidth(96);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String text = entries.get(position);
        holder.cell.setText(text);
        // The listener captures this position's text and is replaced on every bind, so a recycled
        // cell commits its current entry.
        holder.cell.setOnClickListener(v -> onTap.accept(text));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView cell;

        Holder(TextView cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
