/*
 * Combines an abstract per-request interface for the LAN server with static helpers. The abstract
 * methods expose a subclass's method, URI, remote address, body streams, headers and transport,
 * and only sendResponseHeaders is declared to throw IOException. The static checks test a
 * condition and, when it fails, either throw directly or hand a message formatted with Guava's
 * lenientFormat to Errors, NullErrors or StateChecks. The remaining helpers build a Spec, read a
 * Reader to a string, derive names and keys, and start folder loads on the shared executor after
 * the list's scroll state has been saved.
 */
package app.report.encoding;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import checks.NullErrors;

import com.google.android.gms.internal.ads.FolderChooserLoad;
import com.google.common.util.concurrent.ListenableFuture;

import com.google.common.base.Strings;

import core.Errors;
import app.core.SaveRequest;
import app.folder.FolderAdapter;
import app.folder.StorageAdapter;
import kotlin.jvm.functions.Function1;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import model.Group;
import style.Spec;
import style.SpecBuilder;
import tasks.ResultRunnable;
import tasks.StateChecks;
import transport.Transport;
import ud.HeaderList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One request and its response on the LAN transfer server (the abstract methods), with static
 * argument and state checks and a few app helpers beside them.
 */
public abstract class HttpExchange {

	public abstract void close();

	public abstract Transport getTransport();

	public abstract HeaderList getResponseHeaders();

	public abstract InputStream openInputStream();

	public abstract OutputStream openOutputStream();

	public abstract InetSocketAddress getRemoteAddress();

	public abstract URI getUri();

	public abstract String getMethod();

	public abstract void sendResponseHeaders(int code, long length) throws IOException;

	public HttpExchange() {
	}

	/**
	 * The int argument is ignored, and neither constructor sets anything up.
	 */
	public HttpExchange(int i) {
	}

