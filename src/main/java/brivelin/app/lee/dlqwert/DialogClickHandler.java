/*
 * Handles the confirm button of three dialogs with one click listener: it starts a download,
 * queues an FFmpeg conversion, or applies a custom aspect ratio. For a download it cleans the
 * typed file name, hands the job to a shared executor, may show an interstitial, and posts a close
 * message. For a conversion it checks the inputs and builds an FFmpeg argument list from the trim
 * window, crop, size, blur and codec settings. It then starts HvidFFmpegService with that list and
 * shows a countdown on the host screen. For a ratio it reduces width and height by their GCD,
 * stores the result in a RatioTask and runs it.
 */
package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.android.gms.internal.ads.FittedSize;
import com.google.android.gms.internal.ads.DialogTexts;
import com.google.android.gms.internal.ads.CreateDownloadTask;

import app.core.SaveRequest;
import app.media.ConvertOptions;
import app.media.CountdownBanner;
import app.media.CropState;
import app.media.ExportOptions;
import app.media.FileInfo;
import app.media.MediaActions;
import app.media.RatioTask;
import files.FileUtils;
import androidx.appcompat.app.AlertDialog;
import text.StringUtils;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.AppViewModel;
import brivelin.app.core.InterstitialAds;
import brivelin.app.core.MainActivity;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.phed.FabEditActivity;
import brivelin.app.lee.phed.HvidFFmpegService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * Each instance is tied to one dialog. Its constructor sets kind, which picks the branch of
 * onClick that runs and the type each Object field is cast to, so a field's meaning depends on
 * which constructor built the instance.
 */
public final class DialogClickHandler implements View.OnClickListener {
  /**
   * 0 means download, 1 means conversion and 2 means ratio. onClick sends every value other than 0
   * and 1 to the ratio branch.
   */
  public final int kind;

  /**
   * Kind 0 holds SaveRequest, name field and extension; kind 1 holds ConvertOptions, an optional
   * player and the DialogTexts title; kind 2 holds RatioTask, width field and Context.
   */
  public final Object state, extra, payload;
  public final AlertDialog dialog;
  public final View view;

  /**
   * extra may be a NewExoAct, which is paused before the conversion starts; payload supplies the
   * title sent to the service.
   */
  public DialogClickHandler(ConvertOptions opt, Object args, View v, AlertDialog dialog, DialogTexts title) {
    kind = 1;
    state = opt;
    extra = args;
    view = v;
    this.dialog = dialog;
    payload = title;
  }

  /**
   * The extension is compared with the name's suffix including the dot, so it only matches when it
   * starts with one, e.g. ".mp4".
   */
  public DialogClickHandler(SaveRequest request, AlertDialog dialog, EditText nameEditText, EditText urlEditText, String extension) {
    kind = 0;
    state = request;
    this.dialog = dialog;
    extra = nameEditText;
    view = urlEditText;
    payload = extension;
  }

