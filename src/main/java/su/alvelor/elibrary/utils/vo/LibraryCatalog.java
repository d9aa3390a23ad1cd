package su.alvelor.elibrary.utils.vo;

import java.io.Serializable;

public class LibraryCatalog implements Serializable {

    private static final long serialVersionUID = 1L;
}
