package com.samsung.common.model.store;

import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.report.ReportPlayHistory;

import java.util.ArrayList;

/**
 * Report protocol Info structure.
 */
public class ReportInfo {
    /**
     * Stays null until the first report is added, so an instance with no reports holds no list.
     */
    ArrayList<ReportPlayHistory> reportList;
    
    /**
     * Add report info. The parameter should not be null
     * @param rph report info
     */
    public void addReport(ReportPlayHistory rph) {
        // Lazily creates the list on first add.
        if (null == reportList) {
            reportList = new ArrayList<ReportPlayHistory> ();
        }
        
        reportList.add(rph);
    }
    
    /**
     * Add Report
     * @param rphList {@link PlayHistory} info array to convert to {@link ReportPlayHistory}
     */
    public void setAddReport(ArrayList<PlayHistory> rphList) {
        // Null or empty input leaves the report list untouched.
        if (null == rphList || 0 == rphList.size()) {
            return;
        }
        
        for (PlayHistory tph : rphList) {
            addReport(new ReportPlayHistory(tph));
        }        
    }
    
    /**
     * Delete Report
     * @param rphList {@link PlayHistory} info array to convert to {@link ReportPlayHistory}
     */
    public void setDeleteReport(ArrayList<PlayHistory> rphList) {
        if (null == rphList || 0 == rphList.size()) {
            return;
        }
        
        for (PlayHistory tph : rphList) {
            // Only the date stamp, station id and track id are carried over.
            addReport(new ReportPlayHistory(tph.getDateStamp(), 
                    tph.getStationId(), tph.getTrackId()));
        }        
    }
}
