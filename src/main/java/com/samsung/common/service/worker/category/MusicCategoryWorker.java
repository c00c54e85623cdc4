/*
 * Downloads the music category list and copies its genre and period lists into local tables before
 * passing the list on. doWork2 requests it through getStoreTransport() on the worker's scheduler.
 * onApiHandled writes the two lists only when responseType is 0, and forwards the model for every
 * response type.
 */
package com.samsung.common.service.worker.category;

import android.content.Context;

import com.samsung.common.model.category.GenreInfo;
import com.samsung.common.model.category.MusicCategoryListInfo;
import com.samsung.common.model.category.YearInfo;
import com.samsung.common.provider.dao.MusicCategoryGenreDAO;
import com.samsung.common.provider.dao.MusicCategoryPeriodDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class MusicCategoryWorker extends BaseWorker<MusicCategoryListInfo> {

    public MusicCategoryWorker(Context context, int ownerId, int requestType, RadioServiceInterface radioServiceInterface) {
        super(context, ownerId, requestType, 11301, radioServiceInterface);
    }

    @Override
    public void doWork2() {
        getStoreTransport().getMusicCategoryList(ownerId, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        // This name is a literal, unlike the detail workers, which derive theirs from
        // getSimpleName.
        return "MusicCategoryWorker";
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseType, MusicCategoryListInfo musicCategoryListInfo, int extra) {
        super.onApiHandled(ownerId, requestType, responseType, musicCategoryListInfo, extra);
        MLog.info("MusicCategoryWorker", "onApiHandled", "responseType : " + responseType);
        switch (responseType) {
            case 0: {
                // musicCategoryListInfo is read only in this branch, so a non-zero response is
                // forwarded without touching either table.
                ArrayList<GenreInfo> genreList = musicCategoryListInfo.getGenreList();
                ArrayList<YearInfo> periodList  = musicCategoryListInfo.getPeriodList();

                // An empty genre table gets a bulk insert. Otherwise the list goes to updateGenres
                // instead of clearing the table first, unlike periods below.
                if(MusicCategoryGenreDAO.getInstance().countAll() == 0){
                    MusicCategoryGenreDAO.getInstance().insertAllInTx(genreList);
                }else{
                    MusicCategoryGenreDAO.getInstance().updateGenres(genreList);
                }
                // Periods are always replaced in full. For example, with 3 stored rows and 5
                // received, the 3 are deleted and the 5 inserted.
                if(MusicCategoryPeriodDAO.getInstance().countAll() == 0){
                    MusicCategoryPeriodDAO.getInstance().insertAllInTx(periodList);
                }else{
                    MusicCategoryPeriodDAO.getInstance().deleteAllRows();
                    MusicCategoryPeriodDAO.getInstance().insertAllInTx(periodList);
                }
                break;
            }
            default: {
                break;
            }
        }
        // The first argument is responseType, as in the other workers.
        sendResponse(responseType, musicCategoryListInfo, new Object[0]);
    }
}
