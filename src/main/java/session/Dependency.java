/*
 * Value holder pairing a mutex with an optional session subscriber; equality, hash and text form
 * all use both fields.
 */
package session;

import intrinsics.ParamChecks;
import subscribers.SessionSubscriber;
import sync.Mutex;
import sync.MutexImpl;

public final class Dependency {

    public final Mutex mutex;

    /**
     * This starts as null and can be set later. Because it takes part in equals and hashCode, it
     * must not change while the object is a map key or in a set.
     */
    public SessionSubscriber subscriber = null;

    public Dependency(MutexImpl key1) {
        this.mutex = key1;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dependency)) {
            return false;
        }
        Dependency other = (Dependency) obj;
        Mutex mutex = this.mutex;
        Mutex otherMutex = other.mutex;
        if (!ParamChecks.areEqual(mutex, otherMutex)) {
            return false;
        }
        SessionSubscriber subscriber = this.subscriber;
        SessionSubscriber otherSubscriber = other.subscriber;
        if (!ParamChecks.areEqual(subscriber, otherSubscriber)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the fields with the usual multiplier of 31; a null subscriber adds 0.
        int hash = this.mutex.hashCode() * 31;
        SessionSubscriber subscriber = this.subscriber;
        return hash + (subscriber == null ? 0 : subscriber.hashCode());
    }

    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ")";
    }
}
