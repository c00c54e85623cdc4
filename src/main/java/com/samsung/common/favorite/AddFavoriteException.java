/*
 * Checked exception type with no fields or methods beyond those inherited from Exception.
 */
package com.samsung.common.favorite;

public class AddFavoriteException extends Exception  {
}
