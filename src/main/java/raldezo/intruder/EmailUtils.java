/*
 * Emails a captured photo to a stored recipient address through Amazon SES, run as background
 * work. scheduleEmail queues a DeviceTokenWorker request followed by an EmailWorker request that
 * carries the photo path under key "p". EmailWorker checks the identity pool id, the file, the
 * recipient, the address shape and a stored "dt" value, then calls sendEmail, which builds a MIME
 * message with an HTML body and the photo as attachment and sends it raw with Cognito credentials.
 * Recipients found in the semicolon-separated "eb" list are skipped, and blockEmail adds to that
 * list.
 */
package raldezo.intruder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b.c0.m;
import b.c0.x.g_2;

import c.b.d.m.f.g.r;
import c.b.d.m.f.g.s0;

import com.amazonaws.DefaultRequest;
import com.amazonaws.Response;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.simpleemail.model.RawMessage;
import com.amazonaws.services.simpleemail.model.SendRawEmailRequest;
import com.amazonaws.services.simpleemail.model.SendRawEmailResult;
import com.amazonaws.services.simpleemail.model.transform.SendRawEmailRequestMarshaller;
import com.amazonaws.services.simpleemail.model.transform.SendRawEmailResultStaxUnmarshaller;
import com.amazonaws.util.AWSRequestMetrics;
import com.google.firebase.iid.FirebaseInstanceId;

import d.c.h;
import d.c.l;
import d.c.r.f_2;
import d.c.r.i;
import d.c.r.j;
import d.c.r.k;
import d.c.r.n;
import d.c.r.p;
import d.c.r.q;

import util.listeners.TokenCallback;
import util.storage.prefs.SecurePrefs;
import util.tracking.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import raldezo.money.R;

