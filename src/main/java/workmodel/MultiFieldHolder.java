package workmodel;

import android.content.Context;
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

import androidx.work.impl.WorkDatabase;

import config.ConfigHolder;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.v1_2;
import com.google.android.gms.internal.ads.yk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ads.RewardPromptDialog;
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

import viewcompat.ItemListener;
import viewcompat.WindowInsetsCompat;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import sheet.MarginValues;

import room.QueryDao;
import room.RoomDatabase;
import room.RoomQuery;

import logging.TagLogger;

import api.ApiFeature;
import appdialog.AlertDialogCompat;
import appres.StyleAttrs;
import availability.JobIdAllocator;
import availability.JobIdRegistry;
import checks.ParamChecks;
import crashfiles.FileStore;
import credentials.CredentialsProvider;
import credentials.CredentialsSource;
import dbutil.ReflectUtils;
import emoji.InputWrapper;
import graphics.InsetsValues;
import inject.TagProvider;
import prefs.PrefsStore;
import providers.ContextProvider;
import lanroro.topon.TopOnRewarded;
import results.StatusResult;
import tagging.TaggingBridge;
import tasks.ResultListener;
import textinput.InputHelper;

/**
 * Two untyped slots whose types depend on which constructor ran. Every method casts them to what
 * its own constructor stored, so calling a method on an instance built for another role throws
 * ClassCastException.
 */
public final class MultiFieldHolder implements TagProvider, com.google.android.gms.internal.measurement.v_2, ItemListener, ATRewardVideoListener {
    public Object primary;
    public Object secondary;

    public MultiFieldHolder(ConfigHolder configHolder) {
        this.secondary = configHolder;
    }

    /**
     * Kind 9 builds two synchronized weak-key maps and kind 13 two Rects; any other kind leaves
     * both fields null.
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

    public MultiFieldHolder(Context context) {
        this.primary = context;
        this.secondary = null;
    }

    public MultiFieldHolder(TaggingBridge taggingBridge, String str) {
        this.secondary = taggingBridge;
        this.primary = str;
    }

    /**
     * Only the status code decides eligibility. 200, 203, 204, 300, 301, 308, 404, 405, 410, 414
     * and 501 pass outright. 302 and 307 pass only with an Expires header or one of the checked
     * cache-control values set. Every other code returns false.
     */
    public static boolean isResponseCacheable(Request cacheRequest, Response cacheResponse) {
        CacheControl cacheControl;
        int code = cacheResponse.u;
        char eligible = cacheResponse.u == 200 || code == 410 || code == 414 || code == 501 || code == 203 || code == 204 ? 'A' : code == 307 ? cacheResponse.f("Expires") == null && cacheResponse.d().c == -1 && !cacheResponse.d().f && !cacheResponse.d().e ? (char) 0 : 'A' : (code == 308 || code == 404 || code == 405) ? 'A' : (char) (code == 300 || code == 301 ? 'A' : code == 302 ? cacheResponse.f("Expires") != null || cacheResponse.d().c != -1 || cacheResponse.d().f || cacheResponse.d().e ? 'A' : (char) 0 : (char) 0);
        if (eligible == 0) {
            return false;
        }
        // Even an eligible status is rejected when the response's cache-control flag b is set, and
        // again when the request's flag b is set.
        if (cacheResponse.d().b) {
            return false;
        }
        // The request's cache control is parsed from c at most once and stored back in f, so later
        // calls reuse it.
        cacheControl = cacheRequest.f;
        if (cacheControl == null) {
            cacheControl = CacheControl.a(cacheRequest.c);
            cacheRequest.f = cacheControl;
        }
        return !cacheControl.b;
    }

