/*
 * Shows a help screen for the time format passed in the "tp" argument. A label lists "Now" and
 * five sampled hint times in 12- or 24-hour form. A preview lists the current time and the same
 * hints rendered with the format, and its text is shrunk until it fits half the screen width.
 * While the view exists, a broadcast receiver is registered for time tick, time change, time zone
 * change and screen-on broadcasts. showPinScreen opens a PIN screen that carries the same format,
 * and the ad callbacks delegate to ScreenHelper.
 */
package raldezo.timepassword;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.ScreenHelper;

import ads.FragmentViewListener;
import ads.NativeAdFragmentAdapter;

import host.HostActivity;
import app.support2.CommonUtils;
import toggle.TimeToggleListener;
import click.OptionClickListener;
import utils.BitmapUtils;
import pinui.PinFragment;
import pinui.PinUI;
import raldezo.broadcast.AppBroadcastReceiver;
import workmodel.FragmentHelper;
import util.ReflectUtils;

import raldezo.money.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * A time hint fragment.
 */
public class TimeHintFragment extends Fragment implements FragmentViewListener {
    /**
     * Registered in onViewCreated and unregistered in onDestroyView. The two must stay paired, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    public final AppBroadcastReceiver timeTickReceiver;

    public TimeHintFragment() {
        super();
        // The receiver is created once per fragment instance and reused each time the view is
        // recreated, since its registration follows the view lifecycle.
        timeTickReceiver = new AppBroadcastReceiver(
                14, this);
    }

    /**
     * Creates the {@link View} for this {@link Fragment}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ReflectUtils.inflateLayout(inflater, container, R.layout.tpl, false);
    }

    /**
     * Stops the time updates when this {@link Fragment}'s {@link View} is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().unregisterReceiver(timeTickReceiver);
    }

    /**
     * Called immediately after {@link #onCreateView}.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // available data
        String format = (String) getArguments().get("tp");

        // sample 5 hints
        Random random = new Random(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        // The five hints are epoch milliseconds. Index 0 falls at hour 0, indexes 1 and 2 at hours
        // from randomPair with bounds 1 and 11, and indexes 3 and 4 from bounds 13 and 23. Seeding
        // from the clock gives new samples on each view creation.
        long[] hints = new long[5];
        hints[0] = ReflectUtils.randomTimeAtHour(0, c, random);
        // Holds the first measured size of the preview, which the shrink loop compares later sizes
        // against.
        int[] dimens0 = null;
        int array1[] = ReflectUtils.randomPair(1, 11, random, null);
        hints[1] = ReflectUtils.randomTimeAtHour(array1[0], c, random);
        hints[2] = ReflectUtils.randomTimeAtHour(array1[1], c, random);
        int array2[] = ReflectUtils.randomPair(13, 23, random, array1);
        hints[3] = ReflectUtils.randomTimeAtHour(array2[0], c, random);
        hints[4] = ReflectUtils.randomTimeAtHour(array2[1], c, random);

        // show the label
        TextView mTimeView = (TextView) view.findViewById(R.id.text);
        // A format containing "HH" starts the label in 24-hour mode; otherwise it starts in
        // 12-hour mode with AM/PM.
        boolean h24Mode = format.contains("HH");
        mTimeView.setTag(R.id.text, Boolean.valueOf(h24Mode));
        mTimeView.setTag(R.id.text2, hints);
        setTimeLabels(mTimeView, h24Mode, hints);
        mTimeView.setOnClickListener(new TimeToggleListener(12, this));

        // preview
        TextView tv = (TextView) view.findViewById(R.id.text2);
        SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.tpb));
        // The span is set over the title alone, drawing it at 40% of the view's text size.
        text.setSpan(new AbsoluteSizeSpan((int) (tv.getTextSize() * 0.4f)), 0, text.length(), 0);

        // The preview has 7 lines: the title, the current time and the five hints, each formatted
        // with the same template.
        text.append(System.lineSeparator()).append(CommonUtils.formatTemplate(System.currentTimeMillis(), format));
        for (int i = 0; i < 5; i++)
            text.append(System.lineSeparator()).append(CommonUtils.formatTemplate(hints[i], format));
        tv.setText(text);

        // shrink the preview until it fits
        float maxWith = Resources.getSystem().getDisplayMetrics().widthPixels * 0.5f * 0.9f;
        for (; ; ) {
            int dimens[] = ReflectUtils.measureView(tv);
            if (dimens0 == null)
                dimens0 = dimens;
            if (dimens[0] <= maxWith) {
                // Once the width fits, the height lost since the first measurement is spread over
                // the preview's 7 lines as extra spacing. For example, a drop from 700 to 630 px
                // adds 10 px per line.
                int lineSpaceIncrement = dimens0[1] - dimens[1];
                if (lineSpaceIncrement > 0) {
                    float add = ((float) lineSpaceIncrement) / 7;
                    tv.setLineSpacing(add, 1f);
                }
                break;
            }
            // Each pass lowers the text size by 1 sp, converted to pixels with scaledDensity, and
            // then measures again.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() - 1 * tv.getContext().getResources().getDisplayMetrics().scaledDensity);
        }

        // update time labels
        {
            Context context = requireActivity();
            IntentFilter intent_filter = CommonUtils.buildActionFilter(
                    Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_SCREEN_ON);
            // Paired with the unregisterReceiver call in onDestroyView.
            context.registerReceiver(timeTickReceiver, intent_filter);
        }

        // hint labels
        {
            TextView tv3 = (TextView) view.findViewById(R.id.text3);
            tv3.setText(CommonUtils.buildStyledText(format, ReflectUtils.dpToPx(view.getContext(), 1)));
        }

        // events
        view.findViewById(R.id.button).setOnClickListener(new OptionClickListener(this, 3, format));
    }

    @Override
    public JSONObject toJson() {
        // Same key/value pairs as TimePasswordFragment.toJson.
        return BitmapUtils.toJsonObject(new Object[]{"p", "p", "cv", 1, "c", 1});
    }

    /**
     * Sets new labels.
     */
    public void setTimeLabels(TextView mTimeView, boolean h24Mode, long[] hints) {
        long now = System.currentTimeMillis();

        // The US locale keeps the 12-hour marker as the ASCII "AM" and "PM" that the search below
        // looks for.
        SimpleDateFormat format = new SimpleDateFormat(h24Mode ? "H:mm" : "h:mma", Locale.US);
        Date date = new Date(now);

        String title = getString(R.string.tpa);
        StringBuilder stringBuilder = new StringBuilder(title);
        stringBuilder.append(System.lineSeparator()).append("Now");
        for (long val : hints) {
            date.setTime(val);
            stringBuilder.append(System.lineSeparator()).append(format.format(date));
        }

        SpannableString spannableString = new SpannableString(stringBuilder);
        float p = 0.45f;
        {
            spannableString.setSpan(new RelativeSizeSpan(p), 0, title.length(), 0);
            if (!h24Mode) {
                // shrink the AM/PM markers
                int separatorLen = System.lineSeparator().length();
                String origin = stringBuilder.toString();
                // Collects the start of every "AM" and "PM" occurrence. After each hit, the search
                // resumes 2 characters further on, past the marker.
                ArrayList offsets = new ArrayList();
                for (String str : new String[]{"AM", "PM"}) {
                    for (int offset = 0; offset < origin.length(); offset += 2) {
                        offset = origin.indexOf(str, offset);
                        if (offset == -1)
                            break;
                        offsets.add(offset);
                    }
                }
                for (Object offset : offsets) {
                    int start = (Integer) offset;
                    // Each span covers the marker plus the line separator after it, clipped to the
                    // text end for the last line. For example, if the last line ends in "PM" at
                    // length L, start L - 2 gives end min(L + separatorLen, L) = L.
                    spannableString.setSpan(new RelativeSizeSpan(0.25f), start, Math.min(start + 2/*len*/ + separatorLen, stringBuilder.length()), 0);
                }
            }
        }
        mTimeView.setText(spannableString);
        ((TextView) ((View) mTimeView.getParent()).findViewById(R.id.text4)).setText(h24Mode ? "12" : "24");
    }

