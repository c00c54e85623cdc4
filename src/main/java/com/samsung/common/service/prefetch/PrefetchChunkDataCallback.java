/*
 * Unpacks a zip stream of prefetched content and files each entry under its track. Each
 * non-directory entry is read fully into memory and its path is split as genre/station/track.ext.
 * The track is looked up at the first configured audio quality's bitrate. An aac or m4a entry
 * replaces any existing prefetch record for that track and is saved through the inventory as
 * ready. A jpg entry is written to the image loader's disk cache under the track's image URL.
 * After the last entry, the genre is marked prefetched, and the stream is closed in finally.
 */
package com.samsung.common.service.prefetch;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.constant.AppConstants;
import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.StationTrackDAO;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkLruDiskCache;
import com.samsung.radio.MilkApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PrefetchChunkDataCallback {

    private static final String TAG = PrefetchChunkDataCallback.class.getSimpleName();

    public void handleChunkData(InputStream in) throws Exception {
        ZipInputStream zis = null;
        String genreId = null;
        MLog.startProfiling("handleHttpResponse");

        // Created before the try block, so the finally clause can always close it without a null
        // check.
        zis = new ZipInputStream(new BufferedInputStream(in));
        try {

            IPrefetchInventory inventory = PrefetchFactory.getInventory(MilkApplication.getContext());
            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                if(!entry.isDirectory()) { 
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each buffer holds exactly one file.
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = zis.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }

                    String path = entry.getName();
                    byte[] chunkData = output.toByteArray();
                    // genre/station/song.m4a
                    String[] fileds = path.split("/");

                    // Paths without exactly three segments, such as "station/song.m4a", are
                    // skipped with no log.
                    if (fileds.length == 3) {
                        try {
                            // Overwritten by every three-part entry, so the last one wins. It is
                            // set even when the track lookup below fails.
                            genreId = fileds[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String stationId = fileds[1];
                        String fileName = fileds[2];

                        // "123.m4a" gives ["123","m4a"]; a name with extra dots, such as
                        // "a.b.m4a", has three parts and is skipped.
                        String[] nameFileds = fileName.split("\\.");

                        if (nameFileds.length == 2) {
                            String trackId = nameFileds[0];
                            String fileType = nameFileds[1];

                            // Get track
                            Track track = StationTrackDAO.getInstance().getTrackWithBitrate(trackId, stationId,
                                    AppConstants.audioQualities[0].getBitrateShort());
                            // An entry whose track is missing from the station track table is
                            // logged and dropped; the loop continues.
                            if (track != null) {
                                if (fileType.equalsIgnoreCase("aac") || fileType.equalsIgnoreCase("m4a")) {
                                    MLog.startProfiling("handleHttpResponse_saveTrack");

                                    // Deleting the old record first means the save below replaces
                                    // it rather than sitting beside it.
                                    if (inventory.getPrefetchInfo(stationId, trackId, track.getBitrate()) != null) {
                                        MLog.startProfiling("handleHttpResponse_saveTrack_deleteprefetchfirst");
                                        inventory.deletePrefetch(stationId, trackId, track.getBitrate());
                                    }
                                    PrefetchInfo info = PrefetchInfo.createInfo(track.getStationId(), track.getTrackId(),
                                            track.getBitrate());
                                    // Zero start and length values mark the record as a whole
                                    // file, not a byte range.
                                    info.setStartAndLength(0, 0, 0, 0);
                                    MLog.startProfiling("handleHttpResponse_saveTrack_updateprefetch");
                                    // Writes the whole buffer in one call, with ready set to true,
                                    // so the record is complete as soon as it is stored.
                                    inventory.savePrefetchData(info, output, 0, output.size(), true);
                                    MLog.endProfiling("handleHttpResponse_saveTrack_updateprefetch", "done");
                                    MLog.endProfiling("handleHttpResponse_saveTrack", "done");
                                } else if (fileType.equalsIgnoreCase("jpg")) {
                                    String url = track.getImageUrl();

                                    MLog.startProfiling("handleHttpResponse_saveCoverArt");
                                    // Cover art is keyed by the track's image URL; without one,
                                    // the image bytes are discarded.
                                    if (url != null) {
                                        InputStream is = new ByteArrayInputStream(chunkData);
                                        MilkLruDiskCache imagesCache = ((MilkLruDiskCache)ImageLoader.getInstance().getDiskCache());
                                        imagesCache.save(url, is, null);
                                    }
                                    MLog.endProfiling("handleHttpResponse_saveCoverArt", "done");
                                }
                            } else {
                                MLog.error(TAG, "handleHttpResponse", "queried track is null!!!");
                            }
                        }
                    }
                }
            }

            // The genre is marked once any three-part path was seen, even if no track or image
            // from it was saved.
            if (genreId != null) {
                GenreDAO.getInstance().setPrefetched(genreId, 1);
                MLog.info(TAG, "handleHttpResponse", "genre_id (" + genreId + ") is prefetched");
            }else{
                MLog.error(TAG, "handleHttpResponse", "error while genre prefetching..");
            }
        } catch (InvalidParameterException ex) {
            throw ex;
        } catch (NullPointerException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        } catch (IllegalArgumentException ex) {
            throw ex;
        } finally {
            // An IOException from close is rethrown and, under Java finally semantics, takes the
            // place of any exception already propagating.
            try {
                zis.close();
            } catch (IOException ex) {
                throw ex;
            }
            MLog.endProfiling("handleHttpResponse", "");
        }
    }
}
