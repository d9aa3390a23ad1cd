package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;

public class CatalogDocumentConsolidatedVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String newDocId;

    private String longName;

    private String shortName;

    public String getNewDocId() {
        return newDocId;
    }

    public void setNewDocId(String newDocId) {
        this.newDocId = newDocId;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
