/*
 * Shows the screen for choosing a time password pattern from a row of chips. onViewCreated loads
 * the unlocked set, made of the two defaults plus the decoded entries of one file. When the stored
 * "tp" setting allows it, the chip list is built from built-in patterns and recently saved custom
 * ones. Chips not in the unlocked set are locked, and the chips, the 12/24-hour toggle and the
 * buttons are wired up. Patterns are handled in "hh" form and shown with "HH" when the device uses
 * 24-hour time. onAdRequested unlocks and clicks a chip, and onAdUnitChanged records a pattern as
 * unlocked in the file onViewCreated reads.
 */
package raldezo.timepassword;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.ScreenHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.tencent.mmkv.MMKV;

import androidx.appcompat.content.res.AppCompatResources;

import ads.FragmentViewListener;
import ads.NativeAdFragmentAdapter;
import ads.TokenListener;

import app.settings.ClockOptionListener;
import app.support2.CommonUtils;
import widget.AdImageHolder;
import click.OptionClickListener;
import prefs.AppSettings;
import utils.BitmapUtils;
import util.ReflectUtils;

import raldezo.money.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * A time password setting screen.
 */
public class TimePasswordFragment extends Fragment implements FragmentViewListener, TokenListener {
    /**
     * Kept in the lowercase "hh" form; chips are matched to it after "HH" is turned back into
     * "hh". Saved under "p" and restored in onViewCreated.
     */
    public String selectedPattern;
    /**
     * Unlocked patterns in "hh" form, rebuilt in onViewCreated on each view creation and cleared in onDestroyView.
     */
    public HashSet availablePatterns;

