/* Stand-in for the Tencent COS SDK (cloud upload): stores the file under a local folder and answers its URL. */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    public COSXMLUploadTask upload(String bucket, String key, String srcPath, String uploadId) {
        // uploadId is ignored; the SDK resumes with it.
        return new COSXMLUploadTask(service.config.region, bucket, key, srcPath);
    }
}
