/*
 * Reads the category year table, where each year row belongs to a period that has both a name and
 * an id. getPeriodList lists the distinct period names. getYearInfoList expands a period by name,
 * and getYearNames does so by id; getYearInfoById fetches a single year. Each method returns null
 * instead of an empty result when nothing matches.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.model.category.YearInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryPeriodResolver extends RadioMediaStore.MusicCategoryYear {

   public static ArrayList<String> getPeriodList(Context context) {
       Uri uri;
       Cursor cursor = null;
       ArrayList<String> periodList = new ArrayList<String>();

       String[] columns = { "year_period_name" };

       uri = RadioMediaStore.MusicCategoryYear.getContentUri();
       // The always-true condition carries a GROUP BY, giving one row per period name, sorted by
       // name in descending order.
       cursor = context.getContentResolver().query(uri, columns, "(0==0) GROUP BY (year_period_name)", null, "year_period_name" + " DESC");

       // There is no try/catch here, so query exceptions propagate; a null cursor or zero rows
       // yields null.
       if(cursor != null) {
           if(cursor.getCount() == 0) {
               cursor.close();
               periodList = null;
           } else {
               cursor.moveToFirst();
               do{
                   String period = cursor.getString(cursor.getColumnIndex("year_period_name"));
                   MLog.debug("MusicCategoryPeriodResolver","getPeriodList","period : "  + period);
                   periodList.add(period);
               }while(cursor.moveToNext());
               cursor.close();
           }
       } else {
           periodList = null;
       }
       return periodList;

    }

    public static List<YearInfo> getYearInfoList(Context context, String periodName) {
        Uri uri;
        Cursor cursor = null;
        List<YearInfo> yearInfoList = new ArrayList<YearInfo>();
        String[] selectionArgs = { periodName };
        uri = RadioMediaStore.MusicCategoryYear.getContentUri();
        // Selects years by period name, sorted by year_name in descending order; query exceptions
        // propagate.
        cursor = context.getContentResolver().query(uri, null, "year_period_name" + " = ?", selectionArgs, "year_name" + " DESC");

        if(cursor != null) {
            if(cursor.getCount() == 0) {
                cursor.close();
                yearInfoList = null;
            } else {
                cursor.moveToFirst();
                do{
                    // The constructor receives five columns in this order: period id, year id,
                    // year name, period name and image URL.
                    YearInfo info = new YearInfo(cursor.getString(cursor.getColumnIndex("year_period_id")), cursor.getString(cursor.getColumnIndex("year_id")), cursor.getString(cursor.getColumnIndex("year_name")),  cursor.getString(cursor.getColumnIndex("year_period_name")), cursor.getString(cursor.getColumnIndex("year_image_url")));
                    yearInfoList.add(info);
                }while(cursor.moveToNext());
                cursor.close();
            }
        } else {
            yearInfoList = null;
        }
        return yearInfoList;
    }

    /**
     * Returns the first row for yearId, built by createPeriodInfoFromDAOCusror; returns null when
     * no row is found or the query fails.
     */
    public static YearInfo getYearInfoById(Context context, String yearId) {
        Uri uri = null;
        Cursor cursor = null;
        YearInfo yearInfo = null;

        String[] selectionArgs = { yearId };

        try{
            uri = RadioMediaStore.MusicCategoryYear.getContentUri();
            cursor = context.getContentResolver().query(uri, null, "year_id" + " = ?", selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if( cursor != null ){
                cursor.close();
                cursor = null;
            }
        }
        if( cursor == null)
        {
            MLog.info("MusicCategoryPeriodResolver", "getSelectedGenres", "cursor is null");
        }else if(cursor.getCount() == 0)
        {
            cursor.close();
            MLog.info("MusicCategoryPeriodResolver", "getSelectedGenres", "cursor count 0");
        }else
        {
            if(cursor.moveToFirst()){
                yearInfo = YearInfo.createPeriodInfoFromDAOCusror(cursor);
            }
            cursor.close();
        }
        return yearInfo;
    }

    /**
     * Keyed by period id rather than name. Returns the year names in the provider's default order,
     * with no sort applied, or null when none are found or the query fails.
     */
    public static String[] getYearNames(Context context, String periodId) {
        Uri uri = null;
        Cursor cursor = null;
        String[] yearNames = null;
        String[] selectionArgs = { periodId };

        try{
            uri = RadioMediaStore.MusicCategoryYear.getContentUri();
            cursor = context.getContentResolver().query(uri, null, "year_period_id" + " = ?", selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if( cursor != null ){
                cursor.close();
                cursor = null;
            }
        }
        if( cursor == null)
        {
            MLog.info("MusicCategoryPeriodResolver", "getSelectedGenres", "cursor is null");
        }else if(cursor.getCount() == 0)
        {
            cursor.close();
            MLog.info("MusicCategoryPeriodResolver", "getSelectedGenres", "cursor count 0");
        }else
        {
            // The array is sized from the row count, and since count is above zero moveToFirst
            // succeeds, so every slot is filled in cursor order.
            yearNames = new String[cursor.getCount()];
            int i = 0;
            if(cursor.moveToFirst()){
                do{
                    YearInfo info = YearInfo.createPeriodInfoFromDAOCusror(cursor);
                    yearNames[i] = info.getYearName();
                    i++;
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return yearNames;


    }
}
