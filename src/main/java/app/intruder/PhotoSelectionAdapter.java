/*
 * Adds multi-select and delete to the intruder photo grid on top of FilePhotoAdapter. A long press
 * starts a support action mode and a per-photo Boolean list, both kept on the owning
 * IntruderPhotosFragment as selectionMode and selectedFlags. While they are set, taps toggle
 * photos; otherwise a tap opens IntruderPhotoListFragment. onDestroyActionMode clears both. Delete
 * scans the chosen paths with MediaDeleteScanListener on API 30+, and uses ClearConfirmDialog on
 * older versions.
 */
package app.intruder;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import ads.NativeAdapter;
import ads.BaseActivity;
import workmodel.FragmentHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import raldezo.money.R;

public final class PhotoSelectionAdapter extends FilePhotoAdapter implements View.OnClickListener, View.OnLongClickListener, ActionMode.Callback {
    public final IntruderPhotosFragment owner;


    public PhotoSelectionAdapter(IntruderPhotosFragment owner, ArrayList list) {
        super(list);
        this.owner = owner;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        IntruderPhotosFragment owner = this.owner;
        // Menu ids are the string resource ids registered in onCreateActionMode. "ama" checks
        // every photo and "amn" clears every one, while unknown ids do nothing.
        if (itemId != R.string.amd) {
            List list;
            Boolean flag;
            if (itemId != R.string.ama) {
                if (itemId != R.string.amn) {
                    return true;
                }
                list = owner.selectedFlags;
                flag = Boolean.FALSE;
            } else {
                list = owner.selectedFlags;
                flag = Boolean.TRUE;
            }
            Collections.fill(list, flag);
            IntruderPhotosFragment.refreshAdapter(owner);
            return true;
        }
        int i = Build.VERSION.SDK_INT;
        // MediaStore.createDeleteRequest needs API 30. Older versions confirm with
        // ClearConfirmDialog instead, and only if something is selected.
        if (i >= 30) {
            if (owner.selectionMode == null || owner.selectedFlags == null) {
                return true;
            }
            ArrayList arrayList = new ArrayList();
            // paths from FilePhotoAdapter and selectedFlags share indexes, so flags [TRUE, FALSE,
            // TRUE] pick paths 0 and 2.
            for (int i2 = 0; i2 < owner.selectedFlags.size(); i2++) {
                if (((Boolean) owner.selectedFlags.get(i2)).booleanValue()) {
                    arrayList.add(paths.get(i2));
                }
            }
            if (arrayList.isEmpty()) {
                return true;
            }
            // A fresh list and counter per press keep each delete request to the paths chosen for
            // it.
            MediaScannerConnection.scanFile(owner.requireActivity(), (String[]) arrayList.toArray(new String[0]), null,

                    new MediaDeleteScanListener(this, new ArrayList(), new AtomicInteger(), arrayList));
            return true;
        } else if (owner.selectedFlags != null && owner.selectedFlags.contains(Boolean.TRUE)) {
            new IntruderPhotosFragment.ClearConfirmDialog().show(owner.getChildFragmentManager(), null);
        }
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu actionMenu) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        IntruderPhotosFragment dialog = this.owner;
        // Nulling both fields ends selection mode, and onBindViewHolder then hides the checkboxes.
        dialog.selectedFlags = null;
        dialog.selectionMode = null;
        // A fragment that is being removed skips the refresh, but the status bar animation still
        // runs.
        if (!dialog.isRemoving()) {
            IntruderPhotosFragment.refreshAdapter(dialog);
        }
        IntruderPhotosFragment.animateStatusBar(dialog, false);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu actionMenu) {
        MenuItem actionMenuItem = actionMenu.add(1, R.string.amd, 0, R.string.amd);
        // 2 is SHOW_AS_ACTION_ALWAYS, which keeps delete in the bar. 0 is SHOW_AS_ACTION_NEVER,
        // which moves select-all and select-none to the overflow. Returning true lets the mode
        // start.
        actionMenuItem.setShowAsAction(2);
        actionMenuItem.setIcon(R.drawable.ic_delete);
        actionMenu.add(1, R.string.ama, 0, R.string.ama).setShowAsAction(0);
        actionMenu.add(1, R.string.amn, 0, R.string.amn).setShowAsAction(0);
        IntruderPhotosFragment.animateStatusBar(this.owner, true);
        return true;
    }

    @Override
    public final void onClick(View view) {
        int defaultPosition = IntruderPhotosFragment.DEFAULT_POSITION;
        int i = RecyclerView.NO_POSITION;
        IntruderPhotosFragment owner = this.owner;
        RecyclerView recyclerView = owner.recyclerView;
        // Maps the clicked view to its item view. The position stays NO_POSITION when the view
        // belongs to no item or its adapter position is unknown, and then the click is dropped.
        View childContainingView = recyclerView.findContainingItemView(view);
        RecyclerView.ViewHolder childViewHolder = childContainingView == null ? null : recyclerView.getChildViewHolder(childContainingView);
        RecyclerView recyclerView2;
        if (childViewHolder != null && (recyclerView2 = (RecyclerView) childContainingView.getParent()) != null) {
            i = recyclerView2.getChildAdapterPosition(childContainingView);
        }
        if (i == RecyclerView.NO_POSITION) {
            return;
        }
        // selectedFlags and paths are indexed by data position, so the adapter position is
        // converted. toggleSelection still takes the adapter position, to notify the right row.
        int dataPosition = ((NativeAdapter) owner.recyclerView.getAdapter()).toDataPosition(i);
        if (owner.selectionMode != null) {
            toggleSelection(i, dataPosition);
        } else {
            // Opens IntruderPhotoListFragment with the tapped index as "i" and the whole path list
            // as "f".
            new FragmentHelper(owner.requireActivity()).show(new IntruderPhotoListFragment(), "i", dataPosition, "f", paths);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        int defaultPosition = IntruderPhotosFragment.DEFAULT_POSITION;
        int i = RecyclerView.NO_POSITION;
        IntruderPhotosFragment owner = this.owner;
        RecyclerView recyclerView = owner.recyclerView;
        View childContainingView = recyclerView.findContainingItemView(view);
        RecyclerView.ViewHolder childViewHolder = childContainingView == null ? null : recyclerView.getChildViewHolder(childContainingView);
        RecyclerView recyclerView2;
        if (childViewHolder != null && (recyclerView2 = (RecyclerView) childContainingView.getParent()) != null) {
            i = recyclerView2.getChildAdapterPosition(childContainingView);
        }
        if (i == RecyclerView.NO_POSITION) {
            return true;
        }
        int dataPosition = ((NativeAdapter) owner.recyclerView.getAdapter()).toDataPosition(i);
        if (owner.selectionMode == null) {
            // The first long press starts the action mode, which requires a BaseActivity host. It
            // sizes the flags to the photo count with only the pressed one set, then refreshes
            // every row so all checkboxes show.
            owner.selectionMode = ((BaseActivity) owner.getActivity()).getDelegate().startSupportActionMode(this);
            owner.selectedFlags = new ArrayList(Collections.nCopies(paths.size(), Boolean.FALSE));
            owner.selectedFlags.set(dataPosition, Boolean.TRUE);
            IntruderPhotosFragment.refreshAdapter(owner);
        } else {
            toggleSelection(i, dataPosition);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public final void onBindViewHolder(FilePhotoViewHolder recyclerViewHolder, int i, List<Object> list) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) recyclerViewHolder;
        // An empty payload list means a full bind. toggleSelection's payload skips that bind, so
        // only the checkbox updates.
        if (list.isEmpty()) {
            onBindViewHolder(photoViewHolder, i);
        }
        IntruderPhotosFragment owner = this.owner;
        ActionMode actionMode = owner.selectionMode;
        CheckBox checkBox = photoViewHolder.checkBox;
        if (actionMode != null) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(((Boolean) owner.selectedFlags.get(i)).booleanValue());
            return;
        }
        checkBox.setVisibility(View.GONE);
    }

    @Override
    public final FilePhotoViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.ipli, recyclerView, false);
        // The adapter itself listens for clicks and long presses on every item view.
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        return new PhotoViewHolder(inflate);
    }

    /**
     * Payload 1 lets onBindViewHolder skip the full rebind and update only this item's checkbox.
     */
    public final void toggleSelection(int position, int indexInData) {
        IntruderPhotosFragment owner = this.owner;
        List list = owner.selectedFlags;
        // Flips the flag, TRUE to FALSE or back. Callers reach this only while selection mode is
        // on, when selectedFlags is not null.
        list.set(indexInData, !((Boolean) list.get(indexInData)).booleanValue());
        owner.recyclerView.getAdapter().notifyItemRangeChanged(position, 1, 1);
    }
}
