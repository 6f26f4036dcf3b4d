/*
 * Lets the user restyle a live clock preview. A tap on any clock label, or on the background,
 * opens a label picker as a child dialog. Colour, size, font and dropdown dialogs then edit the
 * preview's label views and the clock directly, and each edit sets the changed flag. Font picks
 * are also kept in pendingValues under the label's view id. On back with unsaved edits a confirm
 * dialog is shown. save reads biases, colours, sizes, positions, formats and text styles back off
 * the views into one JSON object and writes it to a file in the app's files directory. The nested
 * dialogs reach this fragment through getParentFragment, so they must be shown from its child
 * fragment manager.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ScreenHelper;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

import ads.FragmentAttachListener;
import app.support.FontSource;
import app.support2.CommonUtils;
import workmodel.FragmentHelper;
import helpers.TextStyleHelper;
import listeners.ActionClickListener;
import raldezo.base.ext.Clock;
import raldezo.core.LockerApp;
import raldezo.money.R;
import ui.ColorPickerView;
import util.ReflectUtils;

/**
 * Serves as the click listener for every clock label and for the root view, as the back-press
 * handler the host activity asks first, and as the receiver of fragment-attach callbacks.
 */
public class ClockSettingsFragment extends Fragment implements View.OnClickListener, BackPressListener, FragmentAttachListener {
    /**
     * Fonts picked in this session, keyed by the label's view id. It is rebuilt in onViewCreated and
     * dropped in onDestroyView.
     */
    public HashMap pendingValues;
    /**
     * When layoutListenerAdded is true, onViewCreated skips adding another global layout listener.
     */
    public boolean changed, layoutListenerAdded;

