/*
 * Serializable holder for a list of consolidated search results together with two totals. The two
 * totals, fullConsolidatedCount and fullCount, are separate ints set independently of the list.
 */
package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;
import java.util.List;

public class LibraryCatalogSearchConsolidatedResultVo implements Serializable {

    private static final long serialVersionUID = -7125347870843723959L;

    /**
     * The list's size is not tied to either count, so it may hold fewer entries than the totals.
     */
    private List<CatalogDocumentConsolidatedVo> results;

    private int fullConsolidatedCount;

    private int fullCount;

    public int getFullConsolidatedCount() {
        return fullConsolidatedCount;
    }

    public void setFullConsolidatedCount(int fullConsolidatedCount) {
        this.fullConsolidatedCount = fullConsolidatedCount;
    }

    public int getFullCount() {
        return fullCount;
    }

    public void setFullCount(int fullCount) {
        this.fullCount = fullCount;
    }

    public List<CatalogDocumentConsolidatedVo> getResults() {
        return results;
    }

    public void setResults(List<CatalogDocumentConsolidatedVo> results) {
        this.results = results;
    }
}
