/*
 * Gson type token for deserializing a List of RemoteTransferUpload.SP_RECEIVING_CLASS.
 */
package brivelin.app.core;

import java.util.List;

class RemoteTransferListType extends com.google.gson.reflect.TypeToken<List<RemoteTransferUpload.SP_RECEIVING_CLASS>> {

  public RemoteTransferListType() {
  }
}