    // Writes the clock's layout, colours, sizes and fonts to a file once something was changed.
    public static void save(ClockSettingsFragment fragment) {
        // Without a view there is nothing to read, so the call does nothing, and the screen is not
        // closed either.
        View view = fragment.getView();
        if (view != null) {
            // With no edits the file is left untouched, but the screen is still closed below.
            if (fragment.changed) {
                Clock clock = view.findViewById(R.id.clock);
                HashMap values = fragment.pendingValues;
                View parent = (View) clock.getParent();
                // The clock's referenced ids are read by position: index 0 is the time label, 1
                // the date label and 2 the AM/PM label, so the array must hold at least three ids.
                int[] referencedIds = clock.getReferencedIds();
                TextView timeView = parent.findViewById(referencedIds[0]);
                TextView dateView = parent.findViewById(referencedIds[1]);
                TextView amView = parent.findViewById(referencedIds[2]);
                // Only the time label's constraint biases are stored, as "th" and "tv"; the date
                // and AM/PM labels' biases are not written.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
                try {
                    JSONObject object = new JSONObject().put("th", layoutParams.horizontalBias).put("tv", layoutParams.verticalBias)
                            .put("tc", timeView.getCurrentTextColor()).put("ts", timeView.getTextSize())
                            .put("dp", clock.getDatePosition()).put("df", clock.getDateFormat())
                            .put("dc", dateView.getCurrentTextColor()).put("ds", dateView.getTextSize())
                            .put("ap", clock.getAmPosition());
                    // When format24Hour is null, the 24-hour setting of the clock's context is
                    // stored, so "af" always holds a concrete boolean.
                    Boolean format24Hour = clock.format24Hour;
                    JSONObject style = object.put("af",
                            format24Hour != null ? format24Hour.booleanValue() : DateFormat.is24HourFormat(clock.getContext()))
                            .put("ac", amView.getCurrentTextColor()).put("as", amView.getTextSize());
                    // JSONObject.put returns the same object, so style and object are one JSON
                    // object; these three calls add each label's style under "tt", "dt" and "at",
                    // with pendingValues passed along.
                    TextStyleHelper.putTextStyle(timeView, values, "tt", style);
                    TextStyleHelper.putTextStyle(dateView, values, "dt", style);
                    TextStyleHelper.putTextStyle(amView, values, "at", style);
                    Context context = clock.getContext();
                    String json = style.toString();
                    // The file name is fixed, so every save targets the same file in the app's
                    // files directory.
                    File file = CommonUtils.childFile(context.getFilesDir(), "10566930");
                    CommonUtils.writeBytes(json.getBytes(StandardCharsets.UTF_8), file, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ScreenHelper.closeScreen(fragment, fragment);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The light status bar is set only while this screen's view exists; onDestroyView turns it off again.
        CommonUtils.setLightStatusBar(this, true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.clk, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        CommonUtils.setLightStatusBar(this, false);
        // Font picks belong to this view and are recreated in onViewCreated.
        pendingValues = null;
    }

    @Override
    public final boolean onBackPressed() {
        // With unsaved edits the back press is consumed and ClockEditDialog asks about saving;
        // returning false lets the host activity handle back as usual.
        if (changed) {
            ClockEditDialog fragment = new ClockEditDialog();
            fragment.show(getChildFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        FragmentManager fm = getChildFragmentManager();
        // Any child fragment, such as an open picker or the confirm dialog, blocks a new picker,
        // so repeated taps don't stack dialogs.
        if (!fm.getFragments().isEmpty()) {
            return;
        }
        int id = v.getId();
        // A view without an id (View.NO_ID is -1) is treated as the time label, so the picker
        // still opens with a concrete label checked.
        if (id == -1) {
            id = R.id.time;
        }
        showPicker(id);
    }

    public final void showPicker(int id) {
        // Showing a DialogFragment after state is saved throws, so the call is skipped then; the
        // "id" argument tells the options dialog which label's toggle button to check.
        if (isStateSaved()) {
            return;
        }
        ClockOptionsDialog fragment = new ClockOptionsDialog();
        FragmentHelper.putIntArgument(fragment, "id", id);
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView image = view.findViewById(R.id.image);
        int marker = LockerApp.defaultValue;
        LockerApp.get(image.getContext());
        image.setImageDrawable(new ColorDrawable(Color.GRAY));

        Clock clock = view.findViewById(R.id.clock);
        // A fresh map is created for each new view and handed to TextStyleHelper.initTextStyles
        // with the clock.
        pendingValues = new HashMap();
        TextStyleHelper.initTextStyles(clock, pendingValues);
        // Each label the clock references, and the root view, gets this fragment as its click
        // listener, so onClick can open the picker for whichever view was tapped.
        for (int id : clock.getReferencedIds()) {
            View child = view.findViewById(id);
            child.setOnClickListener(this);
        }
        view.setOnClickListener(this);
        if (!layoutListenerAdded) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, view));
        }
        // Setting up the labels is not an edit, so changed starts false here and only the dialogs
        // set it to true.
        changed = false;
    }

    @Override
    public final void onFragmentAttached(FragmentActivity fc) {
        ScreenHelper.showInterstitial(fc);
    }

    /**
     * Confirm dialog shown on back while edits are unsaved; the positive button goes to
     * DialogActionListener and the negative to ConfirmClickListener, and each is given the parent
     * ClockSettingsFragment.
     */
    public static class ClockEditDialog extends DialogFragment {
        public static final int defaultValue;

        static {
            defaultValue = 0;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast assumes this dialog was shown from ClockSettingsFragment's child fragment
            // manager.
            ClockSettingsFragment fragment = (ClockSettingsFragment) getParentFragment();
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dtq);
            builder.setNegativeButton(R.string.dtd, new ConfirmClickListener(activity, fragment, 0));
            builder.setPositiveButton(R.string.save, new DialogActionListener(0, fragment));
            return builder.create();
        }
    }

    /**
     * Base for the clock dialogs: each subclass builds its content in buildContent, and the result
     * is wrapped in an AnchoredDialog together with the parent fragment's clock view.
     */
    public abstract static class ClockBaseDialog extends DialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The parent fragment and its view must exist when the dialog is created, because the
            // clock is looked up in that view.
            return new AnchoredDialog(requireActivity(), (ConstraintHelper) getParentFragment().getView().findViewById(R.id.clock), buildContent());
        }

        public abstract ViewGroup buildContent();
    }

    /**
     * Dialogs built on this reopen the label picker with the same "id" argument when dismissed, so
     * closing a colour, size or font dialog returns to the picker.
     */
    public abstract static class ClockDialogBase extends ClockBaseDialog {

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            ClockSettingsFragment fragment = (ClockSettingsFragment) getParentFragment();
            // Once the parent fragment is gone there is no picker to return to; showPicker also
            // skips on its own when state is saved.
            if (fragment != null) {
                fragment.showPicker((Integer) getArguments().get("id"));
            }
        }
    }

