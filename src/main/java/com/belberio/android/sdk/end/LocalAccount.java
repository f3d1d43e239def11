/*
 * Holds one account as three digest strings plus an acquisition time, which Gson reads and writes
 * under the short names md5, sha1, sha256 and acq_date. Equality and hashing use only the three
 * digests, so two records that differ only in acquisitionDate count as the same entry in a hash
 * set.
 */
package com.belberio.android.sdk.end;

import com.google.gson.annotations.SerializedName;

final class LocalAccount {
    @SerializedName("md5")
    private String md5;
    @SerializedName("sha1")
    private String sha1;
    @SerializedName("sha256")
    private String sha256;
    @SerializedName("acq_date")
    private long acquisitionDate;

    LocalAccount(String md5, String sha1, String sha256, long acquisitionDate) {
        this.md5 = md5;
        this.sha1 = sha1;
        this.sha256 = sha256;
        this.acquisitionDate = acquisitionDate;
    }

    String getMd5() {
        return md5;
    }

    String getSha1() {
        return sha1;
    }

    String getSha256() {
        return sha256;
    }

    @Override
    public String toString() {
        return "LocalAccount{" +
                "mMd5='" + md5 + '\'' +
                "mSha1='" + sha1 + '\'' +
                "mSha256='" + sha256 + '\'' +
                ", mAcquisitionDate='" + acquisitionDate + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalAccount that = (LocalAccount) o;

        // Each digest is compared null-safely: two nulls match, while a null against a value does
        // not.
        if (md5 != null ? !md5.equals(that.md5) : that.md5 != null) return false;
        if (sha1 != null ? !sha1.equals(that.sha1) : that.sha1 != null) return false;
        return !(sha256 != null ? !sha256.equals(that.sha256) : that.sha256 != null);

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals with the usual multiplier of 31, so equal accounts
        // always get equal hashes; acquisitionDate stays out to match equals.
        int result = md5 != null ? md5.hashCode() : 0;
        result = 31 * result + (sha1 != null ? sha1.hashCode() : 0);
        result = 31 * result + (sha256 != null ? sha256.hashCode() : 0);
        return result;
    }
}
