/*
 * Plain data holder for one deep-link seed's id, name and value.
 */
package com.samsung.common.deeplink.common;

public class DeepLinkSeed {

    public String seedId;
    public String seedName;
    public String seedValue;
}
