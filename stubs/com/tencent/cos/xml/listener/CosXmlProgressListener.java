/* Stand-in for the Tencent COS SDK (cloud upload): stores the file under a local folder and answers its URL. */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
