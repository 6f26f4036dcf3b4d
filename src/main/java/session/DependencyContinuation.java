/*
 * Suspension state for ImageTarget.getSubscribers: the fields keep that method's locals across
 * suspension points, and invokeSuspend stores the resumed result and re-enters the method with
 * this object.
 */
package session;

import java.util.Iterator;
import java.util.Map;

import continuations.ContinuationImpl;
import coroutines.Continuation;
import sync.Mutex;

public final class DependencyContinuation extends ContinuationImpl {
    public Object savedValue;
    public Object result;
    public int label;
    public Map dependencies;
    public Iterator iterator;
    public SubscriberKind subscriberKind;
    public Mutex mutex;
    public Map subscribers;
    public final ImageTarget container;

    public DependencyContinuation(ImageTarget container, Continuation continuation) {
        super(continuation);
        this.container = container;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Following the usual coroutine convention, setting the sign bit on label marks this call
        // as a resumption for getSubscribers to read.
        this.label |= Integer.MIN_VALUE;
        return this.container.getSubscribers(this);
    }
}
