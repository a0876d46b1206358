/*
 * Holds a URL with an optional byte range and resolution. The two-argument constructor takes the
 * range from a "#phbytes=start&end" suffix, and isTooSmall and needsDownload test the result
 * against minimums in WvqwertActivityQw.
 */
package brivelin.app.lee.dlqwert;

import brivelin.app.browser.WvqwertActivityQw;

public final class UrlRange {
	public long rangeEnd;
	public String resolution;
	public long rangeStart;
	public String url;

	public UrlRange() {
	}

	/**
	 * The inclusive byte range start to end of url; -1 for both asks for the whole resource.
	 */
	public UrlRange(long start, long end, String url) {
		this.rangeStart = start;
		this.rangeEnd = end;
		this.url = url;
	}

	public UrlRange(String address, String resolution) {
		rangeStart = -1L;
		rangeEnd = -1L;
		url = address;
		this.resolution = resolution;
		int marker = this.url.lastIndexOf("#phbytes=");
		if (marker != -1) {
			String range = address.substring(marker + "#phbytes=".length());
			String bounds[] = range.split("&");
			// If either bound is missing or not a number, the whole address stays as the url with
			// both bounds at -1.
			try {
				long start = Long.parseLong(bounds[0]);
				long end = Long.parseLong(bounds[1]);
				url = address.substring(0, marker);
				rangeStart = start;
				rangeEnd = end;
			} catch (Exception ignored) {
			}
		}
		return;
	}

	public boolean isTooSmall() {
		if (resolution != null) {
			String[] parts = resolution.split("x");
			// Resolution "640x360" counts as too small when either 640 or 360 is below
			// minDimension.
			return Integer.parseInt(parts[0]) < WvqwertActivityQw.minDimension
					|| Integer.parseInt(parts[1]) < WvqwertActivityQw.minDimension;
		} else {
			return false;
		}
	}

	/**
	 * The last clause groups as (url set and end > 0) or start > 0, so the default -1/-1 range
	 * never qualifies.
	 */
	public boolean needsDownload() {
		return !isTooSmall()
				&& (rangeEnd <= 0L || rangeEnd >= WvqwertActivityQw.minBytes)
				&& (url != null && rangeEnd > 0L || rangeStart > 0L);
	}
}
