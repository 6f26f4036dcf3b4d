/*
 * Validates the text built on the keypad, turns it into a pattern string and records it in a file
 * of custom patterns, then closes the owner's screen. The pattern is rebuilt from the MarkSpans,
 * walked from last to first; each marked span is prefixed with "^" and followed by ",", and the
 * result is tidied afterwards. Built-in patterns are refused. The file holds '='-terminated
 * entries of scrambled, unpadded Base64. A new pattern is appended, and one already present is
 * moved to the end, where TimePasswordFragment starts reading the newest entries.
 */
package raldezo.timepassword;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.support2.CommonUtils;
import utils.BitmapUtils;
import workmodel.FragmentHelper;
import util.ReflectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PatternSaveClickListener implements View.OnClickListener {
    public final TimePasswordHelper owner;
    public final View anchor;
    public final TextView display;

    public PatternSaveClickListener(TimePasswordHelper owner, View anchor, TextView display) { this.owner = owner;this.anchor = anchor;this.display = display; }

    @Override
    public final void onClick(View v) {
        // Each failed check shows a toast and breaks out of this do/while(false), which skips both
        // the save and the back-stack pop.
        do {
            Context context = anchor.getContext();
            String pattern;
            {
                CharSequence text = display.getText();
                // A null text counts as length 0 and fails; 4 to 8 characters pass, and the keypad
                // itself caps input at 8.
                if (!((text != null ? text.length() : 0) >= 4 && text.length() <= 8)) {
                    BitmapUtils.showToast(context, "4-8 characters are required.");
                    break;
                }
                // Text made only of digits holds no time component, so at least one non-digit
                // character is required.
                boolean keypadMode = true;
                {
                    for (int i = 0; i < text.length(); i++) {
                        if (!Character.isDigit(text.charAt(i))) {
                            keypadMode = false;
                            break;
                        }
                    }
                }
                if (keypadMode) {
                    BitmapUtils.showToast(context, "At least one time component is required.");
                    break;
                }
                /*
                 * Builds the time style.
                 */
                StringBuilder stringBuilder = new StringBuilder();
                {
                    int pos = text.length();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    MarkSpan applySpans[] = spannableStringBuilder.getSpans(0, text.length(), MarkSpan.class);
                    // pos is the left edge of the part already emitted. Each span, and the plain
                    // text between it and pos, is inserted at the front, so the string grows from
                    // right to left.
                    for (int idx = applySpans.length - 1; idx >= 0; ) {
                        MarkSpan span = applySpans[idx];
                        int start = spannableStringBuilder.getSpanStart(span);
                        int end = spannableStringBuilder.getSpanEnd(span);

                        {
                            // Plain characters between this span's end and the part already
                            // emitted are copied in before the span.
                            if (pos > end)
                                stringBuilder.insert(0, text.subSequence(end, pos));
                            pos = start;
                        }

                        {
                            // Example: a marked "hh" span followed by an unmarked "mm" span gives
                            // "mm", then "^hh," + "mm" = "^hh,mm".
                            if (span.marked) {
                                stringBuilder.insert(0, "^" + text.subSequence(start, end/*len*/) + ",");
                            } else
                                stringBuilder.insert(0, text.subSequence(start, end/*len*/));
                        }

                        idx--;
                    }
                    // Plain characters before the first span are prepended last.
                    if (pos > 0)
                        stringBuilder.insert(0, text.subSequence(0, pos));
                }
                // Example: marked "hh" then marked "mm" builds "^hh,^mm,". This replace gives
                // "^hh^mm,", and the step below drops the final comma to leave "^hh^mm".
                pattern = stringBuilder.toString().replace(",^", "^");
                {
                    // drop the trailing separator
                    if (pattern.charAt(pattern.length() - 1) == ',') {
                        pattern = pattern.substring(0, pattern.length() - 1);
                    }
                }
                // These are the same eight built-in patterns that TimePasswordFragment lists, so
                // saving one of them is refused.
                if (Arrays.asList("hhmm;mmhh;^hh,mm;hh^mm;^hh^mm;^hhmm;^mm,hh;mm^hh".split(";")).contains(pattern)) {
                    BitmapUtils.showToast(context, "The pattern is already available.");
                    break;
                }
            }
            {
                // A missing file or a failed read leaves saved null, so the search below is
                // skipped and the pattern is appended as a new entry.
                String saved = null;
                try {
                    File file = CommonUtils.childFile(context.getFilesDir(), "67106015533920746172044079689531");
                    if (file != null && file.exists())
                        saved = CommonUtils.readStreamAsString(new FileInputStream(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // NO_PADDING keeps Base64 from emitting '=' itself, so '=' can serve as the entry
                // terminator. This is the format TimePasswordFragment splits and decodes.
                String encoded = ReflectUtils.scramble(Base64.encodeToString(pattern.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP));
                {
                    int index = -1;
                    {
                        if (!TextUtils.isEmpty(saved))
                            for (int offset = 0; ; ) {
                                // A hit counts only at the start of the file or right after
                                // another entry's '=', so an entry that merely ends with the same
                                // characters is not taken for this one.
                                index = saved.indexOf(encoded + '=', offset);
                                if (index == -1)
                                    break;
                                if (index == 0/*no prefix*/ || saved.charAt(index - 1) == '=')
                                    break;
                                offset += encoded.length() + 1/*+ '='*/;
                            }
                    }
                    // When no entry is found, the entry with its '=' is appended to the end of the
                    // file, with append mode true.
                    if (index == -1) {
                        encoded += '=';
                        try {
                            File file = CommonUtils.childFile(context.getFilesDir(), "67106015533920746172044079689531");
                            CommonUtils.writeBytes(encoded.getBytes(StandardCharsets.UTF_8), file, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // move an existing entry to the end
                        if (index + encoded.length() + 1/*+ '='*/ != saved.length()) {
                            StringBuilder prefix = new StringBuilder();
                            {
                                if (index > 0)
                                    prefix.append(saved.substring(0, index));
                                prefix.append(saved.substring(index + encoded.length() + 1/*+ '='*/))
                                        .append(encoded).append('=');
                            }

                            try {
                                File file = CommonUtils.childFile(context.getFilesDir(), "67106015533920746172044079689531");
                                CommonUtils.writeBytes(prefix.toString().getBytes(StandardCharsets.UTF_8), file, false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // This is reached after any save attempt, even one whose write failed, since
            // IOExceptions are only printed. The owner's back-stack entry is popped inclusively,
            // and nothing is popped when getBackStackName gives null.
            Fragment fragment = owner;
            FragmentManager fm = fragment.requireActivity().getSupportFragmentManager();
            String key = FragmentHelper.getBackStackName(fragment);
            if (key != null)
                fm.popBackStack(key, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        } while (false);
    }
}
