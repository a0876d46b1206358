package brivelin.app.core;

import android.app.Activity;

import com.google.gson.Gson;

import brivelin.app.browser.WvqwertActivityQw;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Runs one network action chosen by mode. Request results are stored on host under dataKey, then a
 * callback is posted to the UI thread.
 */
public final class HttpTask implements Runnable
{
	public final ActivityHolder host;
	public final String url;
	public final String headers;
	public final String method;
	public final String body;
	public final String dataKey;
	public final int mode;// 0: request, 1: response headers, other: download
	
	public HttpTask(ActivityHolder host, String url, String headers, String method, String body, String dataKey, int mode)
	{
		this.mode = mode;
		
		this.host = host;
		this.url = url;
		this.headers = headers;
		this.method = method;
		this.body = body;
		this.dataKey = dataKey;
	}
	
	public HttpTask(ActivityHolder host, String fileName, String url, String referer, String urlExtra, String fileSize, String unused1, String unused2)
	{
		// This constructor always selects the download path in run().
		mode = 2;
		
		this.host = host;
		this.url = fileName;
		this.headers = url;
		this.method = referer;
		this.body = urlExtra;
		this.dataKey = fileSize;
	}
	
	/**
	 * Tells the page its result is parked under dataKey, through AppUtils2.webCallbackScript as
	 * {req_id, res_id}; the page reads it with LeeHolder.getData.
	 */
	public static void deliver(HttpTask task)
	{
		String script = AppUtils2.webCallbackScript;
		WvqwertActivityQw activity = task.host.activity;
		if(script == null || activity.webView == null || task.dataKey == null)
		{
			return;
		}
		String key = task.dataKey.replace("\\", "").replace("\"", "");
		script = script.replaceFirst(java.util.regex.Pattern.quote("<|lee_replace|>"),
				java.util.regex.Matcher.quoteReplacement("{req_id:\"" + key + "\",res_id:\"" + key + "\"}"));
		WvqwertActivityQw.injectScript(activity.webView, script);
	}

