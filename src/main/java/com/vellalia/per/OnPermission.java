package com.vellalia.per;

import java.util.List;

public interface OnPermission {
    /**
     * @param granted the permissions granted
     * @param isAll   true when every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the permissions denied
     * @param never   true when the user chose not to be asked again for one of them
     */
    void noPermission(List<String> denied, boolean never);
}
