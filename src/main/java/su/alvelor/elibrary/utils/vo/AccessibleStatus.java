/*
 * Lists three availability values that CatalogInv stores in its accessibility field.
 */
package su.alvelor.elibrary.utils.vo;

public enum AccessibleStatus {
    ACCESSIBLE, BUSY, NO_INFORMATION;
}