	/**
     * Ensures that {@code index} specifies a valid <i>element</i> in an array, list or string of size
     * {@code size}. An element index may range from zero, inclusive, to {@code size}, exclusive.
     *
     * @param index a user-supplied index identifying an element of an array, list or string
     * @param size the size of that array, list or string
     * @throws IndexOutOfBoundsException if {@code index} is negative or is not less than {@code size}
     */
    public static void checkElementIndex(int index, int size) {
        // Valid element range is 0 <= index < size; a size of 0 admits no index.
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        // Messages are ordered: a negative index is reported first, then a negative size, then
        // index >= size.
        if (index >= 0) {
            if (size < 0) {
                Errors.illegalArgument("negative size: " + size);
                return;
            }
            // Example: index 5 with size 3 gives "index (5) must be less than size (3)".
            message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            // Example: index -1 gives "index (-1) must not be negative" whatever the size, because
            // size is not examined on this path.
            message = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        // Only the two index messages reach this throw; a negative size with a non-negative index
        // goes to Errors.illegalArgument instead.
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Ensures that {@code index} specifies a valid <i>position</i> in an array, list or string of size
     * {@code size}. A position index may range from zero to {@code size}, inclusive.
     *
     * @param index a user-supplied index identifying a position in an array, list or string
     * @param size the size of that array, list or string
     */
    public static void checkPositionIndex(int index, int size) {
        // Unlike checkElementIndex, index == size passes here, e.g. index 3 with size 3.
        if (index >= 0 && index <= size) {
            return;
        }
        // The message is built only after the fast check fails, so a valid call never formats a
        // string.
        Errors.indexOutOfBounds(badPositionIndex(index, size, "index"));
    }

    /**
     * Builds the failure message only; a negative index is reported before a negative size is
     * checked.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            // desc names the argument in the text, e.g. "start index (-2) must not be negative".
            return Strings.lenientFormat("%s (%s) must not be negative", desc, index);
        }
        if (size >= 0) {
            // Example: desc "end index", index 11 and size 10 give "end index (11) must not be
            // greater than size (10)".
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
        Errors.illegalArgument("negative size: " + size);
        return null;
    }

    /**
     * Ensures that {@code start} and {@code end} specify valid <i>positions</i> in an array, list or
     * string of size {@code size}, and are in order. A position index may range from zero to {@code
     * size}, inclusive.
     *
     * @param start a user-supplied index identifying a starting position in an array, list or string
     * @param end a user-supplied index identifying a ending position in an array, list or string
     * @param size the size of that array, list or string
     * @throws IndexOutOfBoundsException if either index is negative or is greater than {@code size},
     * or if {@code end} is less than {@code start}
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        // Reports start first, then end, then order. Example: start=5, end=3, size=10 gives "end
        // index (3) must not be less than start index (5)".
        if (start < 0 || end < start || end > size) {
            // The nested conditionals pick the first argument that is out of range; the order
            // message is used only when both start and end lie within 0..size.
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                    : badPositionIndex(end, size, "end index")
                    : badPositionIndex(start, size, "start index"));
        }
    }

    /**
     * Fails with {@code message} formatted with {@code value} if {@code expression} is false.
     *
     * @param message a format string containing one {@code %s} placeholder
     * @param value the value for the placeholder
     * @param expression the condition that should be true
     */
    public static void checkArgumentInt(String message, int value, boolean expression) {
        if (expression) {
            return;
        }
        // lenientFormat fills each %s in order; extra arguments are appended in square brackets,
        // and placeholders without an argument stay as %s.
        Errors.illegalArgument(Strings.lenientFormat(message, value));
    }

    /**
     * Fails with {@code message} formatted with {@code value} if {@code expression} is false.
     *
     * @param message a format string containing one {@code %s} placeholder
     * @param value the value for the placeholder
     * @param expression the condition that should be true
     */
    public static void checkArgumentLong(String message, long value, boolean expression) {
        if (expression) {
            return;
        }
        // Works like checkArgumentInt, but for a long; the value is boxed for formatting only on
        // the failing path.
        Errors.illegalArgument(Strings.lenientFormat(message, value));
    }

    /**
     * Ensures the truth of an expression involving the state of the calling instance, but not
     * involving any parameters to the calling method.
     *
     * @param expression a boolean expression
     */
    public static void checkStatePlain(boolean expression) {
        if (expression) {
            return;
        }
        // StateChecks.fail is given no message, so this check's failure carries none.
        StateChecks.fail();
    }

    /**
     * Fails if the range starting at {@code offset} with {@code byteCount} bytes does not fit in {@code size}.
     * @param size the size of the object these bounds are being checked against
     * @param offset the start of the bounds
     * @param byteCount the number of bytes being checked, starting from {@code offset}
     */
    public static final void checkBounds(long size, long offset, long byteCount) {
        // (offset | byteCount) < 0 is true when either has its sign bit set. Comparing size -
        // offset against byteCount never adds offset + byteCount, so it cannot overflow. Example:
        // size=10, offset=4 passes with byteCount=6 but fails with 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            // Uses ArrayIndexOutOfBoundsException, not the IndexOutOfBoundsException of the index
            // checks, and lists all three values, e.g. "size=10 offset=4 byteCount=7".
            throw new ArrayIndexOutOfBoundsException(new StringBuilder("size=").append(size).append(" offset=").append(offset)
                    .append(" byteCount=").append(byteCount).toString());
        }
    }

    /** Fails with a null pointer error if {@code group} is null. */
    public static final void checkNotNullObject(Group group){
        // Calling getClass() on null throws NullPointerException, which is the whole check.
        group.getClass();
    }

    /**
     * size starts as NaN and enabled as true; block runs before the Spec is built, so it can
     * override any field.
     */
    public static Spec build(Function1 block) {
        SpecBuilder builder = new SpecBuilder();
        // NaN stays in the Spec if block never sets size; every comparison with NaN is false, so
        // only Float.isNaN can detect it.
        builder.size = Float.NaN;
        builder.enabled = true;
        // Fields that block leaves alone keep whatever value SpecBuilder gives them on
        // construction.
        block.invoke(builder);
        return new Spec(builder.size, builder.color, builder.radius, builder.offsetX, builder.offsetY,
                builder.spread, builder.opacity, builder.inset, builder.enabled);
    }

    /**
     * Reads 8192 chars at a time until read returns -1; an empty reader yields "".
     */
    public static final String readText(Reader reader) throws IOException {
        // The reader is read to its end but never closed; closing it stays with the caller.
        StringWriter writer = new StringWriter();
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            writer.write(buffer, 0, read);
        }
        return writer.toString();
    }

