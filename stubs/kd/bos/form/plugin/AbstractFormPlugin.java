// Stand-in for the platform's form plug-in base: its view, page cache and close callback.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.ClosedCallBackEvent;

public abstract class AbstractFormPlugin {

    private IFormView view;

    public IFormView getView() {
        return view;
    }

    /**
     * Host set-up: the view the plug-in serves.
     */
    public void setView(IFormView view) {
        this.view = view;
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public void closedCallBack(ClosedCallBackEvent event) {
    }
}