    /**
     * Creates the {@link View} for this {@link Fragment}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ReflectUtils.inflateLayout(inflater, container, R.layout.tp, true);
    }

    /**
     * Releases the available patterns when this {@link Fragment}'s {@link View} is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view; onViewCreated builds it again for the next view.
        availablePatterns = null;
    }

    /**
     * Called to save the current instance state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is stored when no pattern is selected, so onViewCreated reads null back.
        if (selectedPattern != null)
            outState.putString("p", selectedPattern);
    }

    /**
     * Called immediately after {@link #onCreateView}.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without saved state the field keeps whatever this fragment instance already holds, so a
        // selection survives a view recreation that does not go through saved state.
        if (savedInstanceState != null)
            selectedPattern = savedInstanceState.getString("p");

        // available choices
        Context context = view.getContext();
        // The two default patterns are added on every load, so they are unlocked regardless of the
        // file.
        HashSet patterns = new HashSet();
        patterns.add("hhmm");
        patterns.add("mmhh");

        // load unlocked patterns
        String saved;
        try {
            // A missing file or a failed read leaves only the defaults.
            File file = CommonUtils.childFile(context.getFilesDir(), "34141570029515315522528748735578");
            if (file != null && file.exists())
                saved = CommonUtils.readStreamAsString(new FileInputStream(file));
            else
                saved = null;
        } catch (IOException e) {
            e.printStackTrace();
            saved = null;
        }
        if (!TextUtils.isEmpty(saved))
            for (String encoded : saved.split("=")) {
                // The same scramble call used when writing is applied first, and then the Base64
                // is decoded; repeated entries collapse in the set.
                encoded = ReflectUtils.decodeBase64(ReflectUtils.scramble(encoded));
                patterns.add(encoded);
            }
        availablePatterns = patterns;

        // 24-hour format
        boolean is24 = DateFormat.is24HourFormat(view.getContext());

        // assemble patterns into the container
        String template;
        // The extra patterns and the add button appear only when not a partial install and the stored
        // "tp" value is positive. Otherwise just the two defaults show.
        if ((AppSettings.partialInstall ? 0 : MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").decodeInt("tp", 0)) > 0) {
            // These are the eight built-in patterns. The trailing ';' lets saved patterns be
            // appended directly, and when none are saved, split drops the empty last element.
            StringBuilder flags = new StringBuilder("hhmm;mmhh;^hh,mm;hh^mm;^hh^mm;^hhmm;^mm,hh;mm^hh;");
            {
                Context appContext = requireActivity();
                Point screenSize = ReflectUtils.getScreenSize(appContext);
                int screenLongSize = Math.max(screenSize.x, screenSize.y);

                // maxFlags depends on the screen's long side measured in 100 dp units: over 8
                // gives 4, over 7 gives 3, over 6 gives 2, otherwise 1. Example: at 3 px per dp,
                // 100 dp is 300 px, and a 2400 px side is not over 2400 but is over 2100, giving
                // 3.
                float textSize = ReflectUtils.dpToPx(appContext, 100);
                int maxFlags = 1;// the default one
                if (screenLongSize > 8 * textSize)
                    maxFlags = 1 + 3;
                else if (screenLongSize > 7 * textSize)
                    maxFlags = 1 + 2;
                else if (screenLongSize > 6 * textSize)
                    maxFlags = 1 + 1;
                String savedFlags_layoutTest;
                try {
                    // This is the file PatternSaveClickListener writes, which keeps the most
                    // recently saved pattern last.
                    File file = CommonUtils.childFile(appContext.getFilesDir(), "67106015533920746172044079689531");
                    if (file != null && file.exists())
                        savedFlags_layoutTest = CommonUtils.readStreamAsString(new FileInputStream(file));
                    else
                        savedFlags_layoutTest = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    savedFlags_layoutTest = null;
                }
                ArrayList splitFlags_layoutTest = new ArrayList();
                // collect the newest saved patterns, walking backwards
                if (!TextUtils.isEmpty(savedFlags_layoutTest))
                    for (int start_layoutTest = savedFlags_layoutTest.length(), end_layoutTest = -1;;) {
                        int delimiter_layoutTest = savedFlags_layoutTest.lastIndexOf('=', start_layoutTest);
                        if (delimiter_layoutTest == -1) {
                            if (end_layoutTest > 0) {
                                String encoded = savedFlags_layoutTest.substring(0, end_layoutTest);
                                encoded = ReflectUtils.scramble(encoded);
                                encoded = ReflectUtils.decodeBase64(encoded);
                                splitFlags_layoutTest.add(encoded);
                            }
                            break;
                        }
                        int next_layoutTest = delimiter_layoutTest + 1;
                        if (next_layoutTest < end_layoutTest) {
                            String encoded = savedFlags_layoutTest.substring(next_layoutTest, end_layoutTest);
                            encoded = ReflectUtils.scramble(encoded);
                            encoded = ReflectUtils.decodeBase64(encoded);
                            splitFlags_layoutTest.add(encoded);
                            // Stops once maxFlags entries are collected, so only the newest ones
                            // are kept.
                            if (splitFlags_layoutTest.size() >= maxFlags)
                                break;
                        }
                        end_layoutTest = delimiter_layoutTest;
                        start_layoutTest = delimiter_layoutTest - 1;
                    }
                // reverse the order
                {
                    // Reversal puts the kept entries back in file order, so [BB, A] becomes A;BB
                    // and the newest is shown last.
                    Collections.reverse(splitFlags_layoutTest);
                    StringBuilder str2 = new StringBuilder();
                    for (Iterator iter = splitFlags_layoutTest.iterator(); iter.hasNext();) {
                        str2.append(iter.next());
                        if (iter.hasNext())
                            str2.append(';');
                    }
                    flags.append(str2.toString());
                }
            }
            template = flags.toString();
        } else {
            template = "hhmm;mmhh";
        }
        // Only the displayed text and tags use "HH"; the comparisons below convert back to "hh".
        if (is24)
            template = template.replace("hh", "HH");
        String pss[] = template.split(";");

        // show patterns
        ArrayList pcs = new ArrayList();
        Flow flow = (Flow) view.findViewById(R.id.flow);
        AdImageHolder holder = new AdImageHolder(flow, 0);
        float scale = ReflectUtils.dpToPx(view.getContext(), 2);
        for (String ps : pss) {
            Chip item = (Chip) getLayoutInflater().inflate(
                    R.layout.tpc, (ViewGroup) view, false);
            CharSequence style = CommonUtils.buildStyledText(ps, scale);
            item.setText(style);
            // The tag holds the displayed form, so onAdRequested must be given the pattern as
            // shown, with "HH" in 24-hour mode.
            item.setTag(ps);
            // A pattern that is not unlocked gets a lock icon tinted to the text colour, and its
            // chip cannot be checked.
            if (!availablePatterns.contains(ps.replace("HH", "hh"))) {
                item.setChipIconResource(R.drawable.ic_lock);
                item.setChipIconTint(ColorStateList.valueOf(item.getCurrentTextColor()));
                item.setChipIconVisible(true);
                item.setCheckable(false);
            }
            // The match is made in "hh" form, so the saved selection is found in either clock
            // mode.
            if (ps.replace("HH", "hh").equals(selectedPattern))
                item.setChecked(true);
            holder.add(item);
            pcs.add(item);
        }
        // add the button
        if (pss.length <= 2) {
            Context context_theme = view.getContext();
            TextView tv = new TextView(context_theme);
            tv.setText(R.string.tpm);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTypeface(null, Typeface.ITALIC);
            tv.setEnabled(false);
            holder.add(tv);
            tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            Context context_theme = view.getContext();
            MaterialButton bt = new MaterialButton(context_theme, null, R.attr.borderlessButtonStyle);
            bt.setIcon(AppCompatResources.getDrawable(context_theme, R.drawable.ic_add2));
            bt.setIconSize(Math.round(ReflectUtils.dpToPx(context_theme, 32)));
            bt.setIconPadding(0);
            bt.setIconTint(ColorStateList.valueOf(ReflectUtils.resolveColor(context_theme, android.R.attr.textColorPrimary)));
            bt.setMinimumWidth(0);
            bt.setMinWidth(0);
            bt.setOnClickListener(new ActionClickListener(this, 1));
            holder.add(bt);
        }
        // build lines
        {
            // The Flow arranges the collected views in the order of these ids.
            List list = (List) holder.ids;
            int ids[] = new int[list.size()];

            for (int i = 0; i < list.size(); i++)
                ids[i] = (Integer) list.get(i);
            flow.setReferencedIds(ids);
        }
        // One listener is shared by all chips and receives the whole chip list.
        OptionClickListener listener = new OptionClickListener(this, 1, pcs);
        for (Iterator iter = pcs.iterator(); iter.hasNext();) {
            ((Chip) iter.next()).setOnClickListener(listener);
        }

        MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) view.findViewById(R.id.group);
        // The toggle starts from the system 24-hour setting, which matches the form of the chip
        // labels.
        group.check(is24 ? R.id.button3 : R.id.button2);
        group.addOnButtonCheckedListener(new ClockOptionListener(this, pcs, 1));

        // buttons
        view.findViewById(R.id.button).setOnClickListener(new OptionClickListener(this, 2, view));
        view.findViewById(R.id.image).setOnClickListener(new ActionClickListener(this, 0));
    }

    /**
     * Selects the chip with the given pattern.
     */
    @Override
    public void onAdRequested(String pattern) {
        View view = getView();
        Chip item = null;
        // Leaving the labeled block with break search skips the reset below. Falling out of the
        // do/while means no chip matched, so item is set to null. A null view also ends the search
        // with item still null.
        search: {
            do {
                if (view == null)
                    break search;
                // select the item
                Flow flow = (Flow) view.findViewById(R.id.flow);
                View pt = (View) flow.getParent();
                for (int id : flow.getReferencedIds()) {
                    View value = pt.findViewById(id);
                    // Only chips are compared, so the add button and the disabled text in the same
                    // Flow are skipped.
                    if (value instanceof Chip && pattern.equals(value.getTag())) {
                        item = (Chip) value;
                        break search;
                    }
                }
            } while (false);
            item = null;
        }
        if (item == null)
            return;
        // Removes the lock state set in onViewCreated, then performs a click so the chips' shared
        // OptionClickListener handles it as a tap.
        item.setChipIcon(null);
        item.setChipIconVisible(false);
        item.setCheckable(true);
        item.callOnClick();
    }

