// Stand-in (compile only, no behaviour) for a library internal that app/folder/ImageDecodeTask
// carries beside its app role (the folder-access request); nothing in the app calls that part.
package imagesupport;

public class WrappedInputStream {
}