    /**
     * The two ints get evenly spaced positions 0 and 1.
     */
    public MultiFieldHolder(int first, int second) {
        this.primary = new int[]{first, second};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    public static MultiFieldHolder create() {
        return new MultiFieldHolder(new yk(null), new yk(), 0);
    }

    /**
     * The three ints get evenly spaced positions 0, 0.5 and 1.
     */
    public MultiFieldHolder(int first, int second, int third) {
        this.primary = new int[]{first, second, third};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * The array needs at least two elements; only the first two are kept.
     */
    public MultiFieldHolder(Drawable[] drawableArr) {
        this.primary = drawableArr[0];
        this.secondary = drawableArr[1];
    }

    /**
     * Entries are paired by index. The second list must hold at least as many Float elements as
     * the first holds Integers, or the copy throws.
     */
    public MultiFieldHolder(ArrayList arrayList, ArrayList arrayList2) {
        int size = arrayList.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.primary)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.secondary)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    /**
     * Starts with an empty per-version cache for allocateSystemId.
     */
    public MultiFieldHolder(Object ignored) {
        JobIdRegistry jobIdFactory = JobIdRegistry.INSTANCE;
        this.secondary = jobIdFactory;
        this.primary = new SparseIntArray();
    }

    public MultiFieldHolder(EditText editText) {
        this.primary = editText;
        this.secondary = new InputWrapper(editText);
    }

    public MultiFieldHolder(WorkDatabase database) {
        this.primary = database;
        this.secondary = new InsertAdapter(this, database, 1);
    }

    /**
     * createNewFile returns false for an existing file and that result is ignored, so creating the
     * same marker twice changes nothing. An IOException is logged, not thrown.
     */
    public final void createMarkerFile() {
        try {
            FileStore fileStore = (FileStore) this.secondary;
            String str = (String) this.primary;
            fileStore.getClass();
            new File((File) fileStore.filesDir, str).createNewFile();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", "Error creating marker: " + ((String) this.primary), e);
        }
    }

    @Override
    public final DialogBinding b(com.google.android.gms.internal.measurement.n_2 event) {
        ((DialogBinding) this.primary).put((String) this.secondary, event);
        return (DialogBinding) this.primary;
    }

    public MultiFieldHolder(Object obj, Object obj2) {
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Unlike the two-argument constructor, this one puts obj in secondary and obj2 in primary.
     */
    public MultiFieldHolder(Object obj, Object obj2, int kind) {
        this.secondary = obj;
        this.primary = obj2;
    }

    /**
     * Padding is rebuilt from the margin values in MarginValues plus the current insets, never
     * from the view's current padding, so repeated inset dispatches do not add up. A side is
     * overwritten only when its behaviour flag is set; otherwise the existing padding stays.
     */
    @Override // viewcompat.ItemListener
    public final WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        v1_2 adSessionHolder = (v1_2) this.primary;
        MarginValues marginValues = (MarginValues) this.secondary;
        int start = marginValues.start;
        int end = marginValues.end;
        int bottom = marginValues.bottom;
        adSessionHolder.getClass();
        InsetsValues systemInsets = windowInsetsCompat.getInsets(7);
        InsetsValues gestureInsets = windowInsetsCompat.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) adSessionHolder.t;
        bottomSheetBehavior.w = systemInsets.top;
        boolean isRtl = PrefsStore.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheetBehavior.o) {
            bottomSheetBehavior.v = windowInsetsCompat.getSystemWindowInsetBottom();
            paddingBottom = bottomSheetBehavior.v + bottom;
        }
        if (bottomSheetBehavior.p) {
            // In right-to-left layouts start and end swap sides, so left padding takes end and
            // right padding takes start.
            paddingLeft = (isRtl ? end : start) + systemInsets.left;
        }
        if (bottomSheetBehavior.q) {
            paddingRight = (!isRtl ? end : start) + systemInsets.right;
        }
        // The view must use MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Layout params are reassigned only when an enabled margin actually differs, since
        // setLayoutParams requests a new layout.
        boolean changed = true;
        boolean marginChanged = false;
        if (bottomSheetBehavior.s && marginLayoutParams.leftMargin != systemInsets.left) {
            marginLayoutParams.leftMargin = systemInsets.left;
            marginChanged = true;
        }
        if (bottomSheetBehavior.t && marginLayoutParams.rightMargin != systemInsets.right) {
            marginLayoutParams.rightMargin = systemInsets.right;
            marginChanged = true;
        }
        if (bottomSheetBehavior.u) {
            if (marginLayoutParams.topMargin != systemInsets.top) {
                marginLayoutParams.topMargin = systemInsets.top;
            } else {
                changed = marginChanged;
            }
        } else {
            changed = marginChanged;
        }
        if (changed) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is always kept as it is.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (adSessionHolder.s) {
            bottomSheetBehavior.m = gestureInsets.bottom;
        }
        if (bottomSheetBehavior.o || adSessionHolder.s) {
            bottomSheetBehavior.J();
        }
        return windowInsetsCompat;
    }

    /**
     * NumberKeyListener instances are returned as they are; any other listener is wrapped by the
     * helper.
     */
    public final KeyListener wrapKeyListener(KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener) ? ((InputHelper) ((InputWrapper) this.secondary).helper).getKeyListener(keyListener) : keyListener;
    }

    /**
     * Returns null both when no row matches the key and when its long_value is NULL. The cursor
     * and query are released in finally even if reading throws.
     */
    public final Long queryLongPreference(String str) {
        RoomQuery query = RoomQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        query.bindString(1, str);
        ((RoomDatabase) this.primary).assertNotMainThread();
        Cursor cursor = ReflectUtils.query((RoomDatabase) this.primary, query);
        try {
            Long value = null;
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    value = Long.valueOf(cursor.getLong(0));
                }
            }
            return value;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * The insert counts only if it returns without throwing. Otherwise endTransaction runs without
     * setTransactionSuccessful and the insert is rolled back.
     */
    public final void runInTransaction(CurlBaseView curlBaseView) {
        ((RoomDatabase) this.primary).assertNotMainThread();
        ((RoomDatabase) this.primary).beginTransaction();
        try {
            ((QueryDao) this.secondary).insert(curlBaseView);
            ((RoomDatabase) this.primary).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.primary).endTransaction();
        }
    }

    @Override
    public final Object get() {
        return new CredentialsProvider((Context) ((ContextProvider) this.primary).get(), (CredentialsSource) ((ContextProvider) this.secondary).get());
    }

    /**
     * Input stays enabled unless the style sets attribute 14 to false. The value is read before
     * recycle, since a recycled TypedArray must not be used again.
     */
    public final void readAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray obtainStyledAttributes = ((EditText) this.primary).getContext().obtainStyledAttributes(attributeSet, StyleAttrs.editText, defStyleAttr, 0);
        boolean enabled = true;
        try {
            if (obtainStyledAttributes.hasValue(14)) {
                enabled = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
        ((InputHelper) ((InputWrapper) this.secondary).helper).setEnabled(enabled);
    }

    /**
     * A null connection is passed back as null rather than wrapped.
     */
    public final InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        InputWrapper inputWrapper = (InputWrapper) this.secondary;
        if (inputConnection == null) {
            inputWrapper.getClass();
            return null;
        }
        return ((InputHelper) inputWrapper.helper).onCreateInputConnection(inputConnection, editorInfo);
    }

    /**
     * Both the id and the error text go through escapeJs before being placed inside the
     * single-quoted literals of the posted message. A null error is logged as "null".
     */
    public final void reportTaggingError(String str) {
        TagLogger.logError("Failed to generate query info for the tagging library, error: ".concat(String.valueOf(str)));
        ((TaggingBridge) this.secondary).webView.evaluateJavascript(String.format("window.postMessage({'paw_id': '%1$s', 'error': '%2$s'}, '*');", escapeJs((String) this.primary), escapeJs(str)), null);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing that later would also double the backslashes just
        // added for quotes and line breaks. Example: a'b\ becomes a\'b\\.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Results are cached per minimum version, with -1 as the "absent" marker. Whatever is computed
     * is stored, so the allocator is asked at most once per version for this instance. Example:
     * with {30: 0} cached and minVersion 26, the loop finds 30 > 26 holding 0, returns 0 and
     * leaves {26: 0, 30: 0} without calling the allocator.
     */
    public final int allocateSystemId(Context context, ApiFeature apiFeature) {
        int result;
        ParamChecks.requireNonNull(context);
        ParamChecks.requireNonNull(apiFeature);
        int minVersion = apiFeature.getMinVersion();
        int cached = ((SparseIntArray) this.primary).get(minVersion, -1);
        if (cached != -1) {
            return cached;
        }
        int index = 0;
        while (true) {
            if (index >= ((SparseIntArray) this.primary).size()) {
                result = -1;
                break;
            }
            int keyAt = ((SparseIntArray) this.primary).keyAt(index);
            // A zero stored for any higher version also holds for this one.
            if (keyAt > minVersion && ((SparseIntArray) this.primary).get(keyAt) == 0) {
                result = 0;
                break;
            }
            index++;
        }
        if (result == -1) {
            result = ((JobIdAllocator) this.secondary).allocate(context, minVersion);
        }
        ((SparseIntArray) this.primary).put(minVersion, result);
        return result;
    }

    public final void notifyListeners(boolean includeAll, Status status) {
        HashMap hashMap;
        HashMap hashMap2;
        // Each map is copied under its own lock and iterated outside it, so listeners run without
        // holding either lock.
        synchronized ((Map) this.primary) {
            hashMap = new HashMap((Map) this.primary);
        }
        synchronized ((Map) this.secondary) {
            hashMap2 = new HashMap((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            if (includeAll || ((Boolean) entry.getValue()).booleanValue()) {
                androidx.activity.f_2.s(entry.getKey());
                throw null;
            }
        }
        // Every listener is completed with the same status when includeAll is set; otherwise only
        // those whose flag is true.
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap2.entrySet()) {
            if (includeAll || ((Boolean) entry2.getValue()).booleanValue()) {
                ((ResultListener) entry2.getKey()).complete(new StatusResult(status));
            }
        }
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onReward(ATAdInfo aTAdInfo) {
        // Each callback that acts first checks that status is not -1, so a status of -1 turns them
        // into no-ops.
        if (((TopOnRewarded) this.secondary).status != -1) {
            ((RewardedAdLoader) this.primary).notifyFragmentReward();
        }
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdClosed(ATAdInfo aTAdInfo) {
        TopOnRewarded topOnRewarded = (TopOnRewarded) this.secondary;
        if (topOnRewarded.status != -1) {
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
        if (topOnRewarded2.status != -1) {
            ((RewardedAdLoader) this.primary).onAdFailed(topOnRewarded2);
        }
    }

    @Override // com.anythink.rewardvideo.api.ATRewardVideoListener
    public final void onRewardedVideoAdLoaded() {
        ((TopOnRewarded) this.secondary).getClass();
        TopOnRewarded topOnRewarded = (TopOnRewarded) this.secondary;
        if (topOnRewarded.status == -1) {
            return;
        }
        topOnRewarded.markLoaded();
        Reference reference = ((RewardedAdLoader) this.primary).fragmentRef;
        androidx.fragment.app.r_2 fragment = null;
        // The fragment reference may already be cleared; the dialog is then left alone.
        if (reference != null) {
            fragment = (androidx.fragment.app.r_2) reference.get();
        }
        if (fragment != null && fragment.s_2 >= 7) {
            AlertDialogCompat dialog = (AlertDialogCompat) fragment.U0;
            if (dialog != null) {
                Button button = dialog.controller.positiveButton;
                int dialogState = RewardPromptDialog.state;
                // Once an ad has loaded, the prompt's positive button shows the platform OK text
                // and is enabled.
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
        // Playback start moves status to 3 but never overrides -1.
        if (topOnRewarded.status != -1) {
            topOnRewarded.status = 3;
        }
    }
}
