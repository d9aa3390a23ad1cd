package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;

public class LibraryDepartmentVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The department spinners label each entry with this.
     */
    @Override
    public String toString() {
        return name;
    }
}
