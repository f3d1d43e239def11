/*
 * Shows users as section-indexed rows with their name. addUsers appends User objects. getView
 * inflates or recycles a row holding a UserLibraryViewHolder, then bindView gives the holder the
 * user for the current position and sets the name text.
 */
package com.renvoza.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvoza.core.R;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.UserLibraryViewHolder;
import com.sdk.android.djit.datamodels.User;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

public class UserLibraryAdapter extends BaseSectionAdapter<User> {


    protected MusicSource source;

    public UserLibraryAdapter(Context context, MusicSource source) {
        super(context, R.layout.row_user_library);
        this.source = source;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.row_user_library, parent, false);
            // The holder is created with the user present at inflation time, but bindView replaces
            // it through setUser on every bind, so a recycled row gets its current user.
            convertView.setTag(new UserLibraryViewHolder(convertView,this,source,getItem(position)));
        }

        UserLibraryViewHolder holder = (UserLibraryViewHolder) convertView.getTag();
        bindView(holder, position);

        return convertView;
    }

    public void bindView(UserLibraryViewHolder holder, int position) {
        User u = getItem(position);
        holder.setUser(u);
        holder.nameText.setText(u.getName());
    }

    public void addUsers(List<? extends User> users) {
        addAll(users);
    }

    @Override
    public String getSectionLabel(int position, int itemPosition) {
        User u = getItem(position);
        String name = u.getName().toUpperCase();
        // With sectionType 0 every label is " # "; otherwise it is the first upper-cased letter of
        // the name between spaces, and an empty name yields only the spaces.
        return sectionType == 0 ? " # " : " "
                + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
    }

    @Override
    public int getPositionForSection(int position, int itemPosition) {
        // Section indexes map straight onto row positions.
        return position;
    }
}
