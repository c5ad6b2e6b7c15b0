// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.io;

/** Device status events of {@link glnk.client.GlnkClient}, delivered on the main looper. */
public interface OnDeviceStatusChangedListener {
    /** Link state: 1 LAN, 2 WAN, 3 LAN, -1 gid invalid, -2 offline. */
    void onChanged(String gid, int status);

    void onPushSvrInfo(String gid, String ip, int port);

    void onDevFunInfo(String gid, String info);

    void onStAuthResult(String result);

    void onStDevList(String gid, String list);
}
