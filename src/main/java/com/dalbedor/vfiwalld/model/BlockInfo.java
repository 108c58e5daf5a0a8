/*
 * Holds one block rule for storage only. It has setters and no getters because
 * BlockInfoStore.append turns it into JSON with Gson, which reads the fields directly. Each field
 * name is therefore a stored JSON key.
 */
package com.dalbedor.vfiwalld.model;

import java.util.UUID;

/** A block rule, as BatchActivity.toBlockInfo makes it. */
public class BlockInfo {
    private UUID id;
    private String ruleName;
    private boolean enable;
    private boolean allowIntra;
    private String[] domains;
    private String[] ports;
    /**
     * The key written is protocalType, spelled as here. BatchActivityTest reads stored rules by
     * these field names, so renaming any field changes the saved JSON.
     */
    private String protocalType;
    private String dataType;
    private String[] pkgNames;
    private String[] uids;
    private long timestamp;

    public void setId(UUID id) {
        this.id = id;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setAllowIntra(boolean allowIntra) {
        this.allowIntra = allowIntra;
    }

    public void setDomains(String[] domains) {
        this.domains = domains;
    }

    public void setPorts(String[] ports) {
        this.ports = ports;
    }

    public void setProtocalType(String protocalType) {
        this.protocalType = protocalType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setPkgNames(String[] pkgNames) {
        this.pkgNames = pkgNames;
    }

    public void setUids(String[] uids) {
        this.uids = uids;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
