// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.client;

/** Results of {@link glnk.client.indep.LanSearchIndep}, delivered on the main looper. */
public interface OnLanSearchListener {
    void onSearched(String gid, String ip);

    void onSearched2(String gid, String ip);

    void onSearchFinish();
}