    /**
     * Label picker: a toggle group selects a clock label and the colour, size and font buttons act
     * on the group. Dropdown picks write the date format, the date position or the AM/PM position
     * straight to the clock.
     */
    public static class ClockOptionsDialog extends ClockBaseDialog implements AdapterView.OnItemClickListener {
        public static final int defaultValue;

        static {
            defaultValue = 0;
        }

        @Override
        public final ViewGroup buildContent() {
            ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.clks, null);
            MaterialButtonToggleGroup group = contentView.findViewById(R.id.group);
            // The listener is added before check so that checking the initial label also reaches
            // it.
            group.addOnButtonCheckedListener(new ClockOptionListener(this, contentView, 0));
            // The "id" argument is a label's view id and is checked as a toggle button id, so each
            // toggle button carries the id of the label it stands for; OptionChangeListener relies
            // on this when it looks the checked id up in the clock screen.
            group.check((Integer) getArguments().get("id"));
            contentView.findViewById(android.R.id.button1).setOnClickListener(new ActionClickListener(5, this));
            contentView.findViewById(R.id.color).setOnClickListener(new ToggleClickListener(this, group, 0));
            contentView.findViewById(R.id.size).setOnClickListener(new ToggleClickListener(this, group, 1));
            contentView.findViewById(R.id.font).setOnClickListener(new ToggleClickListener(this, group, 2));
            return contentView;
        }

        public final void setupPositionDropdown(View contentView, int viewId, String tag, int current) {
            // The ten labels run clockwise from the top-left corner, and the picked index is
            // passed straight on as the position value, so this order must match what the clock
            // expects.
            setupDropdown(contentView, viewId, tag, current, "Top left", "Top", "Top right", "Right top", "Right bottom", "Bottom right", "Bottom", "Bottom left", "Left bottom", "Left top");
        }

        public final void setupDropdown(View contentView, int viewId, String tag, int current, String... strings) {
            Context ctx = contentView.getContext();
            // The tag is kept on the adapter so the shared onItemClick can tell which clock
            // property this list edits.
            ObjectSpinnerAdapter adapter = new ObjectSpinnerAdapter(ctx, strings);
            adapter.tag = tag;
            AutoCompleteTextView dropdown = contentView.findViewById(viewId);
            dropdown.setAdapter(adapter);
            // With more than four entries the drop-down is capped at four rows of the theme's
            // small list-item height; e.g. a 48px row gives a 192px list that scrolls.
            if (strings.length > 4) {
                float minItemHeight = ReflectUtils.resolveDimension(ctx, android.R.attr.listPreferredItemHeightSmall);
                dropdown.setDropDownHeight((int) (minItemHeight * 4));
            }
            // A current value of -1 leaves the field empty; any other value must be a valid index
            // into strings. Passing false to setText keeps the list from being filtered by the new
            // text.
            if (current != -1) {
                dropdown.setText(strings[current], false);
            }
            dropdown.setOnItemClickListener(this);
        }

