package com.samsung.common.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

    private static final String TAG = SntpClient.class.getSimpleName();
    private long ntpTime;
    private long ntpTimeReference;
    private long roundTripDelay;

    /**
     * Sends one client request to port 123 on the host and on success stores the estimated server
     * time, the elapsed-realtime tick it applies to, and the round-trip delay. Returns false on
     * any failure, and the stored values stay as they were.
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket datagramSocket = null;
        try {
            DatagramSocket datagramSocket2 = new DatagramSocket();
            try {
                datagramSocket2.setSoTimeout(timeout);
                InetAddress byName = InetAddress.getByName(host);
                byte[] buffer = new byte[48];
                DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length, byName, 123);
                // LI = 0, version 3, mode 3 (client)
                buffer[0] = (byte) 27;
                long currentTimeMillis = System.currentTimeMillis();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The transmit field at offset 40 holds the local send time. A server copies this
                // into the originate field at offset 24, which the offset math below reads back.
                writeTimestamp(buffer, 40, currentTimeMillis);
                datagramSocket2.send(datagramPacket);
                datagramSocket2.receive(new DatagramPacket(buffer, buffer.length));
                long responseTicks = SystemClock.elapsedRealtime();
                // This becomes the round-trip time measured on the monotonic clock, so a
                // wall-clock change during the request does not skew it.
                elapsedRealtime = responseTicks - elapsedRealtime;
                // Local wall-clock time at the moment the response arrived, derived as send time
                // plus the measured round trip.
                currentTimeMillis += elapsedRealtime;
                long readTimestamp = readTimestamp(buffer, 24);
                long readTimestamp2 = readTimestamp(buffer, 32);
                long readTimestamp3 = readTimestamp(buffer, 40);
                // response time corrected by the average clock offset between client and server
                this.ntpTime = currentTimeMillis + ((readTimestamp2 - readTimestamp) + (readTimestamp3 - currentTimeMillis)) / 2;
                // ntpTime is valid at this tick. Callers add (elapsedRealtime() - reference) to
                // get the current time.
                this.ntpTimeReference = responseTicks;
                // Round trip minus the server's processing time (transmit minus receive). For
                // example, 120 ms total with 20 ms spent at the server gives 100 ms.
                this.roundTripDelay = (elapsedRealtime - (readTimestamp3 - readTimestamp2));
                if (datagramSocket2 != null) {
                    datagramSocket2.close();
                }
                return true;
            } catch (Exception e) {
                datagramSocket = datagramSocket2;
                MLog.debug(TAG, "request time failed: ", e.toString());
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                return false;
            } catch (Throwable th) {
                datagramSocket = datagramSocket2;
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                throw th;
            }
        } catch (Exception e2) {
            MLog.debug(TAG, "request time failed: ", e2.toString());
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            return false;
        }
    }

    public long getNtpTime() {
        return this.ntpTime;
    }

    public long getNtpTimeReference() {
        return this.ntpTimeReference;
    }

    // reads a big-endian unsigned 32-bit value
    private long readUnsignedInt(byte[] bArr, int i) {
        // Java bytes are signed, so each value is first read as -128..127 and then mapped back to
        // 0..255.
        int i2 = bArr[i];
        int i3 = bArr[i + 1];
        int i4 = bArr[i + 2];
        int i5 = bArr[i + 3];
        if ((i2 & 128) == 128) {
            i2 = (i2 & 127) + 128;
        }
        long j = ((long) i2) << 24;
        if ((i3 & 128) == 128) {
            i3 = (i3 & 127) + 128;
        }
        j += ((long) i3) << 16;
        if ((i4 & 128) == 128) {
            i4 = (i4 & 127) + 128;
        }
        j += ((long) i4) << 8;
        if ((i5 & 128) == 128) {
            i5 = (i5 & 127) + 128;
        }
        return j + ((long) i5);
    }

    // converts an NTP timestamp (seconds since 1900 plus 32-bit fraction) to epoch milliseconds
    private long readTimestamp(byte[] bArr, int i) {
        // Subtracting 2208988800 seconds moves from the 1900 epoch to 1970. The fraction is scaled
        // by 1000/2^32, so 0x80000000 gives 500 ms.
        return (readUnsignedInt(bArr, i) - 2208988800L) * 1000 + (readUnsignedInt(bArr, i + 4) * 1000) / 4294967296L;
    }

    /**
     * Writes j (epoch ms) as 8 big-endian bytes at offset i: 4 bytes of seconds since 1900, then 3
     * bytes of fraction.
     */
    private void writeTimestamp(byte[] bArr, int i, long j) {
        long j2 = j / 1000;
        long j3 = j2 + 2208988800L;
        int i2 = i + 1;
        bArr[i] = (byte) ((int) (j3 >> 24));
        i = i2 + 1;
        bArr[i2] = (byte) ((int) (j3 >> 16));
        i2 = i + 1;
        bArr[i] = (byte) ((int) (j3 >> 8));
        i = i2 + 1;
        bArr[i2] = (byte) ((int) (j3 >> 0));
        j -= 1000 * j2;
        // The millisecond remainder is converted to a 2^32 fraction, so 500 ms becomes 0x80000000.
        long j4 = (j * 4294967296L) / 1000;
        i2 = i + 1;
        bArr[i] = (byte) ((int) (j4 >> 24));
        i = i2 + 1;
        bArr[i2] = (byte) ((int) (j4 >> 16));
        int i3 = i + 1;
        bArr[i] = (byte) ((int) (j4 >> 8));
        // The lowest fraction byte is filled with a random value instead of the computed one.
        bArr[i3] = (byte) ((int) (Math.random() * 255.0d));
    }
}