    /**
     * String concatenation turns a null argument into "nullextra".
     */
    public static String extraKey(Object id) {
        // Example: id 7 gives "7extra".
        return id + "extra";
    }

    /**
     * Ensures the truth of an expression involving the state of the calling instance.
     *
     * @param expression a boolean expression
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            // Unlike checkState(String, boolean), this throws directly and without a message.
            throw new IllegalStateException();
        }
    }

    /**
     * False only when the input type is TYPE_NULL.
     */
    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
    }

	/**
	 * Shows the folder at {@code statusSrcPath} and loads its contents on the background executor.
	 */
	public static void loadStatusFolder(final FolderAdapter folderAdapter, final String statusSrcPath, final String dstName) {

		// Does nothing if the activity has no current path yet.
		final FileqwertFolderActivityQw fileqwertFolderActivityQw = folderAdapter.activity;

		// Returning here changes nothing: the flag, the label, the scroll state and loading all
		// stay as they were.
		if (fileqwertFolderActivityQw.getCurrentPath() == null) return;

		// Match is a case-insensitive suffix test, and the expected suffix depends on scoped
		// storage; a null path counts as outside.
		boolean outsideStatusFolder = statusSrcPath == null || (AppUtils2.isScopedStorage()
				? !statusSrcPath.toLowerCase().endsWith("/android/media/com.whatsapp/whatsapp/media/.statuses".toLowerCase())
				: !statusSrcPath.toLowerCase().endsWith("/whatsapp/media/.statuses".toLowerCase()));
		if (outsideStatusFolder) {
			// The flag is only ever cleared here, never set, so a path inside the status folder
			// leaves it as it was.
			fileqwertFolderActivityQw.whatsappMode = false;
		}
		if (fileqwertFolderActivityQw.infoLabel != null && fileqwertFolderActivityQw.infoLabel.getVisibility() == View.VISIBLE) {
			// The label is hidden only when it exists and is visible; otherwise it is left
			// untouched.
			fileqwertFolderActivityQw.infoLabel.setVisibility(View.GONE);
		}

		// Scroll position is saved under the current path before pathView is retagged with the new
		// one.
		fileqwertFolderActivityQw.recyclerView.stopScroll();
		// The layout manager's saved state is stored in scrollStates under the path being left,
		// after stopScroll, so a list that was still flinging is saved at rest.
		folderAdapter.scrollStates.put(fileqwertFolderActivityQw.getCurrentPath(), fileqwertFolderActivityQw.recyclerView.getLayoutManager().onSaveInstanceState());

		// pathScroll is tagged with the target path, even a null one, before loading starts.
		fileqwertFolderActivityQw.pathScroll.setTag(statusSrcPath);
		fileqwertFolderActivityQw.progressBar.setVisibility(View.VISIBLE);
		// Folder contents load on the shared executor; the progress view is shown first so it is
		// visible while loading.
		ResultRunnable runnable = new ResultRunnable(16, folderAdapter, statusSrcPath, dstName);
		((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(runnable);
	}

	/**
	 * Extension is taken from the title's last dot, dot included: "a.b.webm" gives ".webm"; a
	 * title without a dot gets ".mp4".
	 */
	public static String buildFileName(DownloadInfo info){
		// info.title must be non-null, because lastIndexOf is called on it directly.
		int index = info.title.lastIndexOf(".");
		String ext = ".mp4";
		if (index != -1) {
			ext = info.title.substring(index);
		}

		// The base name is info.id, not the title; only the extension comes from the title.
		// Example: destinationPath "/d", id 42 and title "clip.webm" give "/d/42.webm" where the
		// separator is "/".
		return new StringBuilder().append(info.destinationPath).append(File.separator).append(info.id).append(ext).toString();
	}

	/**
	 * Returns early when there is no current path.
	 */
	public static void refreshPage(final int callbackId, final SaveRequest saveRequest, String newPath, String requestKey) {

		String path = saveRequest.getCurrentPath();
		if (path == null) return;

		((RecyclerView) saveRequest.list).stopScroll();
		// With a null newPath, neither the scroll position nor the path tag is updated, but
		// loading still starts.
		if (newPath != null) {
			((StorageAdapter) saveRequest.adapter).pathMap.put(path, ((RecyclerView) saveRequest.list).getLayoutManager().onSaveInstanceState());
			((TextView) saveRequest.pathView).setTag(newPath);
		}
		// Loading runs on the shared executor, not on the calling thread, and only after the
		// scroll has been stopped and its state saved.
		final FolderChooserLoad loadSubFolder = new FolderChooserLoad(callbackId, saveRequest, newPath, requestKey);
		((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(loadSubFolder);
	}

	/**
	 * Fails with a null pointer error built from {@code errorMessage} if {@code reference} is null.
	 *
	 * @param reference an object reference
	 * @param errorMessage the exception message to use if the check fails
	 */
	public static void checkNotNull(Object reference, String errorMessage) {
		if (reference != null) {
			return;
		}
		// NullErrors.raise gets errorMessage as given, without any formatting.
		NullErrors.raise(errorMessage);
	}

	/**
	 * Fails through Errors.illegalArgument, passing message unchanged, when expression is false.
	 */
	public static void checkArgument(String message, boolean expression) {
		if (expression) {
			return;
		}
		Errors.illegalArgument(message);
	}

	/**
	 * Same check as checkArgument, but the failure carries no message.
	 */
	public static void checkArgumentPlain(boolean expression) {
		if (expression) {
			return;
		}
		Errors.illegalArgumentNoMessage();
	}

	/**
	 * format takes two %s placeholders, filled with first then second.
	 */
	public static void checkArgumentIndex(int first, int second, String format, boolean expression) {
		if (expression) {
			return;
		}
		Errors.illegalArgument(Strings.lenientFormat(format, first, second));
	}

	/**
	 * expression comes first here, unlike in the other checks. arg fills the single %s; e.g.
	 * format "bad %s" with arg 3 gives "bad 3".
	 */
	public static void checkArgumentFormat(boolean expression, String format, Object arg) {
		if (expression) {
			return;
		}
		Errors.illegalArgument(Strings.lenientFormat(format, arg));
	}

	/**
	 * Fails only when future is null; argument fills the template's %s.
	 */
	public static void checkFuture(ListenableFuture future, Object argument, String errorTemplate) {
		if (future != null) {
			return;
		}
		NullErrors.raise(Strings.lenientFormat(errorTemplate, argument));
	}

	/**
	 * Overload of checkState that reports through Errors.illegalState with message instead of
	 * throwing IllegalStateException itself.
	 */
	public static void checkState(String message, boolean expression) {
		if (expression) {
			return;
		}
		Errors.illegalState(message);
	}

	public static Class bufferClass;
	public static boolean bufferClassAvailable;

	public static Field bufferOffsetField;
	public static boolean bufferOffsetAvailable;

	public static Field bufferSizeField;
	public static boolean bufferSizeAvailable;

	public static Field addressField;
	public static boolean addressFieldAvailable;

	public static int defaultCapacity = 96;

	public static String cachedName;

}
