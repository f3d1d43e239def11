/*
 * Gson model whose outgoing_status JSON field fills outgoingStatus.
 */
package com.belberio.android.sdk.rewardedactions.library.instagram.model;

import com.google.gson.annotations.SerializedName;

public class Relationship {

	@SerializedName("outgoing_status")
	private String outgoingStatus;

	public String getOutgoingStatus() {
		return outgoingStatus;
	}
}
