/*
 * Base for downloadable items; the manager requests whatever URL getUrl returns.
 */
package com.samsung.common.service.download;

public abstract class Downloadable 
{
    public abstract String getUrl();
}
