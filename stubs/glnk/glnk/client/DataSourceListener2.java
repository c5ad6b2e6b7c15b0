// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.client;

/** Events of one {@link GlnkChannel}, delivered on the main looper. Every method does nothing. */
public class DataSourceListener2 {
    public void onConnecting() {}
    public void onReConnecting() {}
    /** mode: 1 LAN, 2 WAN. */
    public void onConnected(int mode, String ip, int port) {}
    public void onModeChanged(int mode, String ip, int port) {}
    /** A GLNK_CONN_* code: -1 unknown gid, -2 device offline. */
    public void onDisconnected(int errcode) {}
    /** 1 = logged in; 2 = bad user or password; 9 = no such channel. */
    public void onAuthorized(int result) {}
    public void onPermision(int permision) {}
    /** Stream header: ASCII "JPEG w h fps". */
    public void onAVStreamFormat(byte[] data) {}
    /** One frame: a JPEG still image (decode with BitmapFactory). */
    public void onVideoData(byte[] data, int frameIndex, int timestamp, boolean isIFrame) {}
    /** A-law audio (silence). */
    public void onAudioData(byte[] data, int timestamp) {}
    public void onDataRate(int bytesPerSecond) {}
    public void onIOCtrl(int type, byte[] data) {}
    public void onIOCtrlByManu(byte[] data) {}
    protected void onDevRecVersion(int nVersion, int nReverse) {}
    public void onRemoteFileSearchItem(String fileName, int recordType,
            int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int startMs,
            int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMs) {}
    protected void onRemoteFileSearchItem2(int recordType,
            int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int startMs,
            int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMs) {}
    /** result 1 = OK; count = recordings found in the range. */
    public void onRemoteFileSearchResp(int result, int count) {}
    protected void onRemoteFileSearchResp2(int result, int count) {}
    /** Answer to a playback request: result 1 = OK, fileDuration in seconds. */
    public void onRemoteFileResp(int version, int result, int fileDuration) {}
    public void onRemoteFileResp2(int version, int result, int fileDuration) {}
    /** The played recording has ended. */
    public void onEndOfFileCtrl(int reverse) {}
    public void onRemoteFileCtrlResp(int result, int ctrlCmd) {}
    protected void onRemoteFileCtrlResp2(int result, int ctrlCmd) {}
}
