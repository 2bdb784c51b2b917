// Stand-in for the platform's list view: a recording view whose selected rows the host sets.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormView;

public class ListView extends FormView implements IListView {

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /**
     * Host set-up: the user selects these rows.
     */
    public void select(Object... primaryKeys) {
        selectedRows.clear();
        for (Object primaryKey : primaryKeys) {
            selectedRows.add(new ListSelectedRow(primaryKey));
        }
    }
}