  /**
   * The height field is kept in view and the width field in extra; the default branch reads them
   * back the same way.
   */
  public DialogClickHandler(EditText width, EditText height, Context context, AlertDialog dialog, RatioTask task) {
    kind = 2;
    extra = width;
    view = height;
    payload = context;
    this.dialog = dialog;
    state = task;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0: {
          // The dialog closes before validation, so an error appears as a separate message and the
          // input dialog is not reopened.
          dialog.dismiss();
          SaveRequest holder = (SaveRequest) state;
          EditText nameEditText = (EditText) extra, urlEditText = (EditText) view;
          String extension = (String) payload;
          Context context = (Context) holder.context;

          // Until the request reports ready, a click only shows a wait message and starts nothing.
          if (!holder.ready) {
            DownloadDialogs.showMessage(context, "Message", "Loading...\n\nPlease wait for a second or more...");
            break;
          }

          String name = nameEditText.getText().toString().trim(),
                  url = urlEditText.getText().toString().trim();

          if (name.isEmpty() || url.isEmpty()) {
            DownloadDialogs.showMessage(context, "Error", "Invalid file name or url detected.");
            break;
          }

          // Path separators, line breaks, NUL and backslashes become underscores, then any run of
          // two or more whitespace or underscore characters shrinks to its last character, e.g.
          // "a/\nb" becomes "a__b" and then "a_b".
          String cleanName = name.replaceAll("[/\r\n\0\\\\]", "_")
                  .replaceAll("([\\s_]){2,}", "$1");

          // lastIndexOf matches the last dot, so for extension ".mp4", "Clip.MP4" becomes "Clip"
          // and "a.b.mp4" becomes "a.b".
          int extensionStart = cleanName.lastIndexOf(".");

          if (extensionStart != -1 && cleanName.substring(extensionStart).equalsIgnoreCase(extension))
            cleanName = cleanName.substring(0, extensionStart);

          // Truncation happens before the extension is added, so the base name is capped at
          // MAX_NAME_LENGTH and the extension always survives.
          name = cleanName.substring(0, Math.min(cleanName.length(), SaveRequest.MAX_NAME_LENGTH)).concat(extension);

          // For m3u8 URLs the expected size is stored under url.hashCode(). A null or non-numeric
          // size throws and is ignored, and sizes of zero or less are skipped.
          if (DownloadJob.isM3u8Url(url)) {
            try {
              long videoSize = Long.parseLong((String) holder.fileSize);
              if (videoSize > 0) DownloadJob.pendingMap.put(url.hashCode(), videoSize);
            } catch (Exception ignored) {
            }
          }

          // The task runs on the shared pool from AppUtils2; the cast assumes getExecutor returns
          // a ThreadPoolExecutor.
          CreateDownloadTask downloadTask = new CreateDownloadTask(
                  (Context) holder.context,
                  -1L,
                  (String) holder.referer,
                  name,
                  url,
                  (String) holder.cookies
          );
          ((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(downloadTask);

          // The ad uses the name field's context as its Activity. When an ads instance exists and
          // closeAfterShow is false, the branch stops here and the close message is not posted.
          InterstitialAds ads = InterstitialAds.instance;
          if (ads != null) {
            if (ads.interDownloadShow)
              ads.showFullscreen((Activity) nameEditText.getContext());

            if (!InterstitialAds.closeAfterShow) break;
          }

          try {
            // The {"close": true} object goes through postValue, which may be called from any
            // thread and is delivered to observers on the main thread.
            JSONObject msg = new JSONObject();
            msg.put("close", true);
            AppViewModel.instance.errorsLiveData.postValue(msg);
          } catch (Exception ignored) {
          }
          break;
        }
      case 1: {
          ConvertOptions opts = (ConvertOptions) state;
          FileInfo fileInfo = opts.fileInfo;
          EditText fpsEditText = opts.fpsInput, heightEditText = opts.heightInput, widthEditText = opts.widthInput;
          String actionType = opts.action;
          Context context = opts.context;

          // Returns with the dialog still open when the activity is gone.
          if (AppUtils2.isActivityGone((Activity) context))
            return;

          final String outputFileName = opts.nameInput.getText().toString();

          // Checks run in order: fps for gif, size for gif and resize, empty name, then a busy
          // queue. message keeps only the first failure, and only that one is shown.
          String message = null;
          if ("gif".equals(actionType) || "resize".equals(actionType)) {
            int inputWidth = MediaActions.parseIntOrDefault(widthEditText.getText().toString());
            int inputHeight = MediaActions.parseIntOrDefault(heightEditText.getText().toString());

            if ("gif".equals(actionType) && MediaActions.parseIntOrDefault(fpsEditText.getText().toString()) <= 0)
              message = "FPS must be greater than 0.";

            if (message == null && (inputWidth <= 0 || inputHeight <= 0))
              message = "Size must be greater than 0.";
          }

          if (message == null && outputFileName.trim().isEmpty())
            message = "File name cannot be left empty";

          if (message == null) {
            // A null queue counts as idle; any queued job blocks a new conversion and leaves the
            // dialog open.
            ArrayList jobs = HvidFFmpegService.jobQueue;

            if (jobs != null && jobs.size() > 0)
              message = "Video conversion in progress. Please wait for it to finish the conversion first before starting another one.";
          }

          if (message != null) {
            AppUtils2.showMessage(v.getContext(), "Message", message);
            break;
          }

          // The player is flagged and paused before the dialog closes, so playback stops before
          // the service starts.
          if (extra instanceof NewExoAct) {
            NewExoAct player = (NewExoAct) extra;
            player.convertRequested = true;
            ((NewExoAct) extra).pausePlayer();
          }

          // The tag is set before dismiss(), so it is already present when dismissal runs.
          view.setTag("action_confimed");
          dialog.dismiss();

          // Text after the last dot is dropped, the rest is cleaned, and the options' extension is
          // appended, e.g. "trip.final.mov" gives cleanName("trip.final") followed by
          // opts.extension.
          int indexExt = outputFileName.lastIndexOf(".");
          String outputFileNameTemp = StringUtils.cleanName(indexExt != -1 ? outputFileName.substring(0, indexExt) : outputFileName)
                  .append(opts.extension).toString();

          String saveLocation = MainActivity.getSaveLocation(context);
          File saveLocationFile = new File(saveLocation, outputFileNameTemp);
          // When the name is taken, FileUtils.uniqueFile picks another file in the same folder
          // rather than overwriting.
          if (saveLocationFile.exists())
            saveLocationFile = FileUtils.uniqueFile(new File(saveLocation), outputFileNameTemp);

          String outputPath = saveLocationFile.getAbsolutePath();
          ExportOptions exportOptions = opts.exportOptions;
          String mediaType = opts.mimeType;
          final File mediaFile = opts.file;
          final long vidDurationMs = opts.durationMs;

          Formatter mtFormatter = opts.timeFormatter;
          StringBuilder mtBuilder = opts.timeBuilder;

          // The trim is used only when end minus start is positive, and -ss and -to are then added
          // together. For example, start 5000 ms and end 12000 ms give a 7000 ms duration.
          long trimStartMs = 0, trimDurationMs = 0;
          boolean hasTrim = false;
          if (fileInfo != null) {
            trimStartMs = fileInfo.getStartOrZero();
            trimDurationMs = fileInfo.getEndOrDuration() - trimStartMs;
            hasTrim = trimDurationMs > 0;
          }

          String trimStart = hasTrim ? MediaActions.formatTimeWithMillis(mtBuilder, mtFormatter, trimStartMs) : null;
          String trimDuration = hasTrim ? MediaActions.formatTimeWithMillis(mtBuilder, mtFormatter, trimDurationMs) : null;
          final List<String> ffmpegCommand = new ArrayList<>();
          ffmpegCommand.addAll(Arrays.asList(MediaActions.LOG_ARGS));

          // -ss before -i seeks the input and resets timestamps to zero, so the later -to holding
          // the duration ends output at start plus duration.
          if (trimStart != null) {
            ffmpegCommand.add("-ss");
            ffmpegCommand.add(trimStart);
          }
          ffmpegCommand.add("-i");
          // Content URIs are passed through FFmpegKit's SAF parameter so FFmpeg can open them;
          // otherwise the file's absolute path is used.
          ffmpegCommand.add(opts.uri != null ? FFmpegKitConfig.getSafParameterForRead(context, opts.uri) : mediaFile.getAbsolutePath());
          if (trimDuration != null) {
            ffmpegCommand.add("-to");
            ffmpegCommand.add(trimDuration);
          }

          if ("resize".equals(actionType) || "video".equals(actionType) || "mp4".equals(actionType)) {
            String videoCrop, scaleFilter, complexFilter;

            // Crop width 640, height 360, x 0, y 60 gives "crop=640:360:0:60,setsar=1".
            if (fileInfo != null && fileInfo.crop != null) {
              videoCrop = ",setsar=1";
              StringBuilder cropScale = new StringBuilder("crop=")
                      .append(fileInfo.crop.width)
                      .append(":")
                      .append(fileInfo.crop.height)
                      .append(":")
                      .append(fileInfo.crop.x)
                      .append(":");

              videoCrop = cropScale.append(fileInfo.crop.y).append(videoCrop).toString();
            } else videoCrop = null;

            int inputWidth = MediaActions.parseIntOrDefault(widthEditText.getText().toString());
            int inputHeight = MediaActions.parseIntOrDefault(heightEditText.getText().toString());
            // Odd sizes drop by one because libx264 with yuv420p needs even dimensions, e.g.
            // 721x405 becomes 720x404.
            int outWidth = inputWidth % 2 != 0 ? inputWidth - 1 : inputWidth;
            int outHeight = inputHeight % 2 != 0 ? inputHeight - 1 : inputHeight;

            boolean blurBars = opts.blurCheck.isChecked();
            // This writes to the shared options, so with blur unchecked every later check sees no
            // target ratio.
            if (!blurBars) opts.aspectRatio = null;

            // With the source size and no ratio, no filter is added. With blur on and no ratio,
            // the video is scaled to a width capped at the source width, and -2 keeps the aspect
            // with an even height, e.g. output 1920 from a 1280 source gives scale=1280:-2.
            boolean isUsingOriginalResolution = outWidth == opts.videoWidth && outHeight == opts.videoHeight;
            if (isUsingOriginalResolution && opts.aspectRatio == null) {
              scaleFilter = null;
              complexFilter = null;
            } else if (blurBars && opts.aspectRatio == null) {
              scaleFilter = "scale=" + Math.min(outWidth, opts.videoWidth) + ":-2:flags=lanczos,setsar=1";
              complexFilter = null;
            } else {
              // Checks whether the output size reduces to the target ratio, which is the chosen
              // aspectRatio or else the source's own ratio.
              int[] imageUsed = opts.aspectRatio;
              boolean isOutputRatioEqualToCurrent;
              if (imageUsed != null) {
                int ow = imageUsed[0];
                int oh = imageUsed[1];

                if (outWidth == outHeight && ow == oh) {
                  isOutputRatioEqualToCurrent = true;
                } else {
                  // Example: output 640x360 has GCD 40 and reduces to 16:9. With a 16:9 target
                  // this takes the plain scale path; 854x480 reduces to 427:240 and gets the
                  // blurred composite.
                  int GCD = CropState.gcd(
                          Math.max(outWidth, outHeight),
                          Math.min(outWidth, outHeight)
                  );

                  int outputWidthRatio = outWidth / GCD;
                  int outputHeightRatio = outHeight / GCD;

                  isOutputRatioEqualToCurrent = outputWidthRatio == ow &&
                          outputHeightRatio == oh;
                }
              } else {
                // Example: a 1280x720 source has GCD 80, so its ratio is 16:9.
                int GCD = CropState.gcd(
                        Math.max(opts.videoWidth, opts.videoHeight),
                        Math.min(opts.videoWidth, opts.videoHeight)
                );

                int widthRatio = opts.videoWidth / GCD;
                int heightRatio = opts.videoHeight / GCD;

                if (outWidth == outHeight && widthRatio == heightRatio) {
                  isOutputRatioEqualToCurrent = true;
                } else {
                  int outputGcd = CropState.gcd(
                          Math.max(outWidth, outHeight),
                          Math.min(outWidth, outHeight)
                  );

                  int outputWidthRatio = outWidth / outputGcd;
                  int outputHeightRatio = outHeight / outputGcd;

                  isOutputRatioEqualToCurrent = outputWidthRatio == widthRatio &&
                          outputHeightRatio == heightRatio;
                }
              }

              if (!isOutputRatioEqualToCurrent) {
                // Blurred, scaled-up copy as background with the fitted video overlaid in the centre
                FittedSize rect = new FittedSize(opts.videoWidth, opts.videoHeight);
                // The background comes from a copy at most 120 pixels wide, scaled by height
                // instead when rect's fitted height exceeds outHeight. It stays small because it
                // is blurred and then enlarged.
                int minWidth = outWidth, minHeight = outHeight;
                int defaultMin = 120 > outWidth ? outWidth : 120;

                String fitWidth = "scale=" + defaultMin + ":-2";
                rect.fit(defaultMin, false);
                String backgroundScale = (rect.fittedHeight > outHeight ?
                        "scale=-2:" + (defaultMin > outHeight ? outHeight : defaultMin) : fitWidth)
                        .concat(":flags=lanczos");

                // The foreground is scaled to outWidth, or to outHeight when fitting by width
                // would be taller than the output, so it fits inside the output box.
                String fgFitWidth = "scale=" + outWidth + ":-2";
                rect.fit(outWidth, false);
                String fg = (rect.fittedHeight > outHeight ?
                        "scale=-2:" + (outHeight) : fgFitWidth)
                        .concat(":flags=lanczos");

                // The container grows to the target ratio while covering the input box. For
                // example, input 1080x1080 with ratio 9:16 gives ew 120 and edgeHeight 1920, so
                // the container is 1080x1920.
                if (imageUsed != null) {
                  int iw = imageUsed[0];
                  int ih = imageUsed[1];

                  int ew = (int) (inputWidth / (iw * 1.0f));
                  int edgeHeight = ew * ih;

                  // Example: input 1920x1080 with ratio 4:1 gives edgeHeight 480, which is under
                  // 1080. Height is then kept and the width becomes 4320.
                  if (edgeHeight < inputHeight) {
                    edgeHeight = (int) (inputHeight / (ih * 1.0f));
                    minWidth = edgeHeight * iw;
                    if (minWidth % 2 != 0) minWidth -= 1;
                  } else {
                    minHeight = edgeHeight % 2 != 0 ? edgeHeight - 1 : edgeHeight;
                  }
                }

                // Graph: crop, then foreground scale, then split. [copy] is shrunk, blurred and
                // scaled up into [container], [actual] passes through fifo, and the foreground is
                // overlaid at the centre.
                StringBuilder complex = new StringBuilder("[0:v]");
                complex.append(videoCrop != null ? videoCrop + "," : "").append(fg)
                        .append(",split [copy][actual]; [copy]").append(backgroundScale);
                complex.append(",gblur=sigma=20[blurred]; [blurred]scale=").append(minWidth).append(":").append(minHeight);
                complex.append(":flags=lanczos,setsar=1[container];[actual] fifo [actualfifo]; [container][actualfifo] overlay=(W-w)/2:(H-h)/2");

                complexFilter = complex.toString();
                scaleFilter = null;
              } else {
                scaleFilter = "scale=" + Math.min(outWidth, opts.videoWidth) + ":-2:flags=lanczos,setsar=1";
                complexFilter = null;
              }
            }

            // The crop is already inside the graph, so the single-chain values are cleared and
            // only -filter_complex is emitted.
            if (complexFilter != null) {
              scaleFilter = null;
              videoCrop = null;
            }

            // Video
            ffmpegCommand.add("-c:v");
            boolean keepAudio = exportOptions.keepAudio;
            ffmpegCommand.add("libx264");
            // An unset CRF preference (-1) falls back to 23, and an unset preset falls back to
            // superfast.
            int crf = AppUtils2.intPref(context, "sp_ffmpeg_crf", -1);
            if (crf == -1) crf = 23;

            ffmpegCommand.add("-crf");
            ffmpegCommand.add(String.valueOf(crf));

            String preset = AppUtils2.pref(context, "sp_ffmpeg_preset", null);
            if (preset == null) preset = "superfast";

            ffmpegCommand.add("-preset");
            ffmpegCommand.add(preset);

            if (complexFilter != null) {
              ffmpegCommand.add("-filter_complex");
              ffmpegCommand.add(complexFilter);
            } else if (videoCrop != null || scaleFilter != null) {
              ffmpegCommand.add("-filter:v");

              if (videoCrop == null) videoCrop = null;

              ffmpegCommand.add(scaleFilter != null ?
                      (videoCrop != null ? videoCrop.concat(",") : "").concat(scaleFilter) :
                      videoCrop);
            }

            ffmpegCommand.add("-pix_fmt");
            ffmpegCommand.add("yuv420p");

            // Audio
            if (!keepAudio) {
              // Without keepAudio the output has no audio stream.
              ffmpegCommand.add("-an");
            } else {
              ffmpegCommand.add("-c:a");
              // copyAudio keeps the source stream unchanged; otherwise AAC is used, with -b:a only
              // when a bitrate is set.
              if (exportOptions.copyAudio) {
                ffmpegCommand.add("copy");
              } else {
                ffmpegCommand.add("aac");
                if (exportOptions.audioBitrate != null) {
                  ffmpegCommand.add("-b:a");
                  ffmpegCommand.add(exportOptions.audioBitrate);
                }
              }
            }
          } else if ("gif".equals(actionType)) {
            int outWidth = MediaActions.parseIntOrDefault(widthEditText.getText().toString());
            // Width and height become even and are capped at the source size. The scale filter
            // sets only the width and uses -1 for the height, so outHeight only decides whether
            // scaling happens.
            outWidth = Math.min(outWidth % 2 != 0 ? outWidth - 1 : outWidth, opts.videoWidth);

            int outHeight = MediaActions.parseIntOrDefault(heightEditText.getText().toString());
            outHeight = Math.min(outHeight % 2 != 0 ? outHeight - 1 : outHeight, opts.videoHeight);

            int fps = MediaActions.parseIntOrDefault(fpsEditText.getText().toString());

            String videoCrop;
            if (fileInfo != null && fileInfo.crop != null) {
              StringBuilder cropScale = new StringBuilder("crop=")
                      .append(fileInfo.crop.width)
                      .append(":")
                      .append(fileInfo.crop.height)
                      .append(":")
                      .append(fileInfo.crop.x)
                      .append(":");

              // The trailing comma lets the crop chain straight into the scale or split that
              // follows.
              videoCrop = cropScale.append(fileInfo.crop.y).append(",").toString();
            } else {
              videoCrop = "";
            }
            String movieFilter = (outWidth != opts.videoWidth || outHeight != opts.videoHeight) ? "scale=" + outWidth + ":-1:flags=lanczos," : "";

            // Example with fps 10 and no crop or scale: "[0:v]fps=10,split [o1][o2];[o1]
            // palettegen...". stats_mode=single and new=1 build and apply a palette per frame.
            final String complexFilterGIF = "[0:v]fps=" + fps + "," + videoCrop + movieFilter + "split [o1][o2];[o1]" +
                    " palettegen=stats_mode=single [p];[o2]fifo[o3];[o3][p] paletteuse=new=1";

            ffmpegCommand.add("-filter_complex");
            ffmpegCommand.add(complexFilterGIF);

          } else if ("mp3".equals(actionType)) {
            ffmpegCommand.add("-c:a");
            ffmpegCommand.add("libmp3lame");

            // For video sources -vn drops the picture, so the MP3 holds audio only.
            if (mediaType.startsWith("video")) ffmpegCommand.add("-vn");

            String preset = AppUtils2.pref(context, "sp_ffmpeg_preset", null);
            if (preset == null) preset = "superfast";

            ffmpegCommand.add("-preset");
            ffmpegCommand.add(preset);

            // The CRF preference maps to LAME's VBR quality (-q:a): unset gives 3, below 20 gives
            // 1, above 27 gives 6, and otherwise (crf-20)/2+2, e.g. 23 gives 3 and 27 gives 5.
            int crf = AppUtils2.intPref(context, "sp_ffmpeg_crf", -1),
                    bitRate = crf != -1 ? (crf < 20 ? 1 : crf > 27 ? 6 : (crf - 20) / 2 + 2) : 3;

            ffmpegCommand.add("-q:a");
            ffmpegCommand.add(String.valueOf(bitRate));

          } else if (mediaType.startsWith("audio")) {
            ffmpegCommand.add("-c:a");
            ffmpegCommand.add("copy");
          }

          // The fixed arguments come before the output path, which must be the last element.
          ffmpegCommand.addAll(Arrays.asList(MediaActions.BLOCK_ARGS));
          ffmpegCommand.add(outputPath);

          String[] ffmpegCommandArr = ffmpegCommand.toArray(new String[0]);
          final String videoTitle = ((DialogTexts) payload).title;

          // The duration is the trimmed span when file info exists, even if that span is not
          // positive; otherwise it is the full source length.
          long serviceDuration = vidDurationMs;

          if (fileInfo != null)
            serviceDuration = fileInfo.getEndOrDuration() -
                    fileInfo.getStartOrZero();

          Intent intent = new Intent(context, HvidFFmpegService.class);

          intent.putExtra("intent_dia_title", videoTitle);
          // The notification title joins the dialog title and output file name, e.g. "Title |
          // clip.mp4".
          intent.putExtra("intent_title", new StringBuilder(videoTitle).append(" | ").append(new File(outputPath).getName())
                  .toString());

          intent.putExtra("intent_output", outputPath);
          intent.putExtra("intent_duration", serviceDuration);
          intent.putExtra("intent_cmd", ffmpegCommandArr);
          try {
            // A failed start is swallowed and the countdown below still appears.
            context.startService(intent);
          } catch (Exception ignored) {

          }

          if (context instanceof NewExoAct)
            ((NewExoAct) context).countdownBanner = new CountdownBanner((NewExoAct) context, videoTitle, null, null);
          else if (context instanceof FabEditActivity)
            ((FabEditActivity) context).countdownBanner = new CountdownBanner((FabEditActivity) context, videoTitle, null, null);
          else if (context instanceof FileqwertFolderActivityQw) {
            FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) context;
            // The folder screen has no banner of its own, so a dialog that cannot be cancelled
            // hosts the countdown layout and is passed to the banner.
            View countdownView = LayoutInflater.from(folderActivity).inflate(R.layout.hvid_convert_countdown, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(folderActivity).setView(countdownView);
            builder.setCancelable(false);
            AlertDialog dia = builder.create();
            dia.setCanceledOnTouchOutside(false);
            dia.show();
            new CountdownBanner(folderActivity, videoTitle, countdownView, dia);
          }
          break;
        }
      default: {
          EditText widthEditText = (EditText) extra, heightEditText = (EditText) view;
          final String widthTxt = widthEditText.getText().toString(),
                  heightTxt = heightEditText.getText().toString();
          int width, height;

          // A blank or non-numeric field becomes 0 and trips the check below, leaving the dialog
          // open.
          try {
            width = Integer.parseInt(widthTxt);
            height = Integer.parseInt(heightTxt);
          } catch (NumberFormatException e) {
            width = 0;
            height = 0;
            e.printStackTrace();
          }

          if (width == 0 || height == 0) {
            AppUtils2.showMessage((Context) payload, "Error", "Fill in both the text fields with a valid number greater than 0");
            return;
          }

          int[] ratio = new int[2];
          // The size reduces by its GCD, e.g. 1920x1080 has GCD 120 and gives 16:9.
          int GCD = CropState.gcd(Math.max(width, height), Math.min(width, height));
          ratio[0] = width / GCD;
          ratio[1] = height / GCD;
          // The dialog closes only after the numbers are valid, and the ratio is stored before
          // call() reads it.
          dialog.dismiss();

          RatioTask task = (RatioTask) state;

          task.ratioWidth = ratio[0];
          task.ratioHeight = ratio[1];

          try {
            // Exceptions from call() are printed rather than raised, so a failing task leaves the
            // dialog closed with no message.
            task.call();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }
    }
  }
}
