/*
 * Parses an HTTP Range value such as "bytes=start-end" against a resource of length bytes,
 * including open-ended ("500-") and suffix ("-200") forms. Every field keeps its -1 or 0 default
 * unless the computed range lies inside the resource, so firstByte stays -1 when no usable range
 * is found.
 */
package brivelin.app.core;

import java.util.regex.Pattern;

public final class RangeHeader
{
	public long firstByte;
	public long lastByte;
	public long rangeStart;
	public long rangeLength;
	
	public RangeHeader(String requestHeader, long length)
	{
		String range, startValue, endValue;
		String[] pieces;
		long start, end;
		long rangeLength = 0L;
		long rangeStart = -1L;
		long rangeEnd = -1L;
		
		this.rangeStart = -1L;
		this.rangeLength = 0L;
		firstByte = -1L;
		lastByte = -1L;
		
		range = requestHeader.substring(requestHeader.indexOf("bytes=") + 6);
		if(!range.isEmpty())
		{
			// split drops trailing empty strings, so "500-" yields one piece and rangeEnd stays
			// -1.
			pieces = range.split(Pattern.quote("-"));
			
			if(pieces.length >= 1)
			{
				startValue = pieces[0].trim();
				if(!startValue.isEmpty())
				{
					try {
						rangeStart = Long.parseLong(startValue);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				if(pieces.length == 2)
				{
					endValue = pieces[1].trim();
					if(!endValue.isEmpty())
					{
						try {
							rangeEnd = Long.parseLong(endValue);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				
				if(rangeStart >= 0L && rangeEnd >= 0L)
				{
					start = rangeStart;
					end = rangeEnd;
					rangeLength = end - start + 1L;
					
					// With length 1000, "bytes=0-499" gives rangeLength 500 and is accepted, while
					// "bytes=0-1000" is rejected because the end must be below 1000.
					if(rangeEnd >= rangeStart && rangeEnd < length && rangeLength <= length && rangeLength > 0L)
					{
						firstByte = start;
						lastByte = end;
						this.rangeStart = rangeStart;
						this.rangeLength = rangeLength;
					}
				}
				else if(rangeStart >= 0L)
				{
					start = rangeStart;
					end = length - 1L;
					rangeLength = end - start + 1L;
					
					if(end >= start && rangeLength <= length && rangeLength > 0L)
					{
						firstByte = start;
						lastByte = end;
						this.rangeStart = rangeStart;
						this.rangeLength = rangeLength;
					}
				}
				else if(rangeEnd >= 0L)
				{
					// Suffix range: the last rangeEnd bytes
					start = length - rangeEnd;
					// With length 1000, "-200" gives start 800, end 999 and length 200; "-1500" is
					// rejected because its length exceeds 1000.
					end = start + rangeEnd - 1L;
					rangeLength = end - start + 1L;
					
					if(end >= start && end < length && rangeLength <= length && rangeLength > 0L)
					{
						firstByte = start;
						lastByte = end;
						this.rangeStart = start;
						this.rangeLength = rangeLength;
					}
				}
			}
		}
	}
}
