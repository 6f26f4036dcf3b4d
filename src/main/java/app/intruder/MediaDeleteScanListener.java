/*
 * Collects MediaStore URIs from scan callbacks for the selected intruder photos and, once the last
 * path has reported back, asks the system to delete them. PhotoSelectionAdapter creates one
 * instance per delete press and passes it for every path in that scan, so the URI list and the
 * counter fill up across callbacks. MediaStore.createDeleteRequest shows the user a confirmation,
 * and its result goes to IntruderPhotosFragment with request code 30.
 */
package app.intruder;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaDeleteScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final PhotoSelectionAdapter owner;
    public final List uris;
    public final AtomicInteger pendingCount;
    public final List selectedPaths;

    public MediaDeleteScanListener(PhotoSelectionAdapter photoSelectionAdapter, ArrayList arrayList, AtomicInteger atomicInteger, ArrayList arrayList2) {
        this.owner = photoSelectionAdapter;
        this.uris = arrayList;
        this.pendingCount = atomicInteger;
        this.selectedPaths = arrayList2;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        PhotoSelectionAdapter photoSelectionAdapter = this.owner;
        List list = this.uris;
        // A null URI means the path had no media entry. It still counts toward the total, and if
        // every path comes back null no request is made.
        if (uri != null) {
            list.add(uri);
        }
        AtomicInteger atomicInteger = this.pendingCount;
        atomicInteger.incrementAndGet();
        // Once every selected path is scanned, ask to delete the media that were found
        if (atomicInteger.get() == this.selectedPaths.size() && !list.isEmpty()) {
            // Example: 3 selected paths of which 2 are found give a count of 3 after the third
            // callback, so one request covers those 2 URIs.
            PendingIntent createDeleteRequest = MediaStore.createDeleteRequest(photoSelectionAdapter.owner.requireActivity().getContentResolver(), list);
            try {
                photoSelectionAdapter.owner.startIntentSenderForResult(createDeleteRequest.getIntentSender(), 30, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                // A failed send is only logged, and the photos stay.
                e.printStackTrace();
            }
        }
    }
}
