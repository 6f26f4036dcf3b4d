/*
 * Strategy a LoadingQueue uses to request, advance and pick its ads.
 */
package ads;

public interface Loader {
    void loadAll();

    StatefulItem peek();

    void loadNext();
}
