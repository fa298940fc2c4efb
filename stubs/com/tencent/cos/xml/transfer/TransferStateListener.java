/* Stand-in for the Tencent COS SDK (cloud upload): stores the file under a local folder and answers its URL. */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
