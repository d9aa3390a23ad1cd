/*
 * Serializable holder that pairs a list of CatalogDocumentVo results with a total count. It can be
 * built empty and filled through setters, or filled in one step by the two-argument constructor.
 */
package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;
import java.util.List;

public class LibraryCatalogSearchResultVo implements Serializable {

    private static final long serialVersionUID = 3156534932060379151L;

    private List<CatalogDocumentVo> results;

    private int fullCount;

    public LibraryCatalogSearchResultVo() {
    }

    /**
     * The list is stored by reference, so later changes to it show through getResults.
     */
    public LibraryCatalogSearchResultVo(int fullCount, List<CatalogDocumentVo> results) {
        this.fullCount = fullCount;
        this.results = results;
    }

    public int getFullCount() {
        return fullCount;
    }

    public void setFullCount(int fullCount) {
        this.fullCount = fullCount;
    }

    public List<CatalogDocumentVo> getResults() {
        return results;
    }

    public void setResults(List<CatalogDocumentVo> results) {
        this.results = results;
    }
}
