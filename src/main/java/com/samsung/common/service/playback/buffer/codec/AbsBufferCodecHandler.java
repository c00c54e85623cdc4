/*
 * Shared base for buffer codec handlers, where the codec chosen by the subclass drives both header
 * scanning and silent padding. The codec is built once in the constructor and kept in audioCodec.
 * skipMediaRawData asks it where a header starts and hands the bytes from there to the caller's
 * writer. fillSilentPadding writes the codec's frame data into a file at an offset. The callback
 * is told when a scan ends without finding a header.
 */
package com.samsung.common.service.playback.buffer.codec;

import com.samsung.common.service.playback.codec.IAudioCodec;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbsBufferCodecHandler implements IBufferCodecHandler {
	private static final String logTag = AbsBufferCodecHandler.class.getSimpleName();

	protected IAudioCodec audioCodec;
	protected IBufferCodecCallback callback;
	
	/**
	 * createCodec runs here, before any subclass field initializers, so an implementation must not
	 * depend on subclass fields; the shown ones only construct a new codec.
	 */
	public AbsBufferCodecHandler(){
		audioCodec = createCodec();
	}

	abstract public IAudioCodec createCodec();
	
	@Override
	public IAudioCodec getAudioCodec() {
		return audioCodec;
	}
	
	@Override
	public boolean fillSilentPadding(String filePath, int offset, int padingSize, long readPosition) {
		boolean result = false;
		OutputStream stream = null;
		
		MLog.startProfiling(logTag + filePath);
		
		// Frames are requested with a 32768-byte buffer; a codec that returns null (M4ACodec
		// always does) makes the method return false without opening the file.
		IAudioCodec.AudioFrames audioFrames = audioCodec.readFrames(readPosition, 32768);
		
		if (audioFrames == null) {
			MLog.error(logTag, "fillSilentPadding", "frames null!");
		} else {
			byte[] paddingData = audioFrames.getData();
			
			int writtenSize = 0;

			try {
				stream = IOUtils.openOutputStreamAtOffset(filePath, offset);
				// The whole frame array is written on each pass; e.g. padingSize 8192 with a
				// 4096-byte array gives two writes, writtenSize 8192 and result true, while
				// padingSize 0 skips the loop and also returns true.
				while (writtenSize < padingSize) {
					if (padingSize - writtenSize < paddingData.length) {
						stream.write(paddingData);
						result = true;
						break;
					} else {
						stream.write(paddingData);
						writtenSize += paddingData.length;
					}
				}
				if (writtenSize == padingSize) {
					result = true;
				}
	
			} catch (IOException ioe) {
				MLog.error(logTag, "headerPaddingOutFile", " unexpected IO exception -" + ioe.toString());
			} finally {
				try {
					if ( stream != null ) {
						stream.close();
					}
				} catch ( IOException ioe ) {
					ioe.printStackTrace();
				}
				MLog.endProfiling(logTag + filePath, "byte - " + padingSize + " pading size - " + paddingData.length);
			}
		}
		return result;
	}

	/**
	 * Scans the stream for the first frame header, passes the bytes from the header on to the writer
	 * and returns the number of bytes read.
	 */
	protected int skipMediaRawData(InputStream in, IBufferStreamWriter writer) {
		try{
			MLog.trace(logTag, "skipMediaRawData", "cheking media type start");
			byte[] headerPadding = null;
			if (in != null) {
				
				int endOfByte = -1;
				byte[] nextByte = new byte[1];
				headerPadding = new byte[4];

				int headerIndex = -1;
				int readSize = -1;
				int totalReadSize = 0;
				
				MLog.info(logTag, "skipMediaRawData", "available - "+in.available());
				readSize = in.read(headerPadding);
				
				// An empty stream returns 0 without calling the writer or the callback.
				if( readSize == endOfByte ){
					MLog.error(logTag, "skipMediaRawData", "didn't get first byte!!");
					return 0;
				}

				totalReadSize += readSize;
				
				do {
					headerIndex = audioCodec.findHeaderOffset(headerPadding);
					if ( headerIndex < 0 ){// not found yet
						endOfByte = in.read(nextByte);
						if( endOfByte == -1 ){
							MLog.error(getFormatName(), "skipMediaRawData", "endOfByte!!");
							break;
						}
						// On a miss the window slides forward one byte: the oldest byte drops out
						// and the newly read byte goes at the end.
						headerPadding[0] = headerPadding[1];
						headerPadding[1] = headerPadding[2];
						headerPadding[2] = headerPadding[3];
						headerPadding[3] = nextByte[0];
						
						totalReadSize += 1;
					} else {
						// Only bytes from the header onward go to the writer; e.g. headerIndex 1
						// passes the last three window bytes, and the bytes before it are consumed
						// and dropped.
						writer.write( headerPadding, headerIndex, headerPadding.length - headerIndex, false);
						break;
					}
				} while (true);

				MLog.info(logTag, "skipMediaRawData", "First 4 byte is read. " +readSize+ ", headerIndex - "+ headerIndex+" total len - "+totalReadSize);

				if (headerIndex < 0) {
					MLog.error(logTag, "skipMediaRawData", "can't find header!!");
					if (callback != null) {
						callback.onHeaderNotFound();
					}
				}
				
				// The count includes the window bytes already given to the writer; when no header
				// was found it equals every byte read up to end of stream.
				return totalReadSize;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return 0;
		}
		return 0;
	}

	@Override
	public void setCallback(IBufferCodecCallback callback) {
		this.callback = callback;
	}
}