        /**
         * Replaces this dialog with a new instance of fragmentClass whose "id" is position. The
         * class must be a DialogFragment with a public no-arg constructor; any failure is only
         * printed.
         */
        public final void reset(Class fragmentClass, int position) {
            if (isStateSaved()) {
                return;
            }
            // Another fragment next to this one in the parent manager means a dialog is already
            // up, so no second one is opened.
            if (getParentFragmentManager().getFragments().size() > 1) {
                return;
            }
            try {
                DialogFragment fragment = (DialogFragment) fragmentClass.newInstance();
                FragmentHelper.putIntArgument(fragment, "id", position);
                fragment.show(getParentFragmentManager(), null);
                // This dialog extends ClockBaseDialog, not ClockDialogBase, so dismissing it here
                // does not reopen the picker on top of the new dialog.
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int dropdownPosition, long id) {
            ClockSettingsFragment fragment = (ClockSettingsFragment) getParentFragment();
            // A dropdown click can arrive after the parent fragment or its view is gone, so both
            // are checked first.
            if (fragment == null) {
                return;
            }
            View parentView = fragment.getView();
            if (parentView == null) {
                return;
            }
            Clock clock = parentView.findViewById(R.id.clock);
            ObjectSpinnerAdapter adapter = (ObjectSpinnerAdapter) parent.getAdapter();
            if ("df".equals(adapter.tag)) {
                clock.setDateFormat(dropdownPosition);
                clock.refresh();
            } else if ("dp".equals(adapter.tag)) {
                clock.setDatePosition(dropdownPosition);
                clock.requestLayout();
            } else if ("ap".equals(adapter.tag)) {
                clock.setAmPosition(dropdownPosition);
                clock.requestLayout();
            }
            fragment.changed = true;
        }
    }

    /**
     * Colour editor: keeps the first two children of the shared layout, replaces the rest with a
     * ColorPickerView, and lets the toggle group choose which label the picker edits.
     */
    public static class ClockColorDialog extends ClockDialogBase {
        public static final int defaultValue;

        static {
            defaultValue = 0;
        }

