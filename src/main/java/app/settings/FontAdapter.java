/*
 * Lists system fonts for a RecyclerView in which every row previews the same label text in a
 * different font, with the family name under it. On API 31 and up the list comes from SystemFonts,
 * filtered, sorted and pruned, with each font wrapped as a JsonFont. Below that it is built from
 * .ttf and .otf names in /system/fonts/, each wrapped as a FileFont. Rows stay hidden until
 * selectedText is set, and selectedIndex marks the highlighted row.
 */
package app.settings;

import android.graphics.drawable.ColorDrawable;
import android.graphics.fonts.Font;
import android.graphics.fonts.SystemFonts;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ExtensionFilter;
import app.support.FileFont;
import app.support.FontSource;
import app.support.JsonFont;
import app.support2.CommonUtils;
import comparators.FontComparator;
import util.ReflectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raldezo.money.R;

public final class FontAdapter extends RecyclerView.Adapter {

  /**
   * Tints the row with colorPrimary at alpha 30 of 255 when selected and clears the tint
   * otherwise. Below API 23 View.setForeground is unavailable, so no highlight is drawn.
   */
  public static void highlight(TwoLineViewHolder holder, boolean selected) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      var itemView = holder.itemView;
      itemView.setForeground(
          selected
              ? new ColorDrawable(
                  ColorUtils.setAlphaComponent(
                      ReflectUtils.resolveColor(itemView.getContext(), R.attr.colorPrimary), 30))
              : null);
    }
  }

  public final ArrayList<FontSource> fonts;
  /**
   * -1 means no row is highlighted.
   */
  public int selectedIndex = -1;
  public final View.OnClickListener clickListener;
  public CharSequence selectedText;

  public FontAdapter(View.OnClickListener clickListener) {
    ArrayList<FontSource> collection;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      var list = new ArrayList<Font>();
      for (var font : SystemFonts.getAvailableFonts()) {
        var file = font.getFile();
        // Keeps only fonts backed by a file under /system/fonts/ whose name
        // CommonUtils.isNotoFontName does not accept.
        if (file != null
            && file.getAbsolutePath().startsWith("/system/fonts/")
            && !CommonUtils.isNotoFontName(font.getFile().getName())) {
          list.add(font);
        }
      }
      list.sort(new FontComparator(6, 0));
      // drop fonts that repeat the previous file and style
      Font lastFont = null;
      // Only adjacent entries with the same path and style are removed, so this relies on the
      // preceding sort.
      for (var iterator = list.iterator(); iterator.hasNext(); ) {
        var font = iterator.next();
        if (lastFont != null
            && font.getFile().getPath().equals(lastFont.getFile().getPath())
            && font.getStyle().equals(lastFont.getStyle())) {
          iterator.remove();
        } else lastFont = font;
      }
      //noinspection DataFlowIssue
      String lastPath = null, path;
      // count holds the highest index of the current run of entries sharing one file path, walking
      // from the end toward index 0.
      var count = 0;
      for (var index = list.size() - 1; index >= 0; --index) {
        path = list.get(index).getFile().getPath();
        if (lastPath != null) {
          if (lastPath.equals(path)) {
            // A run reaching index 0 has no differing entry below it, so -1 is passed as its lower
            // bound.
            if (index == 0 && count >= 1)
              JsonFont.removeUnlistedWeights(list, count, -1);
            continue;
          } else if (count - index > 1)
            JsonFont.removeUnlistedWeights(list, count, index);
        }
        lastPath = path;
        count = index;
      }
      var newList = new ArrayList<FontSource>(list.size());
      for (var font : list) newList.add(new JsonFont(font));
      collection = newList;
    } else {
      var names = new File("/system/fonts/").list(new ExtensionFilter(0, Arrays.asList("ttf", "otf")));
      if (names != null) Arrays.sort(names, new FontComparator(5, 0));
      if (names != null) {
        collection = new ArrayList<>(names.length);
        for (var fileName : names) collection.add(new FileFont(fileName));
      } else collection = new ArrayList<>();
    }
    //noinspection ConstantConditions
    fonts = collection;
    this.clickListener = clickListener;
  }

  @Override
  public final int getItemCount() {
    // Nothing is shown until SelectionListener supplies the label text to preview.
    return selectedText != null ? fonts.size() : 0;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    var viewHolder = (TwoLineViewHolder) holder;
    // A non-empty payload marks a partial update, which only refreshes the highlight and skips
    // re-applying the font.
    if (payloads.isEmpty()) onBindViewHolder(viewHolder, position);
    else highlight(viewHolder, position == selectedIndex);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    var viewHolder = (TwoLineViewHolder) holder;
    var titleView = viewHolder.titleView;
    titleView.setText(selectedText);

    var font = fonts.get(position);
    CommonUtils.applyFont(titleView, font);

    var text = font.getFamilyName();
    viewHolder.summaryView.setText(text);
    // The position is stored in the tag so the shared click listener can tell which font was
    // tapped.
    viewHolder.itemView.setTag(position);

    highlight(viewHolder, position == selectedIndex);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder((RecyclerView) parent);
  }

  public final TwoLineViewHolder createHolder(RecyclerView parent) {
    var v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.pts, parent, false);
    var holder = new TwoLineViewHolder(v);

    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    holder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

    v.setOnClickListener(clickListener);
    return holder;
  }
}
