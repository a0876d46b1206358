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

	/**
	 * A "#phbytes=START&END" suffix is cut from the URL into the range. For example,
	 * "a.ts#phbytes=100&200" gives url "a.ts" with a range of 100 to 200. If parsing fails, the
	 * URL keeps the suffix and both ends stay -1.
	 */
	public UrlRange(String s, String s1) {
		rangeStart = -1L;
		rangeEnd = -1L;
		url = s;
		resolution = s1;
		int i = this.url.lastIndexOf("#phbytes=");
		if (i != -1) {
			String s2 = s.substring(i + "#phbytes=".length());
			String as[] = s2.split("&");
			try {
				long l = Long.parseLong(as[0]);
				long l1 = Long.parseLong(as[1]);
				String s3 = s.substring(0, i);
				url = s3;
				rangeStart = l;
				rangeEnd = l1;
			} catch (Exception ignored) {
			}
		}
		return;
	}

	/**
	 * The resolution is "WxH". It is too small when either side is below minDimension.
	 */
	public boolean isTooSmall() {
		if (resolution != null) {
			String[] parts = resolution.split("x");
			return Integer.parseInt(parts[0]) < WvqwertActivityQw.minDimension
					|| Integer.parseInt(parts[1]) < WvqwertActivityQw.minDimension;
		} else {
			return false;
		}
	}

	public boolean needsDownload() {
		return !isTooSmall()
				&& (rangeEnd <= 0L || rangeEnd >= WvqwertActivityQw.minBytes)
				&& (url != null && rangeEnd > 0L || rangeStart > 0L);
	}
}