	@Override
	public final void run() 
	{
		// Case order does not affect matching: any mode other than 0 or 1 reaches default.
		switch(mode)
		{
			case 1:
			HttpURLConnection connection = null;
			String result = null;
			ActivityHolder holder = host;
			Activity activity = holder.activity; 
			String urlString = url;
			String headersJson = headers;
			String methodName = method;
			InputStream inputStream = null;
			
			try 
			{
				URL urlObj = new URL(urlString);
				connection = (HttpURLConnection) urlObj.openConnection();
				connection.setReadTimeout(5000);
				connection.setConnectTimeout(5000);
				
				// Apply custom headers if provided
				if(headersJson != null)
				{
					Map<String, String> headerMap = new Gson().fromJson(headersJson, new RequestHeadersTypeAlt().getType());

					for(Map.Entry<String, String> entry : headerMap.entrySet())
					{
						connection.addRequestProperty(entry.getKey(), entry.getValue());
					}
				}

				// The method must be set before getInputStream connects, because it cannot change
				// afterwards.
				connection.setRequestMethod(methodName);
				// getInputStream throws for status 400 and above. Those codes end in the catch
				// with the exception message, not the "Error:" text.
				inputStream = connection.getInputStream(); 
				
				int responseCode = connection.getResponseCode();				
				if(responseCode == 200)
				{	
					ArrayList<ArrayList<String>> listOfHeaders = new ArrayList<ArrayList<String>>();
					
					// Get the required headers from the response
					ArrayList<String> headerNames = new Gson().fromJson(body, new StringListType().getType());
					for(String header : headerNames)
					{
						String value = connection.getHeaderField(header);
						// Check if header exists and is not empty
						if(value != null && !value.isEmpty())
						{
							ArrayList<String> headerNv = new ArrayList<String>();
							
							// Add header name and value to a list
							headerNv.add(header);
							headerNv.add(value);
							
							// Add the list to a list of headers
							listOfHeaders.add(headerNv);
						}
					}
					
					ArrayList<String> finalUrl = new ArrayList<String>();
					finalUrl.add("f_url");
					// The final URL is appended last as "f_url"; after a followed redirect, getURL
					// reports the redirected address.
					finalUrl.add(String.valueOf(connection.getURL()));
					listOfHeaders.add(finalUrl);
					
					Gson gson = new Gson();
					// Convert the list of headers to JSON
					result = gson.toJson(listOfHeaders);
				}
				else
				{					
					// Return error message with response code
					result = "Error: HTTP response code - " + responseCode;
				}
			} 
			catch(Exception e)
			{
				// On exception the result is the message, which may be null.
				result = e.getMessage();
			} 
			finally
			{
				if(inputStream != null)
				{
					try
					{
						// Close input stream
						inputStream.close();
					} 
					catch(Exception e)
					{
					}
				}
				
				if(connection != null)
				{
					// Disconnect HTTP connection
					connection.disconnect();
				}
			}
			
			// The result is delivered only while the activity is alive; otherwise it is dropped.
			if(!AppUtils2.isActivityGone(activity))
			{
				String key = dataKey;
				holder.setData(key, result);
				activity.runOnUiThread(new androidx.fragment.app.l_2(29, this));
			}
			return;
			
			default:
			holder = host;
			urlString = url;
			WvqwertActivityQw browser = holder.activity;
			String fileName = dataKey;
			// No request is made here. All fields go to the download dialog, with dataKey as the
			// file name.
			DownloadFragment.showDownloadDialog(browser, urlString, headers, method,
			body, fileName, null);
			return;
			
			case 0:
				HttpURLConnection connection0;
				InputStream inputStream0;
				String result0 = null;
				holder = host;
				activity = holder.activity;
				urlString = url;
				headersJson = headers;
				methodName = method;
				String bodyData = body;
				connection0 = null;
				inputStream0 = null;
				OutputStream outputStream = null;

				try 
				{
					URL urlObj = new URL(urlString);
					connection0 = (HttpURLConnection) urlObj.openConnection();
					connection0.setReadTimeout(5000);
					connection0.setConnectTimeout(5000);
					
					// Apply custom headers if provided
					if(headersJson != null)
					{
						Map<String, String> headerMap = new Gson().fromJson(headersJson, new RequestHeadersType().getType());

						for(Map.Entry<String, String> entry : headerMap.entrySet())
						{
							connection0.addRequestProperty(entry.getKey(), entry.getValue());
						}
					}

					// With no method set, HttpURLConnection uses GET, but enabling output for a
					// body turns that into POST.
					if(methodName != null)
					{
						// Set HTTP request method
						connection0.setRequestMethod(methodName);
					}

					if(bodyData != null)
					{
						// Enable output and input for request body
						connection0.setDoOutput(true);
						connection0.setDoInput(true);
						
						// Stream the request body in chunks
						connection0.setChunkedStreamingMode(0); // Use default chunk length
						
						// Set up output stream for writing request body
						outputStream = new BufferedOutputStream(connection0.getOutputStream());
						
						// Create writer with UTF-8 encoding
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
						writer.write(bodyData);
						writer.flush();
						// Closing the writer also closes outputStream, so the finally block closes
						// it a second time.
						writer.close();
					}

					// Get response as input stream
					inputStream0 = connection0.getInputStream();

					int responseCode = connection0.getResponseCode();
					if(responseCode == 200)
					{
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream0));
						StringBuilder response = new StringBuilder();
						String line;

						// Read response line by line
						while((line = reader.readLine()) != null)
						{
							response.append(line);
							// Every line gets "\n", so the text always ends with a newline. For
							// example, "a\r\nb" becomes "a\nb\n".
							response.append("\n");
						}

						result0 = response.toString();
					}
					else
					{
						// Return error message with response code
						result0 = "Error: HTTP response code - " + responseCode;
					}
				}
				catch(Exception e)
				{
					result0 = e.getMessage();
				}
				finally 
				{
					// Close input stream
					if (inputStream0 != null) {
						try {
							inputStream0.close();
						} catch (IOException e) {
							// Ignore close errors
						}
					}

					// Close output stream
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							// Ignore close errors
						}
					}

					// Disconnect HTTP connection
					if (connection0 != null) {
						connection0.disconnect();
					}
				}

				// Store result and notify completion
				if(!AppUtils2.isActivityGone(activity))
				{
					String key = dataKey;
					// The same delivery rule applies: nothing is stored once the activity is gone.
					holder.setData(key, result0);
					activity.runOnUiThread(new androidx.fragment.app.l_2(28, this));
				}
				return;
		}
	}
}
