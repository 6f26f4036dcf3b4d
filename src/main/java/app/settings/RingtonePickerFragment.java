/*
 * Builds the choice list for a chip-based sound picker from the fragment's arguments and the
 * system's notification sounds, and stores the chosen value in MMKV under the key in the "k"
 * argument. The first entry, unless "n" is false, has an empty value, and the next, when "d" is
 * non-empty, has the value of "d". Each sound entry's value is its collection URI, a slash and its
 * row id. The title and the saved key come from the "t" and "v" arguments.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import app.support.SoundPlayer;
import app.support2.CommonUtils;
import prefs.AppSettings;

public class RingtonePickerFragment extends ChipChoiceFragment {

    @Override
    public final ArrayList createItems(Context context) {
        Bundle args = getArguments();
        ArrayList items = new ArrayList();
        if (args.getBoolean("n", true)) {
            items.add(new ChoiceItem("", getString(raldezo.money.R.string.nn)));
        }
        String defValue = args.getString("d");
        if (!TextUtils.isEmpty(defValue)) {
            items.add(new ChoiceItem(defValue, getString(raldezo.money.R.string.zd)));
        }
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        // Type 2 is RingtoneManager.TYPE_NOTIFICATION, so only notification sounds are listed.
        ringtoneManager.setType(2);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String title = cursor.getString(1);
                if (title != null) {
                    // Titles containing a slash keep only the part after the last one, e.g.
                    // "a/b/chime" becomes "chime".
                    int pos = title.lastIndexOf("/");
                    if (pos != -1) {
                        title = title.substring(pos + 1);
                    }
                }
                // Column 2 is the collection URI and column 0 the row id, so joined with a slash
                // they address one sound.
                String uri = cursor.getString(2) + "/" + cursor.getString(0);
                items.add(new ChoiceItem(uri, title));
            }
        }
        CommonUtils.closeQuietly(cursor);
        return items;
    }

    @Override
    public final CharSequence getTitle() {
        Bundle args = getArguments();
        return (CharSequence) args.get("t");
    }

    @Override
    public final String getSavedKey() {
        Bundle args = getArguments();
        return (String) args.get("v");
    }

    @Override
    public final void onChipCreated(ChoiceViewHolder holder) {
        View child = holder.itemView;
        // Sound effects are turned off for every chip, so tapping one plays no system click.
        child.setSoundEffectsEnabled(false);
    }

    @Override
    public final void onSelectionSaved(Context context) {
        SoundPlayer.play(context, selectedValue);
    }

    @Override
    public final void onItemSelected(String selectedValue) {
        Bundle args = getArguments();
        String key = (String) args.get("k");
        if (!AppSettings.partialInstall) {
            // On a partial install the pick is not stored.
            MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode(key, selectedValue);
        }
    }
}
