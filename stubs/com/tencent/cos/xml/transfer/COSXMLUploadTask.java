/* Stand-in for the Tencent COS SDK (cloud upload): stores the file under a local folder and answers its URL. */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLUploadTask extends COSXMLTask {
    /** Folder the uploads are stored in (system property "cos.dir"). */
    public static File folder() {
        return new File(System.getProperty("cos.dir", System.getProperty("java.io.tmpdir") + "/cos"));
    }

    private final String region;
    private final String bucket;
    private final String key;
    private final String srcPath;

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    COSXMLUploadTask(String region, String bucket, String key, String srcPath) {
        this.region = region;
        this.bucket = bucket;
        this.key = key;
        this.srcPath = srcPath;
    }

    @Override
    protected void run() {
        CosXmlRequest request = new CosXmlRequest();
        try {
            File target = new File(folder(), bucket + "/" + key);
            target.getParentFile().mkdirs();
            // Copies to a local folder and calls only the result listener; the COS SDK uploads to
            // the bucket and also reports progress and state.
            Files.copy(new File(srcPath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = "https://" + bucket + ".cos." + region + ".myqcloud.com/" + key;
            resultListener.onSuccess(request, result);
        } catch (IOException e) {
            resultListener.onFail(request, new CosXmlClientException(e.getMessage()), null);
        }
    }
}
