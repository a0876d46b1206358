/*
 * A single Runnable that carries one of five UI or server jobs, chosen by kind, with three untyped
 * slots (extra, target, value) whose types depend on the kind and are cast back in run(). Kind 0
 * shows Play Billing prices on a purchase screen, kind 1 fills a video grid adapter, kind 2
 * answers one HTTP request by serving a file with optional byte ranges and SRT-to-WebVTT
 * conversion, kind 3 toggles a scroll indicator, and any other kind opens the permission dialog.
 * The caller must pass objects of the types the chosen kind casts to, or run() fails with
 * ClassCastException.
 */
package brivelin.app.core;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.GridLayoutManager;

import brivelin.app.lee.dlqwert.DownloadItem;
import brivelin.app.lee.dlqwert.ThumbnailUtils;
import brivelin.app.browser.WvqwertActivityQw;


import app.report.encoding.HttpExchange;

import files.FileUtils;

import transfer.TransferResult;

import ud.HeaderList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionRunnable implements Runnable
{
    /**
     * Stores the job; kind picks the branch of run(), and the three objects must match the casts
     * that branch makes.
     */
    public ActionRunnable(int kind, Object extra, Object target, Object value)
    {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
        this.value = value;
    }
    
    /**
     * Fills the same four fields as the other constructor, only taking the arguments in a
     * different order.
     */
    public ActionRunnable(Object value, Object extra, Object target, int kind, boolean flag)
    {
        this.kind = kind;
        this.value = value;
        this.extra = extra;
        this.target = target;
    }
    
    @Override
    public void run()
    {
        int kind = this.kind;
        switch (kind) {
        // Any kind not listed below: extra is a MainActivity and value the permission type string.
        // The pending runnable is cleared first, so when the main layout lacks window focus
        // nothing is shown and nothing stays pending; with focus, a ShowErrorTask wrapping this
        // job is stored before RemoteDia is started for result with request code 1823.
        default: {
            MainActivity ma = (MainActivity) this.extra;
            ma.pendingRunnable = null;
            if (ma.mainLayout.hasWindowFocus()) {
                ma.pendingRunnable = new ShowErrorTask(6, this);
                String permType = (String) this.value;
                Intent intent = new Intent(ma, RemoteDia.class);
                intent.putExtra("intent_which", "intent_perm");
                intent.putExtra("intent_perm_type", permType);
                ma.startActivityForResult(intent, 1823);
            }
            return;
        }

        // Kind 1: value is the VideoListFragment, extra the hosting activity, target the grid
        // container. A fragment already being removed is left alone, so no adapter or observer is
        // attached to it.
        case 1: {
            VideoListFragment fragment = (VideoListFragment) this.value;
            if(fragment.isRemoving()) {
                return;
            }
            // A new LiveData replaces the shared selection in AppViewModel and is observed with
            // the activity as lifecycle owner, so the fragment callback follows the activity's
            // lifecycle.
            QueuedItemLiveData liveData = new QueuedItemLiveData();
            AppViewModel.instance.selectedItems = liveData;

            WvqwertActivityQw activity = (WvqwertActivityQw) this.extra;
            liveData.observe(activity, fragment.lifecycleCallback);

            int margin = fragment.getResources().getDimensionPixelSize(R.dimen.pappMargin);
            int iconSize = fragment.getResources().getDimensionPixelSize(R.dimen.medium_size_icon);

            View container = (View) this.target;
            // Three columns need room for three icons, each with a margin on both sides. Example:
            // icon 48 px and margin 8 px give a threshold of (48+8+8)*3 = 192 px; a 180 px
            // container gets 2 columns, a 200 px one gets 3. A container not yet laid out has
            // width 0 and gets 2.
            boolean isTwoColumns = container.getWidth() < (iconSize + margin + margin) * 3;

            int columns = isTwoColumns ? 2 : 3;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(container.getContext(), columns);

            fragment.videoList.setLayoutManager(gridLayoutManager);
            fragment.videoList.setNestedScrollingEnabled(false);

            VideoAdapter videoAdapter = new VideoAdapter();
            videoAdapter.fragment = fragment;
            videoAdapter.context = fragment.getContext();
            videoAdapter.fragmentManager = fragment.getActivity().getSupportFragmentManager();
            videoAdapter.items = new ArrayList<>();

            // Each JSON entry becomes a DownloadInfo holding the JSON itself, its thumb URL and
            // its duration; optString with a null default leaves missing keys as null.
            JSONArray videos = fragment.videos;
            int length = videos.length();
            for (int i = 0; i < length; i++) {
                JSONObject video = videos.optJSONObject(i);
				
                boolean addItem = true;

                ConcurrentHashMap cache = ThumbnailUtils.cache;
                // Only entries with a dyn_data object are looked up in the thumbnail cache;
                // entries without one are always added.
                JSONObject dynData = video != null ? video.optJSONObject("dyn_data") : null;
                if (dynData != null) {
                    DownloadItem item = ThumbnailUtils.findCached(dynData);
                    // cached items that are already downloaded and marked for removal are hidden
                    if (item != null && item.probeInfo != null && item.probeInfo.needsDownload() == false && item.removeNv == true) {
                        addItem = false;
                    }
                }

                if (addItem) {
                    String duration = video.optString("duration", null);
                    String url = video.optString("thumb", null);

                    DownloadInfo item = new DownloadInfo();
                    item.json = video;
                    item.url = url;
                    item.duration = duration;

                    videoAdapter.items.add(item);
                }
            }

            GlideRequestManager glide = (GlideRequestManager) com.bumptech.glide.Glide.with(videoAdapter.context);
            glide.resumeRequests();

            fragment.videoList.setAdapter(videoAdapter);
            return;
        }
				
        // Kind 0: extra is the BillingResult, target the queried ProductDetails list, value the
        // PurchaseFragment. Any response code other than 0 (OK), or an empty list, returns with
        // the progress bar still showing; otherwise only the first product is used.
        case 0: {
            List<com.android.billingclient.api.ProductDetails> list = (List<com.android.billingclient.api.ProductDetails>) this.target;
            PurchaseFragment purchaseFragment = (PurchaseFragment) this.value;
            if (((com.android.billingclient.api.BillingResult) this.extra).getResponseCode() != 0) {
                return;
            }
            if (list.isEmpty()) {
                return;
            }
            purchaseFragment.progressBar.setVisibility(View.GONE);
            com.android.billingclient.api.ProductDetails productInfo = list.get(0);
            // A subscription shows the formatted price of the first pricing phase of its first
            // offer, and only when one exists; price, support text and buttons stay hidden
            // otherwise. Any other product type is read as a one-time purchase.
            if (productInfo.getProductType().equals("subs")) {
                String formattedPrice = null;
                List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productInfo.getSubscriptionOfferDetails();
                if (!(subscriptionOfferDetails == null || subscriptionOfferDetails.isEmpty())) {
                    List<com.android.billingclient.api.ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (!pricingPhaseList.isEmpty()) {
                        formattedPrice = pricingPhaseList.get(0).getFormattedPrice();
                    }
                }
                if (formattedPrice != null) {
                    purchaseFragment.priceContainer.setVisibility(View.VISIBLE);
                    purchaseFragment.priceSupport.setVisibility(View.VISIBLE);
                    purchaseFragment.buttonsContainer.setVisibility(View.VISIBLE);
                    purchaseFragment.priceText.setText(formattedPrice);
                    purchaseFragment.monthlyButton.setText("Monthly @ " + formattedPrice);
                }
                return;
            }
            // A one-time product without offer details or without a price leaves the lifetime row
            // hidden.
            com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails pricingPhaseinapp = productInfo.getOneTimePurchaseOfferDetails();
            String formattedPrice1 = pricingPhaseinapp != null ? pricingPhaseinapp.getFormattedPrice() : null;
            if (formattedPrice1 != null) {
                purchaseFragment.buttonsContainer.setVisibility(View.VISIBLE);
                purchaseFragment.lifetimeContainer.setVisibility(View.VISIBLE);
                purchaseFragment.lifetimeButton.setText("Lifetime @ " + formattedPrice1);
            }
            return;
        }
        // Kind 2: value is the PathRequestHandler holding the server util and service, extra the
        // HTTP exchange, target the request URI. length stays 0 unless a source is found with a
        // size, and 0 ends in a 404 at the bottom.
        case 2: {
            Uri uri;
            long length=0;

            PathRequestHandler serveInfo = (PathRequestHandler)this.value;
            HttpServeUtil serveUtil = (HttpServeUtil)serveInfo.serveUtil;
            HttpMyService service = (HttpMyService)serveInfo.service;
            HttpExchange request = (HttpExchange)this.extra;
			
			
            if(serveUtil.stopRequested) {
                HttpServeUtil.sendTextResponse(request, 400, "Error: Server stopped[main]", "text/plain");
                return;
            }
            uri = (Uri)this.target;
            // A test=true query only answers 200 with the caller's remote host and serves nothing.
            boolean test = uri.getBooleanQueryParameter("test", false);
            if(test) {
                String response = "[TEST OK]: " + request.getRemoteAddress().getHostString();
                HttpServeUtil.sendTextResponse(request, 200, response, null);
                return;
            }
            // A transfer parameter is handed to RemoteRequestHandler first: an error is sent with
            // its own status, a text body is sent as 200, and a redirect replaces the URI, so q,
            // sub_ext and the other parameters are read from the new one.
            String url = uri.getQueryParameter("transfer");
            String fileName = null;
            if(url != null) {
                TransferResult transferResult = RemoteRequestHandler.handleRequest(service, uri, url, request);
                String errorMessage = transferResult.error;
                if(errorMessage != null) {
                    HttpServeUtil.sendTextResponse(request, transferResult.statusCode, errorMessage, "text/plain");
                    return;
                }
                String textBody = transferResult.body;
                if(textBody != null) {
                    HttpServeUtil.sendTextResponse(request, 200, textBody, "text/plain");
                    return;
                }
                Uri rewrittenUri = transferResult.redirect;
                if(rewrittenUri != null) {
                    uri = rewrittenUri;
                }
            }
            String filePath = uri.getQueryParameter("q");
            String ext = uri.getQueryParameter("sub_ext");
            // only what the LAN page is served: media on a storage volume, received files, thumbnails
            if(filePath != null && !RemoteRequestHandler.isServable(service, filePath)) {
                filePath = null;
            }
            // q may be a file: URI, a content URI or an http URL. Content URIs are queried for
            // display name and size; http(s) values skip the query and keep length 0. A failed
            // query is swallowed and also leaves length 0.
            if(filePath != null) {
                Uri fileUri = Uri.parse(filePath);
                if(!filePath.startsWith("file:")) {
                    fileName = fileUri.getLastPathSegment();
                    if(!fileUri.toString().toLowerCase().startsWith("http")) {
                        Cursor cursor = null;
                        try {
                            cursor = service.getContentResolver().query(fileUri, null, null, null, null);
                        }catch(Exception e) {
                        }
                        if(cursor != null) {
                            int columnIndex = cursor.getColumnIndex("_display_name");
                            int columnIndex2 = cursor.getColumnIndex("_size");
                            try {
                                // no row or no size leaves length 0: not found
                                if(cursor.moveToFirst() && columnIndex2 != -1) {
                                    if(columnIndex != -1) {
                                        fileName = cursor.getString(columnIndex);
                                    }
                                    String size = cursor.getString(columnIndex2);
                                    if(size != null) {
                                        length = Long.parseLong(size);
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }
                }else {
                    // A file: URI must point to an existing file; its size and name come from
                    // disk, so an empty file also gets a 404.
                    String localPath = fileUri.getPath();
                    File file = null;
                    if(localPath != null) {
                        File candidate = new File(localPath);
                        if(candidate.exists()) {
                            file = candidate;
                        }
                    }
                    if(file != null) {
                        length = file.length();
                        fileName = file.getName();
                    }
                }
            }
            // .srt subtitles of a local file are served as a cached WebVTT copy
            if(ext != null && ext.equals(".srt") && filePath != null && filePath.startsWith("file:")) {
                String srtFilePath = Uri.parse(filePath).getPath();
                File subCacheDir = service.getCacheDir();
                // subtitles of different videos share one name (subtitle.srt): the copy is named by its path too
                String cacheFileName = Integer.toHexString(srtFilePath.hashCode()) + "_" + new File(srtFilePath).getName();
                File cachedSubFile = new File(subCacheDir, cacheFileName);
                // An existing cached copy is reused as is, without rereading the SRT.
                if(!cachedSubFile.exists()) {
                    // The subtitle read is the q path with its extension replaced by sub_ext, so q
                    // pointing to /v/clip.mp4 reads /v/clip.srt. A path without a dot makes
                    // substring throw out of run().
                    String baseName = srtFilePath.substring(0, srtFilePath.lastIndexOf("."));
                    String subFileName = baseName.concat(ext);
                    BufferedReader reader = null;
                    OutputStreamWriter writer = null;
                    try {
                        writer = new OutputStreamWriter(new FileOutputStream(cachedSubFile));
                        reader = new BufferedReader(new FileReader(subFileName));
                        // The output starts with the WEBVTT header; SRT lines are then copied,
                        // each preceded by a newline.
                        writer.write("WEBVTT\n");
                        String prevLine = "";
                        boolean afterCueNumber = false;
                        boolean started = false;
                        String line;
                        while((line = reader.readLine()) != null) {
                            // a positive number after a blank line starts a cue; the line after it holds the timings
                            boolean isCueNumber;
                            try {
                                if(Integer.parseInt(line) > 0) {
                                    isCueNumber = true;
                                    if(!started) {
                                        started = true;
                                    }
                                    if(!prevLine.trim().isEmpty()) {
                                        isCueNumber = false;
                                    }
                                }else {
                                    isCueNumber = false;
                                }
                            }catch(NumberFormatException e) {
                                e.printStackTrace();
                                isCueNumber = false;
                            }
                            // Lines before the first positive number are dropped. On the line
                            // right after a cue number, commas become dots, turning 00:00:01,500
                            // --> 00:00:03,000 into 00:00:01.500 --> 00:00:03.000 as WebVTT
                            // timings need.
                            if(started) {
                                if(afterCueNumber) {
                                    line = line.replaceAll(",", ".");
                                }
                                writer.write("\n" + line);
                            }
                            // The copied line becomes prevLine, so a number directly after any
                            // non-blank line counts as text, not as a cue.
                            prevLine = line;
                            afterCueNumber = isCueNumber;
                        }
                        cachedSubFile = new File(cachedSubFile.getAbsolutePath());
                        cachedSubFile.deleteOnExit();
                        try {
                            writer.flush();
                            writer.close();
                            reader.close();
                        }catch(IOException e) {
                            e.printStackTrace();
                        }
                    }catch(IOException e) {
                        e.printStackTrace();
                        try {
                            if(writer != null) {
                                writer.flush();
                                writer.close();
                            }
                            if(reader != null) {
                                reader.close();
                            }
                        }catch(IOException e2) {
                            e2.printStackTrace();
                        }
                        cachedSubFile = null;
                    }catch(Throwable e) {
                        try {
                            if(writer != null) {
                                writer.flush();
                                writer.close();
                            }
                            if(reader != null) {
                                reader.close();
                            }
                        }catch(IOException e2) {
                            e2.printStackTrace();
                        }
                        throw e;
                    }
                }
                // A converted copy replaces the served name, size and path, so the range and
                // streaming code below sends the VTT file.
                if(cachedSubFile != null) {
                    fileName = cachedSubFile.getName();
                    length = cachedSubFile.length();
                    filePath = Uri.fromFile(cachedSubFile).toString();
                }
            }
            if(length > 0) {
                try {
                    String duration = uri.getQueryParameter("duration");
                    String download = uri.getQueryParameter("download");
                    HeaderList responseHeaders = request.getResponseHeaders();
                    // A name with no known type is served as application/octet-stream.
                    String mimeType = FileUtils.getMimeType(fileName);
                    if(mimeType == null) {
                        mimeType = "application/octet-stream";
                    }
                    boolean head = "HEAD".equalsIgnoreCase(request.getMethod());
                    boolean invalidRange = true;
                    // HEAD gets the full-file headers with status 200 and no body; the Range
                    // header is not consulted.
                    if(head) {
                        HttpServeUtil.addResponseHeaders(responseHeaders, mimeType, length);
                        request.sendResponseHeaders(200, 0);
                        return;
                    }
                    // RangeHeader parses the header against the full length; a missing first or
                    // last byte (-1) or an empty range (length below 1) gets 416 with full-length
                    // headers and no body.
                    String rangeHeader = request.getTransport().headers.getFirst("Range");
                    long rangeStart;
                    if(rangeHeader != null) {
                        RangeHeader range = new RangeHeader(rangeHeader, length);
                        long byteStart = range.firstByte;
                        long byteEnd = range.lastByte;
                        long rangeLen = range.rangeLength;
                        rangeStart = range.rangeStart;
                        if(byteStart != -1) {
                            if(byteEnd != -1) {
                                invalidRange = false;
                            }
                        }
                        if(invalidRange) {
                            HttpServeUtil.addResponseHeaders(responseHeaders, mimeType, length);
                            request.sendResponseHeaders(416, 0);
                            return;
                        }else {
                            if(rangeLen < 1) {
                                HttpServeUtil.addResponseHeaders(responseHeaders, mimeType, length);
                                request.sendResponseHeaders(416, 0);
                                return;
                            }else {
                                // A valid range sends 206 with the range as content length and
                                // Content-Range bytes first-last/total, e.g. bytes 0-1023/5000 for
                                // a 1024-byte slice; length is then cut to the range so only that
                                // many bytes are streamed from rangeStart.
                                HttpServeUtil.addResponseHeaders(responseHeaders, mimeType, rangeLen);
                                String format = "bytes " + byteStart + "-" + byteEnd + "/" + length;
                                responseHeaders.add("Content-Range", format);
                                // download sets Content-Disposition with the name parameter or,
                                // when absent, the served file name; duration goes URI-encoded
                                // into its own header. Full responses below do the same.
                                if(download != null) {
                                    String contentName = uri.getQueryParameter("name");
                                    contentName = contentName != null ? contentName : fileName;
                                    HeaderList settings = request.getResponseHeaders();
                                    HttpServeUtil.setContentDisposition(settings, download, contentName);
                                }
                                if(duration != null) {
                                    responseHeaders.add("duration", Uri.encode(duration));
                                }
                            }
                            request.sendResponseHeaders(206, rangeLen);
                            length = rangeLen;
                        }
                    }else {
                        // Without a Range header, rangeStart is -1 and the whole file is announced
                        // with status 200.
                        rangeStart = -1;
                        HttpServeUtil.addResponseHeaders(responseHeaders, mimeType, length);
                        if(download != null) {
                            String contentName = uri.getQueryParameter("name");
                            contentName = contentName != null ? contentName : fileName;
                            HeaderList settings = request.getResponseHeaders();
                            HttpServeUtil.setContentDisposition(settings, download, contentName);
                        }
                        if(duration != null) {
                            responseHeaders.add("duration", Uri.encode(duration));
                        }
                        request.sendResponseHeaders(200, length);
                    }
                    // The exchange's output stream, the served path, the start offset and the byte
                    // count are set on the o2_2 job, and HttpServeUtil.streamFile writes the body
                    // from it.
                    OutputStream stream = request.openOutputStream();
                    com.google.android.gms.internal.ads.o2_2 streamJob = new com.google.android.gms.internal.ads.o2_2();
                    streamJob.c = stream;
                    streamJob.d = filePath;
                    streamJob.a = rangeStart;
                    streamJob.b = length;
                    HttpServeUtil.streamFile(service, streamJob);
                }catch(IOException iOException) {
                    iOException.printStackTrace();
                }finally {
                    HttpServeUtil.sendTextResponse(request, 400, "Error: Request ended", "text/plain");
                }
            }else {
                // Reached when the source was not found, not servable, zero-sized or an http URL.
                HttpServeUtil.sendTextResponse(request, 404, "Error: Unknown file[main]", "text/plain");
            }
            return;
        }
        // Kind 3: extra is the HorizontalScrollView, target its content, value the indicator. The
        // indicator shows only when the content is wider than the scroll view, e.g. 900 px content
        // in a 720 px view; equal widths hide it.
        case 3: {
            int scrollWidth = ((HorizontalScrollView) this.extra).getWidth();
            int contentWidth = ((View) this.target).getWidth();
            int visibility = View.GONE;
            View indicator = (View) this.value;
            if((contentWidth > scrollWidth)) {
                visibility = View.VISIBLE;
            }
            indicator.setVisibility(visibility);
            return;
        }
        }
    }
    
    /**
     * Set once in the constructor; kind picks the branch in run(), and what target, value and
     * extra hold differs per kind as described in each branch.
     */
    public final int kind;
    public final Object target;
    public final Object value;
    public final Object extra;
}
