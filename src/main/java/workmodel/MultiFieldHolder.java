/*
 * Bundles two untyped slots whose contents depend on the constructor chosen: paired int and float
 * arrays, two Rects, two synchronized weak maps, two drawables, or arbitrary objects. As a
 * rewarded-video listener, primary must be a RewardedAdLoader and secondary a TopOnRewarded, or
 * the casts fail. Each acting callback reads the TopOnRewarded state and forwards the event to the
 * loader. The loaded callback also marks the ad loaded and, if the loader's fragment is resumed,
 * enables its dialog's positive button.
 */
package workmodel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ads.RewardedAdLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import prefs.PrefsStore;
import lanroro.topon.TopOnRewarded;

public final class MultiFieldHolder implements ATRewardVideoListener {
    public Object primary;
    public Object secondary;

    /**
     * Only kinds 9 and 13 fill the slots; any other kind returns early and leaves both null. Kind
     * 9 gives two synchronized maps with weak keys, kind 13 two empty Rects.
     */
    public MultiFieldHolder(int kind) {
        if (kind != 9) {
            if (kind != 13) {
                return;
            }
            this.primary = new Rect();
            this.secondary = new Rect();
            return;
        }
        this.primary = Collections.synchronizedMap(new WeakHashMap());
        this.secondary = Collections.synchronizedMap(new WeakHashMap());
    }

    /**
     * Holds only the context; secondary stays null.
     */
    public MultiFieldHolder(Context context) {
        this.primary = context;
        this.secondary = null;
    }

    /**
     * The two ints pair index by index with floats 0 and 1, so the first value sits at the start
     * and the second at the end.
     */
    public MultiFieldHolder(int first, int second) {
        this.primary = new int[]{first, second};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * Same pairing with three ints at 0, 0.5 and 1, so the middle value sits halfway.
     */
    public MultiFieldHolder(int first, int second, int third) {
        this.primary = new int[]{first, second, third};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Reads only the first two elements; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public MultiFieldHolder(Drawable[] drawableArr) {
        this.primary = drawableArr[0];
        this.secondary = drawableArr[1];
    }

    public MultiFieldHolder(ArrayList arrayList, ArrayList arrayList2) {
        // The first list fixes the length, so the second must have at least as many entries, and a
        // null element in either fails on unboxing. For lists [10, 20] and [0.25f, 0.75f] the
        // result is int[]{10, 20} and float[]{0.25f, 0.75f}.
        int size = arrayList.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.primary)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.secondary)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    public MultiFieldHolder(Object obj, Object obj2) {
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Unlike the two-argument form, the first argument goes to secondary and the second to
     * primary; kind is not read.
     */
    public MultiFieldHolder(Object obj, Object obj2, int kind) {
        this.secondary = obj;
        this.primary = obj2;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onReward(ATAdInfo aTAdInfo) {
        // Each callback that acts first checks that state is not -1, so a state of -1 turns them
        // into no-ops.
        if (((TopOnRewarded) this.secondary).state != -1) {
            ((RewardedAdLoader) this.primary).notifyFragmentReward();
        }
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdClosed(ATAdInfo aTAdInfo) {
        // Closing the ad hands the same TopOnRewarded back to the loader's onAdLoaded.
        TopOnRewarded topOnRewarded = (TopOnRewarded) this.secondary;
        if (topOnRewarded.state != -1) {
            ((RewardedAdLoader) this.primary).onAdLoaded(topOnRewarded);
        }
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdFailed(AdError adError) {
        TopOnRewarded topOnRewarded = (TopOnRewarded) this.secondary;
        adError.getCode();
        adError.getDesc();
        topOnRewarded.getClass();
        TopOnRewarded topOnRewarded2 = (TopOnRewarded) this.secondary;
        // A failure reaches the loader only while state is not -1.
        if (topOnRewarded2.state != -1) {
            ((RewardedAdLoader) this.primary).onAdFailed(topOnRewarded2);
        }
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdLoaded() {
        ((TopOnRewarded) this.secondary).getClass();
        TopOnRewarded topOnRewarded = (TopOnRewarded) this.secondary;
        if (topOnRewarded.state == -1) {
            return;
        }
        // The ad is marked loaded before the dialog is touched, so the state changes even when no
        // fragment is showing.
        topOnRewarded.markLoaded();
        // fragmentRef may be null or its referent cleared; either case, or a fragment that is not
        // resumed, skips the button update.
        Reference reference = ((RewardedAdLoader) this.primary).fragmentRef;
        DialogFragment fragment = null;
        if (reference != null) {
            fragment = (DialogFragment) reference.get();
        }
        if (fragment != null && fragment.isResumed()) {
            AlertDialog dialog = (AlertDialog) fragment.getDialog();
            if (dialog != null) {
                // The positive button is relabelled with the platform OK string and enabled once
                // the ad is ready.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setText(android.R.string.ok);
                button.setEnabled(true);
            }
        }
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdPlayClicked(ATAdInfo aTAdInfo) {
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdPlayEnd(ATAdInfo aTAdInfo) {
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo aTAdInfo) {
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdPlayStart(ATAdInfo aTAdInfo) {
        ((TopOnRewarded) this.secondary).getClass();
        TopOnRewarded topOnRewarded = (TopOnRewarded) this.secondary;
        // Playback start moves state to 3 but never overrides -1.
        if (topOnRewarded.state != -1) {
            topOnRewarded.state = 3;
        }
    }
}
