/*
 * Fixed set of subscriber kinds; DependencyContinuation keeps one while iterating.
 */
package session;

public enum SubscriberKind {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI
}
