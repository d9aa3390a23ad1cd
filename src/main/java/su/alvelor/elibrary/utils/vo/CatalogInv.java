/*
 * Serializable value object for one inventory entry of a catalog document. It carries the
 * document's old id, its own old id, a count, a date, an AccessibleStatus and several string
 * fields that are passed through as given. Identity rests on the string id alone, because equals
 * and hashCode both look only at id. So two entries with the same id but different counts or
 * statuses compare equal and collapse to one in a HashSet.
 */
package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;
import java.util.Date;

public class CatalogInv implements Serializable {

    private static final long serialVersionUID = 6991821080607808862L;

    private String id;

    private long oldDocId;

    private String sigla;

    private String t090e;

    private String t876c;

    private String t876p;

    private long oldInvId;

    private int count;

    private String siglaFull;

    /**
     * The Date is stored by reference, and the getter returns that same object, so a caller who
     * changes it changes this entry.
     */
    private Date actualDate;

    private AccessibleStatus accessibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getOldDocId() {
        return oldDocId;
    }

    public void setOldDocId(long oldDocId) {
        this.oldDocId = oldDocId;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public String getT090e() {
        return t090e;
    }

    public void setT090e(String t090e) {
        this.t090e = t090e;
    }

    public String getT876c() {
        return t876c;
    }

    public void setT876c(String t876c) {
        this.t876c = t876c;
    }

    public String getT876p() {
        return t876p;
    }

    public void setT876p(String t876p) {
        this.t876p = t876p;
    }

    public long getOldInvId() {
        return oldInvId;
    }

    public void setOldInvId(long oldInvId) {
        this.oldInvId = oldInvId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSiglaFull() {
        return siglaFull;
    }

    public void setSiglaFull(String siglaFull) {
        this.siglaFull = siglaFull;
    }

    public Date getActualDate() {
        return actualDate;
    }

    public void setActualDate(Date actualDate) {
        this.actualDate = actualDate;
    }

    public AccessibleStatus getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(AccessibleStatus accessibility) {
        this.accessibility = accessibility;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CatalogInv that = (CatalogInv) o;

        // The comparison handles null: two entries with null ids are equal, and an entry with a
        // null id never equals one with a non-null id.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps the hash consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
