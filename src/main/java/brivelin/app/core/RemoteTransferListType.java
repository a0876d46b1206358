package brivelin.app.core;

import java.util.List;

class RemoteTransferListType extends sc.a_2<List<RemoteTransferUpload.SP_RECEIVING_CLASS>> {

  public RemoteTransferListType() {
  }
}
