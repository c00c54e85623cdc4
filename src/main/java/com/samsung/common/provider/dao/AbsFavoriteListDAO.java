package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.samsung.common.model.favorite.FavoriteList;

import java.util.List;

/**
 * 즐겨찾기 목록 내용을 갖고 있는 테이블에 대한 DAO 클래스<br>
 */
public abstract class AbsFavoriteListDAO
	extends BaseDAO
{
	public abstract int deleteFavorites(List<String> favoriteIds);

	public abstract void reload();

	public abstract void notifyChanged();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ContentValues toContentValues(Object object)
	{
		// The cast assumes every object stored through this DAO is a FavoriteList; any other type
		// throws ClassCastException here.
		return favoriteToContentValues((FavoriteList) object);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object fromCursor(final Cursor cursor)
	{
		return favoriteFromCursor(cursor);
	}

	/**
	 * Transforms given favorite into {@link ContentValues}.
	 * 
	 * @param favorite
	 *            {@link FavoriteList} to transform into
	 *            {@link ContentValues}.
	 * @return {@link ContentValues} for the given favorite list.
	 */
	protected ContentValues favoriteToContentValues(final FavoriteList favorite)
	{
		ContentValues cv = new ContentValues();

		cv.put("favorite_id", favorite.getId());
		cv.put("favorite_title", favorite.getTitle());
		cv.put("favorite_subtitle", favorite.getSubTitle());
		cv.put("favorite_thumb_img_url", favorite.getThumbImgUrl());
		// Stored as an Integer column, so the explicit flag round-trips as a number rather than
		// text.
		cv.put("favorite_explicit", Integer.valueOf(favorite.getExplicit()));
		cv.put("favorite_latest_update_date", favorite.getLatestUpdateDate());
		return cv;
	}

	/**
	 * Models a {@link FavoriteList} from a {@link Cursor cursor}.
	 * 
	 * @param cursor
	 *            Cursor from where favorite should be created.
	 * @return The Favorite list obtained from the cursor.
	 */
	protected FavoriteList favoriteFromCursor(final Cursor cursor)
	{
		return FavoriteList.createFavoriteObjectFromFavoriteDAOCursor(cursor);
	}

	/**
	 * Checks whether a favorite with the given id is stored in the database.
	 * 
	 * @return true if at least one matching row exists.
	 */
	public boolean isFavorite(String id)
	{
		// String.valueOf turns a null id into the text "null", which is then quoted, so a null id
		// matches only a row whose id is literally that text.
		final String cond = "favorite_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
		// True when one or more rows match; duplicates do not change the result.
		return (countWhere(cond) > 0);
	}

}
