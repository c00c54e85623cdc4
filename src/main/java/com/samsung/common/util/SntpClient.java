/*
 * Queries an NTP server over UDP and keeps a corrected time. requestTime sends a 48-byte client
 * packet whose transmit field holds the local clock, waits for the reply, and derives a clock
 * offset from the server's originate, receive and transmit timestamps. The result is a pair:
 * ntpTime in epoch milliseconds, and ntpTimeReference, the SystemClock.elapsedRealtime reading
 * when the reply arrived. Adding the time elapsed since that reading carries ntpTime forward.
 * Fields are assigned only on success, so the getters return 0 before the first success, and a
 * failed request keeps earlier values.
 */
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
     * Returns true only after a reply arrived and the fields were updated. timeout is the socket
     * read timeout in milliseconds. A reply that misses it raises SocketTimeoutException, which is
     * caught below and gives false. Per java.net, 0 waits without limit.
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket datagramSocket = null;
        try {
            DatagramSocket socket = new DatagramSocket();
            try {
                socket.setSoTimeout(timeout);
                InetAddress address = InetAddress.getByName(host);
                byte[] buffer = new byte[48];
                // Port 123 is the standard NTP port. The same buffer is reused to receive the
                // reply.
                DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length, address, 123);
                // LI = 0, version 3, mode 3 (client)
                buffer[0] = (byte) 27;
                long currentTimeMillis = System.currentTimeMillis();
                // The monotonic clock is read next to the wall clock so the round trip is measured
                // without being affected by wall-clock changes.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                writeTimestamp(buffer, 40, currentTimeMillis);
                socket.send(datagramPacket);
                socket.receive(new DatagramPacket(buffer, buffer.length));
                long responseTicks = SystemClock.elapsedRealtime();
                // Turns the start tick into the round-trip duration and advances the wall-clock
                // send time by it, giving the local time at the reply.
                elapsedRealtime = responseTicks - elapsedRealtime;
                currentTimeMillis += elapsedRealtime;
                // The server copies the request's transmit timestamp into the originate field, so
                // this is the value written at offset 40 above.
                long originateTime = readTimestamp(buffer, 24);
                long receiveTime = readTimestamp(buffer, 32);
                // Example: sent at 1000 with a round trip of 100 gives a local reply time of 1100.
                // Server receive 1550 and transmit 1560 give an offset of ((1550 - 1000) + (1560 -
                // 1100)) / 2 = 505, so ntpTime is 1605.
                long transmitTime = readTimestamp(buffer, 40);
                // response time corrected by the average clock offset between client and server
                this.ntpTime = currentTimeMillis + ((receiveTime - originateTime) + (transmitTime - currentTimeMillis)) / 2;
                this.ntpTimeReference = responseTicks;
                // Round trip minus the server's processing time. With the numbers above this is
                // 100 - 10 = 90.
                this.roundTripDelay = (elapsedRealtime - (transmitTime - receiveTime));
                if (socket != null) {
                    socket.close();
                }
                return true;
            } catch (Exception e) {
                // Any Exception after the socket is open, such as an unknown host, a send failure
                // or a timeout, closes the socket and reports false.
                datagramSocket = socket;
                MLog.debug(TAG, "request time failed: ", e.toString());
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                return false;
            } catch (Throwable th) {
                // Throwables that are not Exceptions still close the socket, but they are rethrown
                // to the caller.
                datagramSocket = socket;
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                throw th;
            }
        } catch (Exception e2) {
            // Reached when the socket itself cannot be created, so datagramSocket is still null
            // here.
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
    private long readUnsignedInt(byte[] buffer, int offset) {
        // Java bytes are signed, so each negative byte is mapped back into 0-255. For example, -1
        // becomes (-1 & 127) + 128 = 255.
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];
        if ((b0 & 128) == 128) {
            b0 = (b0 & 127) + 128;
        }
        long value = ((long) b0) << 24;
        if ((b1 & 128) == 128) {
            b1 = (b1 & 127) + 128;
        }
        value += ((long) b1) << 16;
        if ((b2 & 128) == 128) {
            b2 = (b2 & 127) + 128;
        }
        value += ((long) b2) << 8;
        if ((b3 & 128) == 128) {
            b3 = (b3 & 127) + 128;
        }
        return value + ((long) b3);
    }

    // converts an NTP timestamp (seconds since 1900 plus 32-bit fraction) to epoch milliseconds
    private long readTimestamp(byte[] buffer, int offset) {
        // 2208988800 is the number of seconds from 1900 to 1970. The fraction is scaled by 1000 /
        // 2^32, so 2^31 gives 500 ms, and sub-millisecond parts are truncated.
        return (readUnsignedInt(buffer, offset) - 2208988800L) * 1000 + (readUnsignedInt(buffer, offset + 4) * 1000) / 4294967296L;
    }

    /**
     * Writes time (epoch ms) as 8 big-endian bytes at offset: 4 bytes of seconds since 1900, then 3
     * bytes of fraction.
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        // Example: 1500 ms gives 1 second, a 500 ms remainder and a fraction of 2^31, whose top
        // byte is 0x80.
        long seconds = time / 1000;
        long ntpSeconds = seconds + 2208988800L;
        int nextOffset = offset + 1;
        buffer[offset] = (byte) ((int) (ntpSeconds >> 24));
        offset = nextOffset + 1;
        buffer[nextOffset] = (byte) ((int) (ntpSeconds >> 16));
        nextOffset = offset + 1;
        buffer[offset] = (byte) ((int) (ntpSeconds >> 8));
        offset = nextOffset + 1;
        buffer[nextOffset] = (byte) ((int) (ntpSeconds >> 0));
        time -= 1000 * seconds;
        long fraction = (time * 4294967296L) / 1000;
        nextOffset = offset + 1;
        buffer[offset] = (byte) ((int) (fraction >> 24));
        offset = nextOffset + 1;
        buffer[nextOffset] = (byte) ((int) (fraction >> 16));
        int lastOffset = offset + 1;
        buffer[offset] = (byte) ((int) (fraction >> 8));
        // The last fraction byte gets a random value instead of time data.
        buffer[lastOffset] = (byte) ((int) (Math.random() * 255.0d));
    }
}
