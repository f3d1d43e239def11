package com.belberio.android.mixfader.library.model;

import android.content.Context;

import com.belberio.android.mixfader.library.R;
import com.belberio.android.mixfader.library.utils.Preconditions;

/**
 * Fader role container
 */
public class MixfaderRole {

    //region FIELDS

    /**
     * Configured roles
     */
    private static int[] roles = new int[0];

    /**
     * The role type, from 0 to 8 when valid; it selects the label.
     */
    private final int position;
    private final int group;
    private final String label;

    //endregion

    //region CONSTRUCTORS

    /**
     * Constructor
     *
     * @param position the role type.
     * @param group    the role group.
     * @param context  the context used to retrieve the label.
     */
    public MixfaderRole(int position, int group, Context context) {
        this.position = position;
        this.group = group;
        // The label is resolved once here and will not follow later locale changes.
        label = getRoleName(context, this.position);
    }

    //endregion

    //region METHODS

    /**
     * Returns role name corresponding to given position
     *
     * @param context  the context used to retrieve strings.
     * @param position the role type.
     * @return corresponding role label from given context.
     */
    public static String getRoleName(Context context, int position) {
        String str;

        // Both 1 and 8 map to the volume label, so two roles can share a visible name.
        switch (position) {
        case 0:
            str = context.getString(R.string.settings_mixfader_role_crossfader);
            break;
        case 1:
            str = context.getString(R.string.settings_mixfader_role_volume);
            break;
        case 2:
            str = context.getString(R.string.settings_mixfader_role_pitch);
            break;
        case 3:
            str = context.getString(R.string.settings_mixfader_role_phaser);
            break;
        case 4:
            str = context.getString(R.string.settings_mixfader_role_flanger);
            break;
        case 5:
            str = context.getString(R.string.settings_mixfader_role_echo);
            break;
        case 6:
            str = context.getString(R.string.settings_mixfader_role_reverb);
            break;
        case 7:
            str = context.getString(R.string.settings_mixfader_role_steel);
            break;
        case 8:
            str = context.getString(R.string.settings_mixfader_role_volume);
            break;
        default:
            // Unknown positions yield an empty label rather than an exception.
            str = "";
        }

        return str;
    }

    /**
     * @param role the role to test.
     * @return {@code true} if role is one of the known role types (0 to 8), {@code false} otherwise.
     */
    public static boolean isValidRole(int role) {
        // Accepts exactly 0 through 8; the order of the tests does not matter.
        return   role == 0
                || role == 1
                || role == 8
                || role == 2
                || role == 3
                || role == 4
                || role == 5
                || role == 6
                || role == 7
                ;
    }

    /**
     * @return current role label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return current role position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return current role group
     */
    public int getGroup() {
        return group;
    }

    /**
     * Compare this role to given one.
     *
     * @param other the other role to test.
     * @return {@code true} if both have the same group and position, {@code false} otherwise.
     */
    public boolean isSameAs(MixfaderRole other) {
        // The label is ignored; roles with equal position and group match even if their labels
        // differ.
        return other != null && getPosition() == other.getPosition() && getGroup() == other.getGroup();
    }

    /**
     * @return the current roles
     */
    public static int[] getRoles() {
        // Returns the stored array itself, so changes by the caller alter the shared roles.
        return roles;
    }

    /**
     * @param roles the new roles. This cant be null.
     */
    public static void setRoles(int[] roles) {
        Preconditions.checkNotNull(roles);
        // The array is kept as given, not copied, and replaces the roles for every caller in the
        // process.
        MixfaderRole.roles = roles;
    }

    //endregion

}
