/*
 * Enumerates user roles, each with a lowercase string key and a readable description.
 */
package su.alvelor.elibrary.utils.vo.auth;

public enum Role {
    DEFAULT("default", "Роль назначаемая по-умолчанию"), SOUNB_EMPLOYEE("sounb_employee", "Работник СОУНБ");

    private String name;

    private String description;

    Role(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the key rather than the constant name, so String.valueOf(SOUNB_EMPLOYEE) gives
     * "sounb_employee".
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Matches the key exactly and case-sensitively. Unknown or null input returns null; for
     * example, "DEFAULT" returns null.
     */
    public static Role fromString(String roleName) {
        for (Role role : values()) {
            if (role.name.equals(roleName)) {
                return role;
            }
        }
        return null;
    }
}
