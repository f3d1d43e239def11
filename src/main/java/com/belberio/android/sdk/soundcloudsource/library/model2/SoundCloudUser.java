/*
 * User model filled by Gson; its name is the username, and its cover is the avatar URL resized
 * with the same rule as track artwork.
 */
package com.belberio.android.sdk.soundcloudsource.library.model2;

import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.User;
import com.belberio.android.sdk.soundcloudsource.library.model.SourceModel;

public class SoundCloudUser extends SourceModel implements User {

    @SerializedName("id")
    private long id;

    @SerializedName("username")
    private String username;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /* User */

    @Override
    public String getName() {
        return username;
    }

    /* Data */

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 410;
    }

    @Override
    public String getCover(int width, int heigth) {
        // Replaces each "large" in the avatar URL with the variant for the smaller side, so
        // 400x1000 gives "crop". A null avatar stays null, and sizes under 300 leave the URL as it
        // is.
        String coverUrl = avatarUrl;
        if (coverUrl != null) {
            String artwork = "large";
            int size = Math.min(width, heigth);

            if (size >= 500) {
                artwork = "t500x500";
            }
            else if (size >= 400) {
                artwork = "crop";
            }
            else if (size >= 300) {
                artwork = "t300x300";
            }
            coverUrl = coverUrl.replace("large", artwork);
        }
        return coverUrl;
    }
}
