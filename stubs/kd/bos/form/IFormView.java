// Stand-in for the platform's form view: what the code shows and invokes.
package kd.bos.form;

public interface IFormView {

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void invokeOperation(String operation);

    IPageCache getPageCache();
}
