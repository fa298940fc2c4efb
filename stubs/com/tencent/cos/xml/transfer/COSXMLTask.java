/* Stand-in for the Tencent COS SDK (cloud upload): stores the file under a local folder and answers its URL. */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

public abstract class COSXMLTask {
    protected CosXmlResultListener resultListener;
    protected CosXmlProgressListener progressListener;
    protected InitMultipleUploadListener initListener;
    protected TransferStateListener stateListener;

    public void setInitMultipleUploadListener(InitMultipleUploadListener listener) {
        initListener = listener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    /** The transfer starts once the result has somewhere to go. */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        // The copy starts when this listener is set; in the COS SDK, TransferManager.upload
        // already starts the transfer.
        new Thread(this::run).start();
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    protected abstract void run();
}
