/*
 * Pairs a LibraryCatalog with the list of CatalogDocumentVo documents under it, as a serializable
 * value. Equality rests only on catalog and uses LibraryCatalog's own equals. So two instances
 * with the same catalog but different subDocs are equal.
 */
package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;
import java.util.List;

public class LibraryCatalogConsolidatedVo implements Serializable {

    private static final long serialVersionUID = -6391697499003481844L;

    private LibraryCatalog catalog;

    private List<CatalogDocumentVo> subDocs;

    public LibraryCatalog getCatalog() {
        return catalog;
    }

    public void setCatalog(LibraryCatalog catalog) {
        this.catalog = catalog;
    }

    public List<CatalogDocumentVo> getSubDocs() {
        return subDocs;
    }

    public void setSubDocs(List<CatalogDocumentVo> subDocs) {
        this.subDocs = subDocs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LibraryCatalogConsolidatedVo that = (LibraryCatalogConsolidatedVo) o;

        if (catalog != null ? !catalog.equals(that.catalog) : that.catalog != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the hash of catalog, or 0 when catalog is null, to match equals.
        return catalog != null ? catalog.hashCode() : 0;
    }
}
