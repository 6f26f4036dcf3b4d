package focus;

import android.content.Intent;

import raldezo.app.FGActivity;
import utils.BitmapUtils;

public final class FocusHelper {
    /**
     * Called when the lock overlay's window stays without focus (API 31+), e.g. under the pulled
     * down notification shade. Closing system dialogs is restricted there, so the home screen is
     * launched instead, which closes them and leaves the overlay on top.
     */
    public static void handleFocusLoss(FGActivity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            BitmapUtils.logException(e);
        }
    }
}
