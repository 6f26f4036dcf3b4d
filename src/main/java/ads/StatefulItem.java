/*
 * Base ad item holding a unit id, an integer state and a load time; markLoaded sets the state to 2
 * and records the current time.
 */
package ads;

public abstract class StatefulItem {
    public final String unitId;
    public int state = 0;
    public long loadedAt = 0;

    public StatefulItem(String str) {
        this.unitId = str;
    }

    public abstract void show();

    public final void markLoaded() {
        this.state = 2;
        this.loadedAt = System.currentTimeMillis();
    }

    public abstract boolean isReady();
}