    /**
     * Saves the added pattern.
     */
    @Override
    public void onAdUnitChanged(String pattern) {
        // Stored in "hh" form to match availablePatterns and the onViewCreated lookup.
        pattern = pattern.replace("HH", "hh");
        // Updates the in-memory set so the current view sees the pattern as unlocked without
        // reloading the file.
        availablePatterns.add(pattern);
        Context context;
        String encoded;
        context = requireActivity();
        {
            // NO_PADDING keeps Base64 from emitting '=' of its own; '=' is added only as the
            // terminator onViewCreated splits on. No duplicate check is made; the reader's set absorbs
            // repeats.
            encoded = ReflectUtils.scramble(Base64.encodeToString(pattern.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP));
            encoded += '=';
        }
        try {
            // save the flag
            File file = CommonUtils.childFile(context.getFilesDir(), "34141570029515315522528748735578");
            // Appends, with append mode true, to the file that onViewCreated reads the unlocked
            // set from.
            CommonUtils.writeBytes(encoded.getBytes(StandardCharsets.UTF_8), file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Same key/value pairs as TimeHintFragment.toJson.
        return BitmapUtils.toJsonObject(new Object[]{"p", "p", "cv", 1, "c", 1});
    }

    @Override
    public void onViewReady(View view) {
        // Same placement as TimeHintFragment.onViewReady: below R.id.button, bottom pinned to the
        // parent, with 16 dp margins.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        lp.topToBottom = R.id.button;
        lp.bottomToBottom = 0;
        lp.topMargin = lp.bottomMargin = ReflectUtils.dpToPx(view.getContext(), 16);
    }

    /**
     * The ad callbacks delegate unchanged to ScreenHelper.
     */
    @Override
    public void detachView(Fragment fragment, NativeAdFragmentAdapter helper) { ScreenHelper.detachAd(fragment, helper); }
    @Override
    public void resetItems(NativeAdFragmentAdapter helper, Fragment fragment, View view) { ScreenHelper.removeAdView(view); }
    @Override
    public void bindAd(NativeAdFragmentAdapter helper, boolean experimental, Fragment fragment, View view){ ScreenHelper.bindAd(helper, experimental, fragment, view); }
    public static final int DEFAULT_FLAG = 0;
}
