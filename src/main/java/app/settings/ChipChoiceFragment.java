/*
 * Shows a titled single-choice list of chips in a RecyclerView whose rows are ChoiceViewHolders.
 * onCreateView fills items from createItems and starts selectedValue from getSavedKey unless a
 * value is already held. Each row is checked when its item's value equals selectedValue. A chip
 * click calls select, which stores the value, runs onItemSelected and then onSelectionSaved, and
 * rebinds every row so the checks follow the new value.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import raldezo.money.R;

/**
 * A titled single-choice list of chips. The item whose value is getSavedKey() starts checked;
 * picking one sets selectedValue, then calls onItemSelected and onSelectionSaved.
 */
public abstract class ChipChoiceFragment extends Fragment {
    public String selectedValue;
    public ArrayList<ChoiceItem> items;
    public RecyclerView.Adapter<ChoiceViewHolder> adapter;

    public abstract ArrayList<ChoiceItem> createItems(Context context);

    public abstract CharSequence getTitle();

    /** The value stored so far, checked when the list opens. */
    public abstract String getSavedKey();

    public abstract void onChipCreated(ChoiceViewHolder holder);

    public abstract void onItemSelected(String selectedValue);

    public abstract void onSelectionSaved(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chip_choice, container, false);
        ((TextView) root.findViewById(android.R.id.title)).setText(getTitle());
        // A value picked earlier is kept when the view is rebuilt on the same fragment, so the
        // list does not fall back to the saved key.
        if (selectedValue == null) selectedValue = getSavedKey();
        items = createItems(requireContext());
        RecyclerView list = root.findViewById(android.R.id.list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new RecyclerView.Adapter<ChoiceViewHolder>() {
            @NonNull
            @Override
            public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ChoiceViewHolder holder = new ChoiceViewHolder(ChipChoiceFragment.this,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_choice_item, parent, false));
                // Subclasses adjust each new chip once, before its first bind.
                onChipCreated(holder);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        return root;
    }

    /** Picks the item with this value. */
    public final void select(String value) {
        // Needs onCreateView to have run, since adapter is only assigned there, and an attached
        // fragment for requireContext.
        selectedValue = value;
        onItemSelected(value);
        onSelectionSaved(requireContext());
        // Every row is rebound because the chip checked before sits in another holder and would
        // otherwise stay checked.
        adapter.notifyDataSetChanged();
    }
}
