/*
 * Empty base class that PpmtController extends; it declares no members.
 */
package com.samsung.common.ppmt;

public class PpmtConstants {
}
