/*
 * Holds one chip row of a ChipChoiceFragment. The click listener is set once in the constructor,
 * and bind swaps in each new item, so a click always picks the item bound last.
 */
package app.settings;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one choice chip (itemView); a click picks its item in the owning fragment.
 */
public final class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ChipChoiceFragment fragment;
    public ChoiceItem item;

    public ChoiceViewHolder(ChipChoiceFragment fragment, View chip) {
        super(chip);
        this.fragment = fragment;
        chip.setOnClickListener(this);
    }

    public void bind(ChoiceItem item) {
        this.item = item;
        CompoundButton chip = (CompoundButton) itemView;
        chip.setText(item.label);
        // The checked state comes from the fragment's selectedValue; when that is null, no chip is
        // checked.
        chip.setChecked(item.value.equals(fragment.selectedValue));
    }

    @Override
    public void onClick(View v) {
        fragment.select(item.value);
    }
}
