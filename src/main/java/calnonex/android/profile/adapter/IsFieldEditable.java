package calnonex.android.profile.adapter;

/**
 * Answers whether the user may request a change to the profile field with this id.
 */
public interface IsFieldEditable {
    boolean isFieldEditable(String field_id);
}
