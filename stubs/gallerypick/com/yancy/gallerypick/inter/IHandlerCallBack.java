// Stand-in for the GalleryPick library (com.yancy.gallerypick): what the gallery reports to its caller.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    /** The gallery opened. */
    void onStart();

    /** The user confirmed; the picked images' paths. */
    void onSuccess(List<String> photoList);

    /** The user left without confirming. */
    void onCancel();

    /** The gallery closed, after onSuccess or onCancel. */
    void onFinish();

    /** The device's images could not be read. */
    void onError();
}
