/* Stand-in for the Tencent COS SDK (cloud upload): stores the file under a local folder and answers its URL. */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
