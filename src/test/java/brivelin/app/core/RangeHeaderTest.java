/*
 * Checks RangeHeader against a 1000-byte body. Closed, open and suffix ranges must give their
 * first and last byte and their length. Ranges past the end, reversed, empty or unparsable must
 * leave firstByte at -1 and rangeLength at 0.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The LAN transfer's Range parsing (job 19): the three forms, and ranges it must refuse. */
public class RangeHeaderTest {

    @Test
    public void parsesClosedOpenAndSuffixRanges() {
        RangeHeader closed = new RangeHeader("bytes=0-499", 1000);
        assertEquals(0, closed.firstByte);
        assertEquals(499, closed.lastByte);
        assertEquals(500, closed.rangeLength);

        RangeHeader open = new RangeHeader("bytes=500-", 1000);
        assertEquals(500, open.firstByte);
        assertEquals(999, open.lastByte);

        RangeHeader suffix = new RangeHeader("bytes=-200", 1000);
        // A suffix of -200 on 1000 bytes means the last 200, so the first byte is 1000 - 200 =
        // 800, through 999.
        assertEquals(800, suffix.firstByte);
        assertEquals(800, suffix.rangeStart);
        assertEquals(200, suffix.rangeLength);
    }

    @Test
    public void refusesRangesPastTheEndOrReversed() {
        for (String header : new String[] {"bytes=0-1000", "bytes=600-500", "bytes=1000-", "bytes=-0", "bytes=x-"}) {
            RangeHeader range = new RangeHeader(header, 1000);
            assertEquals(header, -1, range.firstByte);
            assertEquals(header, 0, range.rangeLength);
        }
    }
}
