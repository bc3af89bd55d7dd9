/*
 * Two distinct integer keys that tell treasure state and statistics state apart.
 */
package com.alritec.cubicscube3dfullhd.cloud;

public class GoogleCloudInfo {
    public static final int TREASURE_STATE_KEY = 0;

    public static final int STATISTICS_STATE_KEY = 1;

}
