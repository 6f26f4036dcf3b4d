/*
 * Value object for a session id that rejects a null id at construction; equality, hash and text
 * form all derive from the id alone.
 */
package session;

import kotlin.jvm.internal.Intrinsics;

public final class SessionDetails {

    public final String sessionId;

    public SessionDetails(String str) {
        // A null id throws here, which lets hashCode call sessionId.hashCode() without a null
        // check.
        Intrinsics.checkNotNullParameter(str, "sessionId");
        this.sessionId = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionDetails)) {
            return false;
        }
        String str = this.sessionId;
        SessionDetails other = (SessionDetails) obj;
        if (!Intrinsics.areEqual(str, other.sessionId)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.sessionId.hashCode();
    }

    public final String toString() {
        return "SessionDetails(sessionId=" + this.sessionId + ")";
    }
}
