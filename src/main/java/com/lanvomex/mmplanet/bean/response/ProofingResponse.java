/*
 * Holds a list of proofing ids.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class ProofingResponse {
    /**
     * This field has package-private access, unlike the private fields of the sibling beans.
     */
    List<String> proofingIds;

    public List<String> getProofingIds() {
        return proofingIds;
    }
}
