/*
 * Exposes one view id, primary_checkbox_container, as a public constant.
 */
package app.ids;

import com.bratavio.taskagenda.R;

public abstract class ResourceIds {
    public static final int resourceId = R.id.primary_checkbox_container;
}
