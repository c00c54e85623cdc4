/*
 * Empty marker type under which ManagerFactory stores FavoriteManager.
 */
package com.samsung.common.service.manager;

public interface IFavoriteManager {
}
