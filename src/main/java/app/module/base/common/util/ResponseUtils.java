/*
 * Static helper that turns any object into JSON text through JsonUtils.
 */
package app.module.base.common.util;

import common.json.JsonUtils;

public class ResponseUtils {

    /** The bean as JSON text. */
    public static String readString(Object bean) {
        return JsonUtils.toJson(bean);
    }
}
