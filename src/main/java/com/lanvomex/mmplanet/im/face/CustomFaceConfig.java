/*
 * Collects face groups in insertion order through chainable addFaceGroup calls, creating the list
 * on the first add, so getFaceGroups returns null until then.
 */
package com.lanvomex.mmplanet.im.face;

import java.util.ArrayList;
import java.util.List;

public class CustomFaceConfig {

    private List<CustomFaceGroup> mFaceConfigs;

    public CustomFaceConfig addFaceGroup(CustomFaceGroup config) {
        if (mFaceConfigs == null) {
            mFaceConfigs = new ArrayList<>();
        }
        mFaceConfigs.add(config);
        return this;
    }


    public List<CustomFaceGroup> getFaceGroups() {
        return mFaceConfigs;
    }
}
