/*
 * Gives a fixed version number, 1.4, from a static method.
 */
package com.samsung.common.service;

public class Build {
    public static class Version { 
        public static double getVersion() {
            return 1.4;
        }
    }
}
