package com.valrovo.holictennis;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name uses the com.briteren.witfence prefix, not this class's own package.
         */
        public static final String MAPS_RECEIVE="com.briteren.witfence.permission.MAPS_RECEIVE";
    }
}
