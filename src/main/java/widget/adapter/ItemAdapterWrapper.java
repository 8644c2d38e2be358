/*
 * Turns view types into row templates for a multi-type list. createTemplate finds the class in the
 * inherited type map and builds it by reflection, and bindTemplate gives a template its row before
 * binding it.
 */
package widget.adapter;

import java.util.ArrayList;
import java.util.HashMap;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;

/**
 * Makes the row template of each view type from the type map and binds rows to it.
 */
public class ItemAdapterWrapper extends MultiTypeAdapter<BaseItemData, BaseRecyclerTemplate> {

    public ItemAdapterWrapper(ArrayList<BaseItemData> items, HashMap<Integer, Class> typeMap) {
        super(items, typeMap);
    }

    /**
     * The template class mapped to the view type, made through its no-arg constructor.
     */
    public BaseRecyclerTemplate createTemplate(int viewType) {
        Class templateClass = getTypeMap().get(viewType);
        if (templateClass == null) {
            // An unmapped view type fails here instead of causing a later NullPointerException.
            throw new IllegalArgumentException("no template for view type " + viewType);
        }
        try {
            // Needs an accessible no-argument constructor; a private constructor, a constructor
            // that takes arguments, or a class that is not a BaseRecyclerTemplate ends in
            // IllegalStateException with the cause kept.
            return (BaseRecyclerTemplate) templateClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make template " + templateClass.getName(), e);
        }
    }

    public void bindTemplate(BaseRecyclerTemplate template, ArrayList<BaseItemData> items, int position) {
        BaseItemData item = items.get(position);
        // The template gets the list, item and position before bindData runs, so binding can read
        // them.
        template.setItemData(items, item, position);
        template.bindData(item);
    }

    public int getItemType(int position) {
        // Public route to the inherited getItemViewType.
        return getItemViewType(position);
    }
}