    /**
     * The activity is cast to HostActivity, so calling this from any other activity throws
     * ClassCastException. The new PIN fragment gets the format and the PinUITime UI class before
     * FragmentHelper shows it.
     */
    public static void showPinScreen(TimeHintFragment fragment, String format) {
        HostActivity host = (HostActivity) fragment.getActivity();

        PinFragment fragment2 = HostActivity.newFragment(0);

        // The PIN screen receives the format under the same "tp" key onViewCreated reads.
        FragmentHelper.putArgument(fragment2, "tp", format);
        PinUI.addPinUI(fragment2, PinUITime.class);

        FragmentHelper helper = new FragmentHelper(host);
        helper.show(fragment2);
    }

    /**
     * The three ad callbacks pass the work to ScreenHelper unchanged.
     */
    @Override
    public void detachView(Fragment fragment, NativeAdFragmentAdapter helper) { ScreenHelper.detachAd(fragment, helper); }
    @Override
    public void resetItems(NativeAdFragmentAdapter helper, Fragment fragment, View view) { ScreenHelper.removeAdView(view); }
    @Override
    public void bindAd(NativeAdFragmentAdapter helper, boolean experimental, Fragment fragment, View view){ ScreenHelper.bindAd(helper, experimental, fragment, view); }
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onViewReady(View view) {
        // Places the given view below R.id.button and pins its bottom to the parent (id 0), with
        // 16 dp margins above and below.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        lp.topToBottom = R.id.button;
        lp.bottomToBottom = 0;
        lp.topMargin = lp.bottomMargin = ReflectUtils.dpToPx(view.getContext(), 16);
    }
}
