/*
 * Adapts a RemoteRewardItem to the ads library's RewardItem interface, converting remote failures
 * into logged errors and default values.
 */
package com.md.android.ads.internal;

import android.os.RemoteException;
import android.support.annotation.Keep;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * Wrapper class for {@link RemoteRewardItem}.
 */
@Keep
public class RewardItemWrapper implements RewardItem {

  private final RemoteRewardItem remoteItem;

  public RewardItemWrapper(RemoteRewardItem remoteItem) {
    this.remoteItem = remoteItem;
  }

  @Override
  public int getAmount() {
    // Amount stays 0 when no remote item was given or the call throws RemoteException.
    int amount = 0;
    if (remoteItem != null) {
      try {
        amount = remoteItem.getAmount();
      } catch (RemoteException e) {
        AdLogger.error("Could not forward getAmount to RewardItem", e);
      }
    }
    return amount;
  }

  @Override
  public String getType() {
    // Type stays null in the same two cases, so callers must handle a null type.
    String type = null;
    if (remoteItem != null) {
      try {
        type = remoteItem.getType();
      } catch (RemoteException e) {
        AdLogger.error("Could not forward getType to RewardItem", e);
      }
    }
    return type;
  }

}
