/*
 * Reads and updates rows in the category genre table. Genres belong to one of three fixed category
 * names, chosen by categoryType 1, 2 or 3, and each row has a genre_is_selected flag of 1 or 0.
 * selectGenres resets the flag for a whole category and then sets it on the given ids; the readers
 * turn rows into GenreInfo objects through GenreInfo.createGenreInfoFromDAOCusror. List readers
 * return null instead of an empty list when nothing matches.
 */
package com.samsung.common.provider.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.model.category.GenreInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class MusicCategoryGenreResolver extends RadioMediaStore.MusicCategoryGenre {

    public static ArrayList<GenreInfo> getGenreInfoListByCategory(Context context, int categoryType) {
        Uri uri;
        Cursor cursor = null;
        ArrayList<GenreInfo> genreList = new ArrayList<GenreInfo>();

        String[] selectionArgs = null;

        // Maps categoryType to the fixed category name bound to genre_category_name;
        // deselectGenresByCategory repeats this mapping, and the two must stay in step.
        if(categoryType == 1){
            selectionArgs = new String[]{"\uad6d\ub0b4"};
        } else if(categoryType == 2){
            selectionArgs = new String[]{"\ud574\uc678"};
        } else if(categoryType == 3){
            selectionArgs = new String[]{"\uae30\ud0c0"};
        }

        // A failing query is logged and leaves the cursor null, so the method returns null.
        try{
            uri = RadioMediaStore.MusicCategoryGenre.getContentUri();
            cursor = context.getContentResolver().query(uri, null, "genre_category_name" + " = ?", selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if( cursor != null ){
                cursor.close();
                cursor = null;
            }
        }

        if( cursor == null)
        {
            MLog.info("MusicCategoryGenreResolver", "getGenreInfoList", "cursor is null");
            genreList = null;
        }else if(cursor.getCount() == 0)
        {
            cursor.close();
            MLog.info("MusicCategoryGenreResolver", "getGenreInfoList", "cursor count 0");
            genreList = null;
        }else
        {
            // Each row becomes a GenreInfo in the provider's default order, since no sort order is
            // given.
            if(cursor.moveToFirst()){
                do{
                    GenreInfo genreInfo = GenreInfo.createGenreInfoFromDAOCusror(cursor);
                    genreList.add(genreInfo);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return genreList;

    }

    /**
     * Resets every genre of the category to 0, then sets 1 on the given ids. The selection has
     * four placeholders, so genreIds must hold exactly four ids, matched by genre_id in any
     * category. Example: {"10","11","12","13"} leaves just those four selected.
     */
    public static void selectGenres(Context context, String[] genreIds, int categoryType) {
        deselectGenresByCategory(context, categoryType);
        ContentValues values = new ContentValues();
        values.put("genre_is_selected", 1);
        context.getContentResolver().update(RadioMediaStore.MusicCategoryGenre.getContentUri(), values, "genre_id" + "= ? or " + "genre_id" + "= ? or "
                + "genre_id" + "= ? or " + "genre_id" + "= ?", genreIds);
    }

    public static void deselectGenresByCategory(Context context, int categoryType) {
        ContentValues values = new ContentValues();
        values.put("genre_is_selected", 0);

        String[] selectionArgs = null;

        // Same categoryType-to-name mapping as in getGenreInfoListByCategory.
        if(categoryType == 1){
            selectionArgs = new String[]{"\uad6d\ub0b4"};
        } else if(categoryType == 2){
            selectionArgs = new String[]{"\ud574\uc678"};
        } else if(categoryType == 3){
            selectionArgs = new String[]{"\uae30\ud0c0"};
        }
        context.getContentResolver().update(RadioMediaStore.MusicCategoryGenre.getContentUri(), values, "genre_category_name"
                + " = ?", selectionArgs);
    }

    /**
     * Returns rows whose flag is 1 in any category; returns null when none are selected or the
     * query fails.
     */
    public static ArrayList<GenreInfo> getSelectedGenres(Context context){
        Uri uri = null;
        Cursor cursor = null;
        ArrayList<GenreInfo> genreList = null;
        String[] selectionArgs = { "1" };

        try{
            uri = RadioMediaStore.MusicCategoryGenre.getContentUri();
            cursor = context.getContentResolver().query(uri, null, "genre_is_selected" + " = ?", selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if( cursor != null ){
                cursor.close();
                cursor = null;
            }
        }
        if( cursor == null)
        {
            MLog.info("MusicCategoryGenreResolver", "getSelectedGenres", "cursor is null");
            genreList = null;
        }else if(cursor.getCount() == 0)
        {
            cursor.close();
            MLog.info("MusicCategoryGenreResolver", "getSelectedGenres", "cursor count 0");
            genreList = null;
        }else
        {
            // The list is created only once rows exist, so an empty selection surfaces as null.
            genreList = new ArrayList<GenreInfo>();
            if(cursor.moveToFirst()){
                do{
                    GenreInfo genreInfo = GenreInfo.createGenreInfoFromDAOCusror(cursor);
                    genreList.add(genreInfo);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return genreList;
    }

    /**
     * Returns the first row matching genreId as a GenreInfo, or null when no row matches or the
     * query fails.
     */
    public static GenreInfo getGenreInfo(Context context, String genreId){
        Uri uri = null;
        Cursor cursor = null;
        GenreInfo genreInfo = null;
        String[] selectionArgs = { genreId };

        try{
            uri = RadioMediaStore.MusicCategoryGenre.getContentUri();
            cursor = context.getContentResolver().query(uri, null, "genre_id" + " = ?", selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if( cursor != null ){
                cursor.close();
                cursor = null;
            }
        }
        if( cursor == null)
        {
            MLog.info("MusicCategoryGenreResolver", "getSelectedGenres", "cursor is null");
        }else if(cursor.getCount() == 0)
        {
            cursor.close();
            MLog.info("MusicCategoryGenreResolver", "getSelectedGenres", "cursor count 0");
        }else
        {
            if(cursor.moveToFirst()){
                genreInfo = GenreInfo.createGenreInfoFromDAOCusror(cursor);
            }
            cursor.close();
        }

        return genreInfo;
    }

}
