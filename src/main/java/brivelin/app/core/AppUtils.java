/*
 * Static helpers for four jobs: choosing the device's local network address, making a numbered
 * file name that is not taken yet, installing and launching the Google code scanner, and opening
 * the app's settings page. startQrScanner falls back to installQrScannerModule when the scanner
 * client cannot be built. The success dialog then asks the user to press the button again, because
 * the install does not start a scan. When the scanner exists, an availability check runs first and
 * QrScannerListener receives the final result.
 */
package brivelin.app.core;

import android.content.Context;
import android.os.SystemClock;

import app.bridge.CallbackHandler;
import callbacks.SuccessHandler;
import calls.ModuleRemoteCall;
import app.compat.DelegateAdapter;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.gms.common.moduleinstall.internal.zay;
import com.google.android.gms.internal.base.zap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.regex.Pattern;

public abstract class AppUtils
{
	public static String getLocalIpAddress()
    {
    	String retIp = "";

    	try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> iaddresses = interfaces.nextElement().getInetAddresses();
				while (iaddresses.hasMoreElements()) {
					InetAddress ia = iaddresses.nextElement();
					if (ia.isSiteLocalAddress()) {
						retIp = retIp + ia.getHostAddress() + ";";
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		if (!retIp.isEmpty()) {
			// in case of multiple ip addresses, use the first "192.168", else the first one
			String[] parts = retIp.split(Pattern.quote(";"));
			retIp = parts[0];
			for (String part : parts) {
				if (part.startsWith("192.168.")) {
					retIp = part;
					break;
				}
			}
		}
		
		// addresses in 192.168.49.x are not returned
    	if (retIp.startsWith("192.168.49.")) {
    		retIp = "";
    	}

    	return retIp;
    }
    
    public static void installQrScannerModule(Context context, ErrorDialogCallable success, ErrorDialogCallable fail)
    {
		GmsBarcodeScanner module = new GmsBarcodeScanner(context, new GmsBarcodeScannerOptions(0, false));
		
		ArrayList apis = new ModuleInstallRequest.Builder().a;
		apis.add(module);
		ModuleInstallRequest request = new ModuleInstallRequest(apis);
		
		Task task = new zay(context, zay.k, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS).installModules(request);
		SuccessHandler onSuccess = new SuccessHandler(29, success);
		Task installTask = (Task) task;
		// Success runs the success callable on the main thread through SuccessHandler, and failure
		// runs the fail callable.
		installTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess);
		installTask.addOnFailureListener(new CallbackHandler(5, fail));
	}
    
    /**
     * Only picks a path and never creates the file. "clip(3).mp4" is trimmed, split into "clip"
     * and ".mp4", and tried as clip(1).mp4, clip(2).mp4 and so on until one is free. A null or
     * blank name becomes "file(1)", and ".hidden" becomes "(1).hidden". The suffix "(1)" is added
     * even when the bare name is free.
     */
    public static File createUniqueFile(String dirPath, String name)
    {
    	if (name == null || name.trim().equals("")) {
    		name = "file";
    	} else {
    		name = name.trim();
    	}
    	
    	String ext = "";
    	int dotIndex = name.lastIndexOf(".");
    	if (dotIndex != -1) {
    		ext = name.substring(dotIndex);
    		name = name.substring(0, dotIndex);
    	}
    	name = name.replaceAll("\\(\\d*\\)$", ""); // remove existing (n)

    	File file = new File(dirPath, name + "(1)" + ext);
    	int counter = 1;
    	while (file.exists()) {
    		file = new File(dirPath, name + "(" + (++counter) +")" + ext);
    	}
    	
    	return file;
    }
    
    public static void startQrScanner(RemoteDia dialog)
    {
		int formats = (new int[]{9})[0] | 0x100;
		GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions(formats, true);
		GmsBarcodeScanner module = null;
		try {
			module = new GmsBarcodeScanner(dialog, options);
		} catch (Exception ex) {
			// module is installed below when the client cannot be created
		}

		String qrModuleName = "QR SCANNER";
		if (module == null) {
			installQrScannerModule(
				dialog,
				new ErrorDialogCallable(dialog, qrModuleName, "Please click the "+ qrModuleName +" button again"),
				new ErrorDialogCallable(dialog, "Error", qrModuleName +" module failed to install. Please restart the app again.")
			);
		} else {
			Task task;
			
			// code module may not be available on older google play services
			GoogleApiAvailabilityLight availability = GoogleApiAvailabilityLight.b;
			Context context = module.context;
			boolean supported = (availability.getApkVersion(context) >= 221500000);
			if (!supported) {
				module.recordFailure(207, SystemClock.elapsedRealtime(), System.currentTimeMillis());
				task = Tasks.forException(new MlKitException("Code scanner module is not supported on current Google Play Services version, please upgrade.", 207));
			} else {

				zay client = new zay(context, zay.k, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);

				OptionalModuleApi[] apis = { module };
				Preconditions.checkNotNull(apis[0], "Requested API must not be null.");
				ApiFeatureRequest request = ApiFeatureRequest.H(Arrays.asList(apis), false);
				Task availabilityTask;
				// An empty feature request resolves at once with an available response and makes
				// no remote call.
				if (request.a.isEmpty()) {
					availabilityTask = Tasks.forResult(new ModuleAvailabilityResponse(0, true));
				} else {
					TaskApiCall.Builder builder = TaskApiCall.builder();
					builder.c = new Feature[] { zap.a };
					builder.d = 27301;
					builder.b = false;
					builder.a = new ModuleRemoteCall(client, request, 1);
					availabilityTask = client.c(0, builder.build());
				}
				// onSuccessTask continues only when the availability check succeeds; a failure
				// there goes straight to the failure listener.
				task = availabilityTask.onSuccessTask(new DelegateAdapter(8, module));
			}

	    	// One QrScannerListener class handles both outcomes: success is delivered on the main
	    	// thread and failure through the default executor.
	    	task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new QrScannerListener(dialog));
	    	task.addOnFailureListener(new QrScannerListener(dialog));
	    }
    }

    /**
     * The permission screen's button: opens this app's settings page, where a permission that is
     * no longer asked for can still be granted; RemoteDia checks again when the page returns
     * (request code 1823).
     */
    public static void openAppSettings(RemoteDia dialog, String permType, boolean fromHotspot)
    {
		android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				android.net.Uri.parse("package:" + dialog.getPackageName()));
		try {
			// The request code 1823 lets RemoteDia recognise the return from settings. If no
			// activity can show the page, the app asks for the permission directly instead.
			dialog.startActivityForResult(intent, 1823);
		} catch (android.content.ActivityNotFoundException e) {
			AppUtils2.requestPermission(dialog, permType, fromHotspot);
		}
    }
}