        @Override
        public final ViewGroup buildContent() {
            ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.clks, null);
            contentView.removeViews(2, contentView.getChildCount() - 2);
            ColorPickerView picker = new ColorPickerView(contentView.getContext());
            contentView.addView(picker);
            ClockSettingsFragment fragment = (ClockSettingsFragment) getParentFragment();
            if (fragment != null) {
                View parentView = fragment.getView();
                if (parentView != null) {
                    MaterialButtonToggleGroup group = contentView.findViewById(R.id.group);
                    // Added before check so that the initially checked label's colour is loaded
                    // into the picker at once.
                    group.addOnButtonCheckedListener(new OptionChangeListener(picker, parentView, fragment, 0));
                    group.check((Integer) getArguments().get("id"));
                }
            }
            return contentView;
        }
    }

    /**
     * Text-size editor built from the shared layout plus the cks layout; selectedLabel is the
     * label that the size field and the two size chips act on, and OptionChangeListener sets it
     * when a toggle button is checked.
     */
    public static class ClockTextDialog extends ClockDialogBase {
        public static final int defaultValue;
        public TextView selectedLabel;

        static {
            defaultValue = 0;
        }

        @Override
        public final ViewGroup buildContent() {
            ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.clks, null);
            contentView.removeViews(2, contentView.getChildCount() - 2);
            getLayoutInflater().inflate(R.layout.cks, contentView, true);
            ClockSettingsFragment fragment = (ClockSettingsFragment) getParentFragment();
            if (fragment != null) {
                View parentView = fragment.getView();
                if (parentView != null) {
                    EditText editText = contentView.findViewById(R.id.edit);
                    editText.setOnEditorActionListener(new FontSizeEditorListener(this, fragment));
                    MaterialButtonToggleGroup group = contentView.findViewById(R.id.group);
                    // Kind 1 copies the checked label's rounded text size into the edit field.
                    group.addOnButtonCheckedListener(new OptionChangeListener(this, parentView, editText, 1));
                    group.check((Integer) getArguments().get("id"));
                    contentView.findViewById(R.id.chip).setOnClickListener(new TextSizeClickListener(this, editText, fragment, 0));
                    contentView.findViewById(R.id.chip2).setOnClickListener(new TextSizeClickListener(this, editText, fragment, 1));
                }
            }
            return contentView;
        }
    }

    /**
     * Font picker: lists fonts in a RecyclerView, applies the clicked one to selectedLabel and
     * records it in the parent's pendingValues.
     */
    public static class ClockItemPickerDialog extends ClockDialogBase implements View.OnClickListener {
        public static final int defaultValue;
        public TextView selectedLabel;

        static {
            defaultValue = 0;
        }

        @Override
        public final ViewGroup buildContent() {
            ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.clks, null);
            contentView.removeViews(2, contentView.getChildCount() - 2);
            RecyclerView rView = (RecyclerView) ReflectUtils.findOrInflate(contentView, R.layout.rv);
            contentView.getContext();
            rView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
            rView.setHasFixedSize(true);
            FontAdapter adapter = new FontAdapter(this);
            rView.setAdapter(adapter);
            ClockSettingsFragment fragment = (ClockSettingsFragment) getParentFragment();
            if (fragment != null) {
                View parentView = fragment.getView();
                if (parentView != null) {
                    MaterialButtonToggleGroup group = contentView.findViewById(R.id.group);
                    group.addOnButtonCheckedListener(new SelectionListener(this, parentView, rView, fragment));
                    group.check((Integer) getArguments().get("id"));
                    // The list is capped at half the clock screen's height in whole rows, with
                    // heights[1] of one measured row used as the height of every row. E.g. with a
                    // 1600px screen and 96px rows, 800 / 96 gives 8 rows, so a list of 20 fonts is
                    // set to 768px and scrolls, while 8 or fewer keep their own height.
                    int parentHeight = parentView.getHeight();
                    FontAdapter itemsAdapter = (FontAdapter) rView.getAdapter();
                    int childCount = itemsAdapter.getItemCount();
                    // An empty list keeps its own height and no row is measured.
                    if (childCount != 0) {
                        int[] heights = ReflectUtils.measureView(itemsAdapter.createHolder(rView).itemView);
                        int visibleItems = (int) (parentHeight * 0.5f / heights[1]);
                        if (childCount > visibleItems) {
                            rView.getLayoutParams().height = visibleItems * heights[1];
                        }
                    }
                }
            }
            return contentView;
        }

        @Override
        public final void onClick(View view) {
            // Clicks that come before any label is selected are ignored.
            if (selectedLabel == null) {
                return;
            }
            // Each row's tag holds its adapter position and its parent is the RecyclerView, which
            // is how the adapter and the font are found.
            int position = (Integer) view.getTag();
            View parentView = (View) view.getParent();
            FontAdapter adapter = (FontAdapter) ((RecyclerView) parentView).getAdapter();
            FontSource item = (FontSource) adapter.fonts.get(position);
            CommonUtils.applyFont(selectedLabel, item);
            // Only the old and new rows are rebound, with payload 0, and only when the selection
            // moved; -1 means no row was selected before.
            int prev = adapter.selectedIndex;
            if (position != prev) { // selection changed
                adapter.selectedIndex = position;
                if (prev != -1) {
                    adapter.notifyItemChanged(prev, 0);
                }
                int current = adapter.selectedIndex;
                if (current != -1) {
                    adapter.notifyItemChanged(current, 0);
                }
            }
            ClockSettingsFragment fragment = (ClockSettingsFragment) getParentFragment();
            // The font is stored under the label's view id, which is the map that save passes on
            // to TextStyleHelper.
            fragment.pendingValues.put(selectedLabel.getId(), item);
            fragment.changed = true;
        }
    }
}
