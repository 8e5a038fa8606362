// Stand-in for the MagicWindow marketing SDK: plain, nothing active (see README).
package com.zxinsight;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration configuration) {
    }
}
