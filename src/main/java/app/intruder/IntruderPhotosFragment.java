/*
 * Grid of intruder photos mixed with native ads, with a selection action mode and a confirmation
 * dialog. The NativeAdFragment base drives loading: shouldLoad gates it on storage permission, and
 * createDataProvider supplies a PhotoSelectionAdapter. The RecyclerView's adapter is a
 * NativeAdapter wrapping that adapter, and getPhotoAdapter unwraps it. A write banner (below R) or
 * a read-media banner (R and later) may hold loading back until onPermissionChanged. selectedFlags
 * runs parallel to the adapter's paths, so every insertion or removal must touch both at the same
 * index.
 */
package app.intruder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.AdHub;
import com.google.android.gms.internal.ads.ScreenHelper;
import com.google.android.gms.internal.measurement.InterstitialOrPhotoListener;
import com.google.android.material.elevation.SurfaceColors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import ads.FragmentAttachListener;
import ads.NativeAdFragment;
import ads.NativeAdFragmentAdapter;
import ads.NativeAdapter;
import app.settings.DialogActionListener;
import app.support2.CommonUtils;
import raldezo.money.R;
import recycler.AdapterObserver;
import ui.SpacingItemDecoration;
import util.ReflectUtils;
import utils.BitmapUtils;

public class IntruderPhotosFragment extends NativeAdFragment
                                    implements FragmentAttachListener,
                                               PhotoAddedListener, PhotoReloadable {

    public static final int DEFAULT_POSITION = 0;

    public View emptyView;
    /**
     * Non-null while the selection action mode is active. addPhoto and onActivityResult branch on
     * it.
     */
    public ActionMode selectionMode;
    /**
     * One Boolean per photo, at the same index as adapter.paths. May be null, so callers check it
     * before use.
     */
    public List selectedFlags;
    public PermissionBanner permissionBanner;
    public InterstitialOrPhotoListener storageReceiver;

    /**
     * Yes/no dialog. Its OK button gives action 4 and this dialog to DialogActionListener, and
     * Cancel only dismisses.
     */
    public static class ClearConfirmDialog extends DialogFragment {

        public static final int DEFAULT_FLAG = 0;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.irp);
            builder.setMessage(R.string.amc);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogActionListener(4, this));
            return builder.create();
        }
    }

    @Override
    public final RecyclerView.Adapter createDataProvider(Context context) {
        // Called by the base class to build the inner adapter from the photo paths listed at that
        // moment.
        return new PhotoSelectionAdapter(this, CommonUtils.listPhotoPaths(context));
    }

    @Override
    public final boolean shouldLoad() {
        // From Android R on, write permission is not needed to load. Below R, loading waits for
        // it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ReflectUtils.hasPermission(requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    @Override
    public final void onAdapterReady() {
        // Refresh is also called once right away, rather than only after the first data change.
        AdapterObserver observer = new AdapterObserver(this);
        recyclerView.getAdapter().registerAdapterDataObserver(observer);
        observer.refresh();
    }

    public final PhotoSelectionAdapter getPhotoAdapter() {
        // Returns null when the view is null or no adapter is set. The cast assumes a NativeAdapter
        // wrapping a PhotoSelectionAdapter.
        if (getView() == null) return null;
        // Before onCreateView has run, or after the view is destroyed, getView is null and the
        // method returns null.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter != null ? (PhotoSelectionAdapter) ((NativeAdapter) adapter).innerAdapter : null;
    }

    @Override
    public final void onFragmentAttached(FragmentActivity activity) {
        ScreenHelper.showInterstitial(activity);
    }

    @Override
    public final void onViewReady(View view) {
        // Only ad views are changed: the na_aa child gets a 10 dp start margin, then
        // adjustAdLayout runs.
        if (!NativeAdFragmentAdapter.isAdView(view)) return;
        ((ViewGroup.MarginLayoutParams)view.findViewById(R.id.na_aa).getLayoutParams()).setMarginStart(ReflectUtils.dpToPx(view.getContext(), 10.0F));
        NativeAdFragmentAdapter.adjustAdLayout(view);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 30 with RESULT_OK, and only while selection mode and its flags
        // exist.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            PhotoSelectionAdapter adapter = getPhotoAdapter();
            if (adapter == null) return;
            if (adapter.owner.selectionMode == null) return;
            if (adapter.owner.selectedFlags == null) return;
            // The loop walks from the end so removing an index never shifts an index still to be
            // visited. For example, with flags [true, false, true] and both selected files gone,
            // index 2 is removed before index 0. Paths and flags are removed together to stay
            // parallel.
            List flags = adapter.owner.selectedFlags;
            // Drop selected entries whose files no longer exist
            for (int i = flags.size() - 1; i >= 0; --i) {
                if ((Boolean)flags.get(i) &&
                    !new File((String)adapter.paths.get(i)).exists()) {

                    adapter.paths.remove(i);
                    adapter.owner.selectedFlags.remove(i);
                }
            }
            // The change is notified through the RecyclerView's wrapping adapter, not the inner
            // PhotoSelectionAdapter.
            adapter.owner.recyclerView.getAdapter().notifyDataSetChanged();
            adapter.owner.selectionMode.finish();
            ScreenHelper.showInterstitial(adapter.owner.requireActivity());
        }
    }

    @Override
    public final int computeColumnCount(RecyclerView recyclerView) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.ipli, recyclerView, false);
        int size = ReflectUtils.measureView(view)[1];
        // Returns the measured item size (index 1 of measureView's result) plus half the preferred
        // start padding on each side. For example, a size of 200 and a padding of 16 give a
        // spacing of 8, so the result is 216.
        int spacing = (int)(0.5f *
                ReflectUtils.resolveDimension(recyclerView.getContext(), R.attr.listPreferredItemPaddingStart));
        return (size + spacing * 2);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = ReflectUtils.inflateWithToolbar(inflater, container, R.layout.ipl, R.string.irp);
        emptyView = root.findViewById(android.R.id.empty);

        RecyclerView recyclerView = root.findViewById(android.R.id.list);
        this.recyclerView = recyclerView;
        // Spacing is half the preferred start padding, the same value computeColumnCount adds on
        // each side of an item.
        recyclerView.addItemDecoration(new SpacingItemDecoration(
            (int)(0.5f *
                  ReflectUtils.resolveDimension(recyclerView.getContext(), R.attr.listPreferredItemPaddingStart)), recyclerView));

        // Created with every view. onDestroyView unregisters it.
        storageReceiver = new InterstitialOrPhotoListener(this);

        // Below R only write permission matters, and from R on only read-media permission. With
        // the needed permission held, no banner is created and loading is left to shouldLoad.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
            !ReflectUtils.hasPermission(root.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {

            permissionBanner = new WriteStoragePermissionBanner(this, root);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                   !ReflectUtils.hasPermission(root.getContext(), CommonUtils.readMediaPermission())) {

            permissionBanner = new ReadStoragePermissionBanner(this, root);

        } else {
            permissionBanner = null;
        }
        return root;
    }

    @Override
    public final void addPhoto(String path) {
        PhotoSelectionAdapter adapter = getPhotoAdapter();
        if (adapter == null) return;
        if (adapter.owner.selectionMode != null) {
            // In selection mode a false flag is added at index 0, so the flags stay aligned with
            // the path inserted below.
            adapter.owner.selectedFlags.add(0, Boolean.FALSE);
        }
        adapter.paths.add(0, path);
        adapter.owner.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void onPermissionChanged() {
        // Expects a banner to be set. For the write permission, the whole ad and adapter setup is
        // rebuilt via setupAdapter with pendingConfig. For read-media, the photos are listed
        // again.
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissionBanner.getLabel())) {
            setupAdapter(AdHub.instance.nativeAdFor(this), pendingConfig);

        } else if (CommonUtils.readMediaPermission().equals(permissionBanner.getLabel())) {
            PhotoSelectionAdapter adapter = getPhotoAdapter();
            if (adapter != null) {
                ArrayList paths = CommonUtils.listPhotoPaths(requireActivity());
                // The list is replaced only when the count differs. For example, 5 listed files
                // against 3 shown swaps in the new list and resets every flag to false.
                if (paths.size() != adapter.paths.size()) {
                    adapter.paths = paths;

                    if (adapter.owner.selectedFlags != null) {
                        // Flags are reset rather than remapped, because the old indexes no longer
                        // match the new list.
                        adapter.owner.selectedFlags = new ArrayList<>(
                            Collections.nCopies(adapter.paths.size(), Boolean.FALSE));
                    }
                    adapter.owner.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
        // Cleared after either branch, so onResume and onRequestPermissionsResult stop acting on
        // the banner.
        permissionBanner = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Ends any open selection mode before the view's references are dropped.
        if (selectionMode != null) {
            selectionMode.finish();
        }
        emptyView = null;
        // A listener is present only while registered. After unregistering it is set to null, so
        // this runs at most once per registration.
        if (storageReceiver.listener != null) {
            FragmentActivity activity = ((Fragment) storageReceiver.owner).requireActivity();
            BroadcastReceiver broadcastReceiver = (BroadcastReceiver) storageReceiver.listener;
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            storageReceiver.listener = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionBanner banner = permissionBanner;
        // The request code is matched against the banner's getMaxValue: 1 for the write banner, 2
        // for the read banner. A permission state of -200 passes the denial to
        // handleDeniedPermission.
        if (banner != null && banner.getMaxValue() == requestCode) {
            Fragment fragment = (Fragment) banner.target;
            String permission = banner.getLabel();
            if (ReflectUtils.getPermissionState(fragment.requireActivity(), permission) == -200) {
                ReflectUtils.handleDeniedPermission(fragment, permission);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (permissionBanner != null) {
            permissionBanner.consumePending();
        }
    }

    @Override
    public final JSONObject toJson() {
        // Describes this fragment as a JSON object built from four fixed strings.
        return BitmapUtils.toJsonObject("l", "ip", "lf", "psif");
    }

    // Animates the surface color's alpha between transparent and opaque
    public static void animateStatusBar(IntruderPhotosFragment fragment, boolean showColor) {
        // Does nothing below Android M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Activity activity = fragment.requireActivity();
        Window window = activity.getWindow();
        int color = SurfaceColors.SURFACE_2.getColor(activity);
        // Runs the alpha from 0 up to the color's own alpha when showing, and back down when
        // hiding, over 300 ms. Each frame goes to StatusBarColorUpdater along with the window and
        // the base color.
        ValueAnimator anim = ValueAnimator.ofFloat(
            Color.alpha(showColor ? 0 : color),
            Color.alpha(showColor ? color : 0)).setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new StatusBarColorUpdater(window, color));
        anim.start();
    }

    public static void refreshAdapter(IntruderPhotosFragment fragment) {
        RecyclerView recyclerView = fragment.recyclerView;
        if (recyclerView == null) return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int from = 0;
        int count = adapter.getItemCount();
        // Marks every item, ads included, as changed with payload 1, so an adapter that reads
        // payloads can do a partial update instead of a full rebind.
        adapter.notifyItemRangeChanged(from, count, 1);
    }
}
