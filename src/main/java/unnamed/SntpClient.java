package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client class for retrieving network time.
 */
public class SntpClient {
    private static final String TAG = "SntpClient";

    private static final int NTP_PORT = 123;
    private static final int NTP_MODE = 3;
    private static final int NTP_VERSION = 3;

    // Number of seconds between Jan 1, 1900 and Jan 1, 1970
    // 70 years plus 17 leap days
    private static final long NTP_EPOCH_OFFSET = (70L * 365 + 17) * 24 * 60 * 60;

    // system time computed from NTP server response
    private long ntpTime;

    // value of SystemClock.elapsedRealtime() corresponding to ntpTime
    private long ntpTicks;

    // round trip time in milliseconds
    private long roundTripDelay;

    /**
     * Sends an SNTP request to the given host and processes the response.
     *
     * @param ntpServer host name of the server.
     * @param timeout network timeout in milliseconds.
     * @return true if the transaction was successful.
     */
    public boolean requestTime(String ntpServer, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // receive() throws once timeout milliseconds pass without a reply. That lands in the
            // catch, and the call returns false.
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpServer);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // set mode = 3 (client) and version = 3
            // mode is in low 3 bits of first byte
            // version is in bits 3-5 of first byte
            buffer[0] = NTP_MODE | (NTP_VERSION << 3);

            // get current time and write it to the request packet
            long requestTime = System.currentTimeMillis();
            // The monotonic clock measures the round trip, so a wall-clock change during the
            // request doesn't skew it.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, NTP_TRANSMIT_TIMESTAMP_OFFSET, requestTime);

            socket.send(request);

            // read response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // The response overwrites the request buffer. The server echoes our transmit timestamp
            // back in the originate field.
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Local wall time at the reply is the request wall time plus the monotonic time
            // elapsed.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // extract the results
            long originateTime = readTimestampMillis(buffer, NTP_ORIGIN_TIMESTAMP_OFFSET);
            long receiveTime = readTimestampMillis(buffer, NTP_RECEIVE_TIMESTAMP_OFFSET);
            long transmitTime = readTimestampMillis(buffer, NTP_TRANSMIT_TIMESTAMP_OFFSET);

            /*
             * Local clock offset and round trip delay:
             *
             * offset = ((t1 - t0) + (t2 - t3)) / 2
             * delay = (t3 - t0) - (t2 - t1)
             */
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            // Here t0 = originate, t1 = receive, t2 = transmit and t3 = responseTime. With t0
            // 1000, t1 1600, t2 1610 and t3 1030 ms, offset is (600 + 580) / 2 = 590. With 30 ms
            // elapsed locally, the delay is 30 - 10 = 20.
            ntpTime = responseTime + clockOffset;
            // Pairing ntpTime with ntpTicks lets callers derive the current time later as ntpTime
            // + (elapsedRealtime() - ntpTicks).
            ntpTicks = responseTicks;
            roundTripDelay = (responseTicks - requestTicks) - (transmitTime - receiveTime);

            return true;
        } catch (Exception e) {
            // On failure the fields keep the results of the last successful request, or 0 if none
            // succeeded.
            Log.e(TAG, "request time failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return false;
    }

    /**
     * Returns the time computed from the NTP transaction.
     *
     * @return time value computed from NTP server response.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * Returns the value of SystemClock.elapsedRealtime() corresponding to the NTP time.
     *
     * @return value of SystemClock.elapsedRealtime() corresponding to the NTP time.
     */
    public long getNtpTicks() {
        return ntpTicks;
    }

    /**
     * Returns the round trip delay time.
     *
     * @return round trip delay.
     */
    public long getRoundTripDelay() {
        return roundTripDelay;
    }

    /**
     * Reads an unsigned 32 bit big endian number from the given offset in the buffer.
     */
    private long readUnsignedInt(byte[] buffer, int offset) {
        // Java bytes are signed, so each is mapped back to 0..255 below. For example, 0xFF (-1)
        // becomes 0x7F + 0x80 = 255.
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];

        // convert signed bytes to unsigned values
        if ((b0 & 0x80) == 0x80) {
            b0 = (b0 & 0x7F) + 0x80;
        }
        if ((b1 & 0x80) == 0x80) {
            b1 = (b1 & 0x7F) + 0x80;
        }
        if ((b2 & 0x80) == 0x80) {
            b2 = (b2 & 0x7F) + 0x80;
        }
        if ((b3 & 0x80) == 0x80) {
            b3 = (b3 & 0x7F) + 0x80;
        }

        // Shifting as long keeps values of 2^31 and above positive.
        return ((long)b0 << 24) + ((long)b1 << 16) + ((long)b2 << 8) + (long)b3;
    }

    /**
     * Reads the NTP time stamp at the given offset in the buffer and returns
     * it as a system time (milliseconds since January 1, 1970).
     */
    private long readTimestampMillis(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        // The fraction counts 2^32 units per second, so 0x80000000 reads as 500 ms. Subtracting
        // NTP_EPOCH_OFFSET, 2,208,988,800 s, moves the seconds to the Unix epoch, and the fraction
        // is truncated to whole milliseconds.
        return ((seconds - NTP_EPOCH_OFFSET) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Writes system time (milliseconds since January 1, 1970)
     * as an NTP time stamp at the given offset in the buffer.
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += NTP_EPOCH_OFFSET;
        // For example, 250 ms becomes 250 * 2^32 / 1000 = 0x40000000.
        long fraction = milliseconds * 0x100000000L / 1000L;

        // write seconds in big endian format
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        // write fraction in big endian format
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // low order bits should be random data
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }

    // the NTP request/response packet
    private static final int NTP_PACKET_SIZE = 48;

    // offsets for fields in the request/response packet
    private static final int NTP_REFERENCE_TIMESTAMP_OFFSET = 16; // contains reference timestamp field (NTP server last updated time)
    private static final int NTP_ORIGIN_TIMESTAMP_OFFSET   = 24; // contains originate timestamp field (NTP Client request time)
    private static final int NTP_RECEIVE_TIMESTAMP_OFFSET  = 32; // contains receive timestamp field (NTP Server receive time)
    private static final int NTP_TRANSMIT_TIMESTAMP_OFFSET = 40; // contains transmit timestamp field (NTP Server send time)
}