@SuppressWarnings({"RedundantSuppression", "deprecation", "unused"})
public class EmailUtils {
    // Flags addresses by shape: a short local part, a short domain, or a first domain label that
    // contains nearly all the letters of "gmail". The input needs an '@' followed by a domain,
    // because s[1] is read without a check.
    public static boolean isSuspiciousAddress(String userEmail) {
        final String[] s = userEmail.split("@");
        if (s[0].length() <= 3) {
            return true;
        }
        String d = s[1];
        if ("gmail.com".equals(d) || "mail.com".equals(d)) {
            return false;
        }
        // Only the exact domains pass the check above, so "gmail.com.co" or "x.gmail.com" contain
        // "gmail.com" and are flagged, as is any domain of four characters or fewer.
        if (d.contains("gmail.com") || d.length() <= 4) {
            return true;
        }
        // Only the first label is examined, e.g. "gmial" from "gmial.com".
        String lc = d.split("\\.", 2)[0];
        int length = lc.length();
        if (length <= 3) {
            return true;
        }
        String g = "gmail";
        // For labels of at most six characters, each distinct letter of "gmail" found anywhere in
        // the label counts once. "gmial" scores 5 and 5 - 1 <= 5 flags it; "yahoo" scores 1 and 4
        // <= 1 fails, so it passes; "mail.org" gives "mail", scoring 4 with 3 <= 4, so it is
        // flagged.
        if (length <= g.length() + 1) {
            int matches = 0;
            for (int i = 0; i < g.length(); i++) {
                if (lc.indexOf(g.charAt(i)) != -1) {
                    matches++;
                }
            }
            if (length - 1 <= matches) {
                return true;
            }
        }
        return false;
    }
    // Returns null when no pool id is stored; EmailWorker then stops, and sendEmail takes the
    // region from the part of the id before ':'.
    public static String getIdentityPoolId() {
        return SecurePrefs.getValue("ii", null);
    }
    // Both requests are built with networkType CONNECTED and tagged "e", which is the tag
    // blockEmail's task is given; the email request also carries the photo path as a tag and in
    // its input data, which EmailWorker reads back with key "p".
    public static void scheduleEmail(Context c, String p) {
        b.c0.x.l            workManager = b.c0.x.l.b(c);
        b.c0.n              deviceTokenWorker;
        {
            b.c0.n.a_2 workRequestBuilder = new b.c0.n.a_2(DeviceTokenWorker.class);
            b.c0.c_2.a_2     constraintsBuilder = new b.c0.c_2.a_2();
            m networkType = m.CONNECTED;
            constraintsBuilder.a = networkType;
            workRequestBuilder.c.k = new b.c0.c_2(constraintsBuilder);
            // The token request is given LINEAR with one minute, the email request below
            // EXPONENTIAL with thirty minutes.
            workRequestBuilder.b(b.c0.a_2.LINEAR, 1, TimeUnit.MINUTES);
            workRequestBuilder.d.add("e");
            deviceTokenWorker = (b.c0.n) workRequestBuilder.a();
        }
        b.c0.n              sendEmailWorker;
        {
            b.c0.n.a_2 workRequestBuilder = new b.c0.n.a_2(EmailWorker.class);
            b.c0.e_2    inputData;
            {
                Map<String, Object> valueMap = new HashMap<>();
                String key = "p";
                valueMap.put(key, p);
                inputData = new b.c0.e_2(valueMap);
                b.c0.e_2.c(inputData);
            }
            workRequestBuilder.c.f = inputData;
            b.c0.c_2.a_2 constraintsBuilder = new b.c0.c_2.a_2();
            m networkType = m.CONNECTED;
            constraintsBuilder.a = networkType;
            workRequestBuilder.c.k = new b.c0.c_2(constraintsBuilder);
            workRequestBuilder.b(b.c0.a_2.EXPONENTIAL, 30, TimeUnit.MINUTES);
            workRequestBuilder.d.add("e");
            workRequestBuilder.d.add(p);
            sendEmailWorker = (b.c0.n) workRequestBuilder.a();
        }

        // the email work runs after the device token work
        List<b.c0.n> firstWork = Collections.singletonList(deviceTokenWorker);
        if (firstWork.isEmpty()) {
            throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
        }
        b.c0.f_2 policy = b.c0.f_2.KEEP;
        // The email request is built with the token request's chain as its parent, and both use
        // the KEEP policy, so work.a() queues the token work and then the email work.
        g_2 first = new g_2(workManager, null, policy, firstWork, null);
        List<b.c0.n> nextWork = Collections.singletonList(sendEmailWorker);

        @SuppressLint("RestrictedApi")
        g_2    work = !nextWork.isEmpty()
            ? new g_2(workManager, null, policy, nextWork, Collections.singletonList(first))
            : first;

        work.a();
    }
    // Yields the recipient only when it is stored, differs from the app's own sender address in
    // R.string.ea, and is not on a block list.
    public static String getRecipientEmail(Context con) {
        SharedPreferences securePrefs = SecurePrefs.getPreferences(con, "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
        String en = securePrefs.getString("ea", null);

        if (TextUtils.isEmpty(en) || con.getString(R.string.ea).equals(en)) {
            return null;
        }

        boolean useEN = false;
        String eb = SecurePrefs.getPreferences(con, "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").getString("eb", null);
        if (TextUtils.isEmpty(eb) || (!Arrays.asList(eb.split(";")).contains(en))) {
            //migrate
            eb = SecurePrefs.getValue("eb", null);
            // An address found only in the "eb" value read through SecurePrefs.getValue is copied
            // into the newer list through blockEmail and still returns null; only an address
            // absent from both lists is returned.
            if (!TextUtils.isEmpty(eb) && (Arrays.asList(eb.split(";")).contains(en))) {
                blockEmail(con, en, false);
            } else {
                useEN = true;
            }
        }

        return (useEN)
            ? en
            : null;
    }
    // Adds the address to the semicolon-separated list, skipping it if an entry already matches
    // exactly so entries stay unique. The blocked flag only chooses the logged event name, and the
    // tag "e" task runs even when nothing was added.
    public static void blockEmail(Context con, String email, boolean blocked) {
        if (TextUtils.isEmpty(email)) {
            return;
        }

        Tracker.logEvent(con, blocked ? "be" : "BE", "v", email);

        String eb = SecurePrefs.getPreferences(con, "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").getString("eb", null);
        if (!TextUtils.isEmpty(eb)) {
            if (!Arrays.asList(eb.split(";")).contains(email)) {
                SecurePrefs.putString(con, "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb", "eb", eb + ";" + email);
            }
        } else {
            SecurePrefs.putString(con, "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb", "eb", email);
        }

        // work task for the tag "e", run on the work manager's background executor
        b.c0.x.l workManager = b.c0.x.l.b(con);
        b.c0.x.t.b_2 tagTask = new b.c0.x.t.b_2(workManager, "e");
        ((b.c0.x.t.t.b_2) workManager.h).a.execute(tagTask);
    }
    @SuppressWarnings("ConstantConditions")
    public static void logEmailSent(Context con, String ea, String photoPath) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        // If the capture time cannot be read it stays 0, so the logged range starts at the epoch
        // instant.
        long captureTime = 0L;
        try {
            captureTime = IntruderUtils.getCaptureTime(photoPath);
        } catch (Exception ignored) {
        }
        Tracker.logEvent(
            con,
            "se",
            "v",
            ea,
            "t",
            df.format(new Date(captureTime)) + " ~ " + df.format(new Date()));
    }
    // Builds the whole message in memory and sends it as raw bytes, so headers and attachments are
    // exactly as written here. Any throwable, including checked ones, leaves through sneakyThrow
    // unchanged for the caller to handle.
    public static void sendEmail(Context con, String senderEmail, String subject, String body, String photoPath, String dt, String identityPoolId) {
            Tracker.log("...");

        // The pool id prefix names the region, e.g. "us-east-1:..." gives "us-east-1"; a prefix
        // that is not a known region name makes Regions.fromName throw.
        String clientRegion = Regions.fromName(identityPoolId.split(":")[0]).getName();
        CognitoCachingCredentialsProvider provider =
                new CognitoCachingCredentialsProvider(con, identityPoolId, Regions.fromName(clientRegion));

        try {
            AmazonSimpleEmailServiceClient client =
                    new AmazonSimpleEmailServiceClient(provider);
            client.h(RegionUtils.a(clientRegion));

            j msg = new j(new l(new Properties()));
            String name = con.getString(R.string.ea);
            // The sender shows as "app name <address>" with the address from R.string.ea, the same
            // value getRecipientEmail refuses as a recipient.
            msg.j("From", f_2.g(String.format("%s <%s>", con.getString(R.string.app_name), name), true));
            msg.j("To", f_2.g(senderEmail, true));
            // A null subject removes the header instead of writing an empty one.
            if (subject == null) {
                msg.f.e("Subject");
            } else {
                try {
                    msg.f.f("Subject", n.i(9,
                    n.h(subject, "UTF-8", null, false)));
                } catch (UnsupportedEncodingException e) {
                    throw new h("Encoding error", e);
                }
            }

            // HTML body part
            k mp = new k();
            i mbp = new i();
            mbp.l(new d.a.e_2(body, "text/html; charset=UTF-8"));
            mp.a(mbp);

            // photo attachment part, named after the photo file
            if (photoPath != null) {
                d.a.i attachment = new d.a.i(photoPath);
                mbp = new i();
                mbp.l(new d.a.e_2(attachment));
                String fileName = attachment.a.getName();
                // i.d_5 chooses how the filename parameter is written: through n.h and
                // dispositionParams.i, or raw with the charset from n.k() through
                // dispositionParams.h.
                boolean encodeFileName = i.d_5;
                if (encodeFileName && fileName != null) {
                    try {
                        fileName = n.h(fileName, null, null, false);
                    } catch (UnsupportedEncodingException e) {
                        throw new h("Can't encode filename", e);
                    }
                }
                String disposition = mbp.k.c("Content-Disposition", null);
                // A part with no Content-Disposition yet gets "attachment"; an existing value is
                // kept and only its filename parameter is set.
                d.c.r.c_2 contentDisposition = new d.c.r.c_2(disposition == null ? "attachment" : disposition);
                String charset = n.k();
                p dispositionParams = contentDisposition.c_4;
                if (dispositionParams == null) {
                    dispositionParams = new p();
                    contentDisposition.c_4 = dispositionParams;
                }
                if (encodeFileName) {
                    dispositionParams.i("filename", fileName);
                } else {
                    dispositionParams.h("filename", fileName, charset);
                }
                mbp.k.f("Content-Disposition", contentDisposition.toString());
                // When i.c_4 is set the name parameter is also added to Content-Type; a type that
                // fails to parse (q) leaves that header as it was.
                if (i.c_4) {
                    String contentType = c.d.b.a.h.a(mbp, mbp.k.c("Content-Type", null));
                    if (contentType != null) {
                        try {
                            d.c.r.d_2 type = new d.c.r.d_2(contentType);
                            p typeParams = type.c;
                            if (typeParams == null) {
                                typeParams = new p();
                                type.c = typeParams;
                            }
                            if (encodeFileName) {
                                typeParams.i("name", fileName);
                            } else {
                                typeParams.h("name", fileName, charset);
                            }
                            mbp.k.f("Content-Type", type.toString());
                        } catch (q ignored) {
                        }
                    }
                }
                mp.a(mbp);
            }

            // the multipart becomes the message content
            String multipartType;
            synchronized (mp) {
                multipartType = mp.b;
            }
            msg.k(new d.a.e_2(mp, multipartType));
            synchronized (mp) {
                mp.c_4 = msg;
            }

        // X-dt is written only for a non-empty value, while X-pn always carries the package name.
        if (!TextUtils.isEmpty(dt)) {

            msg.f.a("X-dt", dt);
        }
        msg.f.a("X-pn", con.getPackageName());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The message is serialised only after all headers are set, because later header
            // changes would not reach the bytes sent.
            msg.m(outputStream);

            ByteBuffer buf = ByteBuffer.wrap(
                    outputStream.toByteArray());
            RawMessage rawMessage = new RawMessage(buf);

            SendRawEmailRequest rawEmailRequest = new SendRawEmailRequest(rawMessage);
        SendRawEmailResult result;

        // sends the raw request, timing the call in the request metrics
        {
            {
                SendRawEmailRequest sendRawEmailRequest = rawEmailRequest;
                ExecutionContext executionContext = client.d(sendRawEmailRequest);
                AWSRequestMetrics awsRequestMetrics = executionContext.a;
                awsRequestMetrics.f(AWSRequestMetrics.Field.ClientExecuteTime);
                DefaultRequest request = null;
                Response response = null;
                // The finally block ends the ClientExecuteTime timing and calls client.e even when
                // marshalling or sending throws, in which case request or response may still be
                // null.
                try {
                    request = new SendRawEmailRequestMarshaller().a(sendRawEmailRequest);
                    request.a(awsRequestMetrics);
                    response = client.j(request,
                            new SendRawEmailResultStaxUnmarshaller(), executionContext);
                    result = (SendRawEmailResult) response.a;
                } finally {
                    awsRequestMetrics.b(AWSRequestMetrics.Field.ClientExecuteTime);
                    client.e(awsRequestMetrics, request, response, false);
                }
            }
        }

            Tracker.log(".");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    public static class EmailWorker extends Worker {
        public EmailWorker(Context c, WorkerParameters workerParams) {
            super(c, workerParams);
        }
        /**
         * Each guard that fails ends the run with a_3, a completed send returns c_2, and any
         * throwable from sending returns b_2.
         */
        @Override
        public ListenableWorker.a_2 doWork() {
            String ii = getIdentityPoolId();
            if (TextUtils.isEmpty(ii)) {
                return new ListenableWorker.a_2.a_3();
            }
            String p = getInputData().b("p");
            if (!new File(p).exists()) {
                return new ListenableWorker.a_2.a_3();
            }
            Context con = getApplicationContext();
            String ea = getRecipientEmail(con);
            if (TextUtils.isEmpty(ea)) {
                return new ListenableWorker.a_2.a_3();
            }
            if (isSuspiciousAddress(ea)) {
                return new ListenableWorker.a_2.a_3();
            }
            SharedPreferences securePrefs =
                SecurePrefs.getPreferences(con, "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb");
            String dt = securePrefs.getString("dt", null);
            // Without a stored "dt" value the whole chain is queued again, so DeviceTokenWorker
            // runs ahead of the next attempt, and this run stops.
            if (TextUtils.isEmpty(dt)) {
                scheduleEmail(con, p);
                return new ListenableWorker.a_2.a_3();
            }
            try {
                String captureTime;
                try {
                    // The capture time is shown with date, time and year; if it cannot be read the
                    // photo path is shown instead.
                    captureTime = DateUtils.formatDateTime(con, IntruderUtils.getCaptureTime(p), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                } catch (Exception e) {
                    captureTime = p;
                }
                sendEmail(
                    con,
                    ea,
                    con.getString(R.string.irt),
                    String.format(
                        "<html><body><h4>Intruder captured</h4><p>This intruder (see attached photo) was captured at %s.</p><p>&#x2764;&#xFE0F; Like the app? &#x1F44D; Rate it <a href=\"https://play.google.com/store/apps/details?id=%s\">here</a>.</p>%s</body></html>",
                        captureTime,
                        con.getPackageName(),
                        SecurePrefs.getValue("pe", "")
                    ),
                    p,
                    dt,
                    ii);

                // Logged only after sendEmail returned without throwing.
                logEmailSent(con, ea, p);

                return new ListenableWorker.a_2.c_2();
            } catch (Throwable t) {
                Tracker.log('x' + t.getMessage());
                if (!TextUtils.isEmpty(ea)) {
                    c.b.d.m.e_2 fc = null;
                    try {
                        fc = c.b.d.m.e_2.a();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    // The recipient is passed through s0.a into the metadata held by the object
                    // from c.b.d.m.e_2.a(), and a task built from that metadata is handed to
                    // cc.f.b; if that object cannot be obtained, the exception is printed and this
                    // step is skipped.
                    if (fc != null) {
                        r cc = fc.a.f;
                        s0 metadata = cc.e;
                        Objects.requireNonNull(metadata);
                        metadata.a = s0.a(ea);
                        s0 currentMetadata = cc.e;
                        cc.f.b(new c.b.d.m.f.g.u(cc, currentMetadata));
                    }
                }
                Tracker.logException(t);
                t.printStackTrace();
                return new ListenableWorker.a_2.b_2();
            }
        }



    }
    // The future is returned at once, before any token is known; TokenCallback receives this
    // worker and the future and is registered on the result of instance.e with scope "*", which
    // leaves completing the work to that callback.
    public static class DeviceTokenWorker extends ListenableWorker {
        public DeviceTokenWorker(Context appContext, WorkerParameters workerParams) {
            super(appContext, workerParams);
        }
        @Override
        @SuppressLint("RestrictedApi")
        public c.b.c.a.a.a_2<ListenableWorker.a_2> startWork() {
            final b.c0.x.t.s.c_2<ListenableWorker.a_2>   future = new b.c0.x.t.s.c_2<>();
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance(c.b.d.c_2.b());
            FirebaseInstanceId.c(instance.f);
            instance
                .e(c.b.d.s.n.b(instance.f), "*")
                .b(
                    new TokenCallback(this, future));
            return future;
        }
    }
}
