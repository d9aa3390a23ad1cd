/*
 * Serializable value object for one catalog document. It holds an ordering number, an old numeric
 * id and a newer string id, short and long names, a media type, the LibraryCatalog it belongs to,
 * and its CatalogInv entries. It has no logic, and every field is read and set through plain
 * accessors. Unlike CatalogInv and LibraryCatalogConsolidatedVo, it keeps the identity-based
 * equals and hashCode inherited from Object.
 */
package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;
import java.util.List;

public class CatalogDocumentVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class stays
     * compatible. Changing the value makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -1459133371188579103L;

    private int order;

    private long oldDocId;

    private String newDocId;

    private String shortName;

    private String longName;

    private String mediaType;

    private LibraryCatalog catalog;

    private List<CatalogInv> invs;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getOldDocId() {
        return oldDocId;
    }

    public void setOldDocId(long oldDocId) {
        this.oldDocId = oldDocId;
    }

    public String getNewDocId() {
        return newDocId;
    }

    public void setNewDocId(String newDocId) {
        this.newDocId = newDocId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public LibraryCatalog getCatalog() {
        return catalog;
    }

    public void setCatalog(LibraryCatalog catalog) {
        this.catalog = catalog;
    }

    public List<CatalogInv> getInvs() {
        return invs;
    }

    public void setInvs(List<CatalogInv> invs) {
        this.invs = invs;
    }
}
