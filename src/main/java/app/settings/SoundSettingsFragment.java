/*
 * Settings screen for the lock, unlock and a third sound, built from the JSON layout returned by
 * getConfigJson, with ad hooks passed through to ScreenHelper. Tapping a row opens a
 * RingtonePickerFragment with the row's title, key and current value. For lock and unlock it also
 * passes a default system sound path. The screen holds a reference on the shared SoundPlayer for
 * its whole lifetime.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.ScreenHelper;

import java.io.File;

import org.json.JSONObject;

import ads.FragmentViewListener;
import ads.NativeAdFragmentAdapter;
import app.support.SoundPlayer;
import workmodel.FragmentHelper;
import prefs.AppSettings;
import raldezo.money.R;
import utils.BitmapUtils;

public class SoundSettingsFragment extends BaseInfoFragment implements FragmentViewListener {
  @Override
  public final void detachView(Fragment fragment, NativeAdFragmentAdapter adapter) {
    ScreenHelper.detachAd(fragment, adapter);
  }

  @Override
  public final void bindAd(
      NativeAdFragmentAdapter adapter,
      boolean enterAnim,
      Fragment fragment,
      View view) {
    ScreenHelper.bindAd(adapter, enterAnim, fragment, view);
  }

  @Override
  public final void onCreate(Bundle b) {
    super.onCreate(b);
    // Creates the shared player on first use and counts this screen as a user. The count is paired
    // with SoundPlayer.release() in onDestroy.
    if (SoundPlayer.instance == null) SoundPlayer.instance = new SoundPlayer();
    SoundPlayer.instance.refCount++;
  }

  @Override
  public final void resetItems(NativeAdFragmentAdapter adapter, Fragment fragment, View view) {
    ScreenHelper.removeAdView(view);
  }

  @Override
  public final String getConfigJson() {
    // Defines the screen title and three rows with keys rl, ru and re, and each key comes back as
    // the row's tag in onClick.
    return "{\"t\":\"@rs\",\"l\":[{\"i\":\"rl\",\"t\":\"@rl\"},{\"i\":\"ru\",\"t\":\"@ru\"},{\"i\":\"re\",\"t\":\"@re\"}]}";
  }

  @Override
  public final void onClick(View v) {
    // The tag is the row key from the config, used both as the argument "k" and as the switch
    // value.
    var id = (String) v.getTag();
    var args = new Bundle();
    args.putCharSequence("t", ((TextView) v).getText());
    args.putString("k", id);
    // file stays empty when neither candidate path exists, so "d" is then an empty string; the
    // "re" row passes no "d" at all.
    String file = "";
    switch (id) {
      case "re":
        // Falls back to the R.string.se text when nothing is saved for "re".
        args.putString("v", AppSettings.getString(id, v.getContext().getString(R.string.se)));
        break;
      case "rl":
        args.putString("v", BitmapUtils.getLockValue(v.getContext()));
        // The first candidate that exists wins, checking /system before /product.
        for (var system : new String[] {"/system/media/audio/ui/Lock.ogg", "/product/media/audio/ui/Lock.ogg"})
          if (new File(system).exists()) {
            file = system;
            break;
          }
        args.putString("d", file);
        break;
      case "ru":
        args.putString("v", BitmapUtils.getUnlockValue(v.getContext()));
        for (var system : new String[] {"/system/media/audio/ui/Unlock.ogg", "/product/media/audio/ui/Unlock.ogg"})
          if (new File(system).exists()) {
            file = system;
            break;
          }
        args.putString("d", file);
        break;
    }
    var fragment = new RingtonePickerFragment();
    fragment.setArguments(args);
    new FragmentHelper(requireActivity()).show(fragment);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Drops the reference taken in onCreate.
    SoundPlayer.release();
  }

  @Override
  public final void onViewReady(View view) {}

  @Override
  public final JSONObject toJson() {
    // Key/value pairs are given as one alternating array.
    return BitmapUtils.toJsonObject(
        new Object[] {
          "p", "p",
          "i", 1,
          "cs", 0x0b,
          "cv", 0x01
        });
  }
}
