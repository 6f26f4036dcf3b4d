// Part of the TopOn (AnyThink) SDK stand-in (the real SDK has its own full-screen ad activities): the screen a
// shown interstitial or rewarded ad covers the app with. It shows a plain placeholder, reports the ad shown (and,
// for a rewarded ad, watched to the end and rewarded) and closes at once; its end reports the ad closed.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;

public class AdScreenActivity extends Activity {
    /** What a shown ad reports. */
    public interface Session {
        void onShown();

        void onClosed();
    }

    private static final String EXTRA_TOKEN = "com.anythink.token";
    private static final HashMap<Integer, Session> SESSIONS = new HashMap<>();
    private static int lastToken;

    private Session session;

    /** Covers host with the ad screen of session. */
    public static void open(Activity host, Session session) {
        int token = ++lastToken;
        SESSIONS.put(token, session);
        host.startActivity(new Intent(host, AdScreenActivity.class).putExtra(EXTRA_TOKEN, token));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setText("Ad");
        setContentView(placeholder);
        session = SESSIONS.remove(getIntent().getIntExtra(EXTRA_TOKEN, 0));
        if (session != null) {
            session.onShown();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session s = session;
        session = null;
        if (s != null) {
            s.onClosed();
        }
    }
}
