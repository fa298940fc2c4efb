/* Stand-in for the Tencent COS SDK (cloud upload): stores the file under a local folder and answers its URL. */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

public class CosXmlService {
    public final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider provider) {
        this.config = config;
    }
}
