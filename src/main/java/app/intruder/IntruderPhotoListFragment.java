/*
 * Shows intruder photos as a full-screen ViewPager2. Photos come either from an argument list
 * under "f", opened at index "i", or from a fresh storage listing. Below Android R, without
 * write-storage permission, a banner is added and loading waits until onPermissionChanged.
 * onResume and onRequestPermissionsResult both consult the banner until then. addPhoto puts new
 * paths at the front of the current adapter.
 */
package app.intruder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.measurement.InterstitialOrPhotoListener;

import java.util.ArrayList;

import app.support2.CommonUtils;
import util.ReflectUtils;

public class IntruderPhotoListFragment extends Fragment implements PhotoAddedListener, PhotoReloadable {

    /**
     * Set to null in onDestroyView. addPhoto checks getView before using it.
     */
    public ViewPager2 photoList;
    public InterstitialOrPhotoListener storageReceiver;
    public WriteStoragePermissionBanner permissionBanner;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with setLightStatusBar(this, false) in onDestroyView.
        CommonUtils.setLightStatusBar(this, true);

        Context context = inflater.getContext();
        photoList = new ViewPager2(context);
        ConstraintLayout layout = new ConstraintLayout(context);
        // -1 is MATCH_PARENT for both width and height, so the pager fills the layout.
        layout.addView(photoList, -1, -1);

        // A new receiver holder is created with every view. onDestroyView unregisters its listener
        // if one is set.
        storageReceiver = new InterstitialOrPhotoListener(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
            !ReflectUtils.hasPermission(layout.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {

            permissionBanner = new WriteStoragePermissionBanner(this, layout);
        } else {
            permissionBanner = null;
        }

        // While the banner is shown, the pager has no adapter, so addPhoto returns early on the
        // null adapter.
        if (permissionBanner == null) {
            loadPhotos();
        }

        return layout;
    }

    public final void loadPhotos() {
        Bundle x = getArguments();
        // With "f" present, "i" is unboxed straight to an int, so the arguments must also carry it
        // as an Integer.
        if (x == null || !x.containsKey("f")) {
            photoList.setAdapter(new ListPhotoAdapter(CommonUtils.listPhotoPaths(requireActivity())));

        } else {
            photoList.setAdapter(new ListPhotoAdapter((ArrayList) x.get("f")));
            photoList.setCurrentItem((Integer)x.get("i"), false);
        }
    }

    @Override
    public final void onPermissionChanged() {
        loadPhotos();
        // Cleared after loading, so onResume and onRequestPermissionsResult stop acting on the
        // banner.
        permissionBanner = null;
    }

    @Override
    public final void addPhoto(String path) {
        if (getView() == null) return;

        RecyclerView.Adapter current = photoList.getAdapter();
        if (current == null) return;

        ListPhotoAdapter adapter = (ListPhotoAdapter)current;
        // Inserting at index 0 and notifying only that insertion updates the pager without
        // rebinding the other pages.
        adapter.paths.add(0, path);
        int pos = 0;
        adapter.notifyItemInserted(pos);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        CommonUtils.setLightStatusBar(this, false);

        photoList = null;
        // A listener is present only while registered. It is unregistered through the owning
        // fragment's activity and then set to null, so a second call does nothing.
        if (storageReceiver.listener != null) {
            FragmentActivity activity = ((Fragment) storageReceiver.owner).requireActivity();
            BroadcastReceiver broadcastReceiver = (BroadcastReceiver) storageReceiver.listener;
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            storageReceiver.listener = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WriteStoragePermissionBanner banner = permissionBanner;
        // Handles only request code 1, the write-storage banner's code. When the permission state
        // equals -200, the denial is passed to ReflectUtils.handleDeniedPermission.
        if (banner != null && 1 == requestCode) {
            Fragment fragment = (Fragment) banner.target;
            if (ReflectUtils.getPermissionState(fragment.requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == -200) {
                ReflectUtils.handleDeniedPermission(fragment, "android.permission.WRITE_EXTERNAL_STORAGE");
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
}
