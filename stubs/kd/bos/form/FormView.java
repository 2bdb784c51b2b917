// Stand-in for the platform's form view: records and prints what it shows; the host answers shown forms.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {

    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }
    };

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        System.out.println("[view] shows form " + parameter);
    }

    @Override
    public void showTipNotification(String message) {
        notify("tip", message);
    }

    @Override
    public void showErrorNotification(String message) {
        notify("error", message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notify("success", message);
    }

    private void notify(String kind, String message) {
        notifications.add(message);
        System.out.println("[view] " + kind + ": " + message);
    }

    @Override
    public void invokeOperation(String operation) {
        operations.add(operation);
        System.out.println("[view] invokes " + operation);
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public FormShowParameter getLastShownForm() {
        return shownForms.isEmpty() ? null : shownForms.get(shownForms.size() - 1);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<String> getOperations() {
        return operations;
    }

    /**
     * The user answers the last shown form: the host calls its close callback with the answer.
     */
    public void answerLastForm(Object returnData) {
        CloseCallBack closeCallBack = getLastShownForm().getCloseCallBack();
        ((AbstractFormPlugin) closeCallBack.getPlugin()).closedCallBack(
                new ClosedCallBackEvent(this, closeCallBack.getActionId(), returnData));
    }
}
