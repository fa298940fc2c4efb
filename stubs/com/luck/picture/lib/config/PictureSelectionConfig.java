/* Stand-in for PictureSelector 2.x's PictureSelectionConfig, which the served v3 lacks: the static image engine. */
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionConfig {
    public static ImageEngine imageEngine;
}
