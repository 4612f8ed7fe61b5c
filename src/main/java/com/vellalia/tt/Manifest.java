/*
 * Exposes a custom permission name as a constant so code can refer to it symbolically.
 */
package com.vellalia.tt;

public final class Manifest {

    public static final class permission {
        public static final String TT_PANGOLIN = "com.huyao.leyo.toutiao001.openadsdk.permission.TT_PANGOLIN";

    }
}
