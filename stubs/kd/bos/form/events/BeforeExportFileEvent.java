// Stand-in for the platform's before-export event: the name of the file to export.
package kd.bos.form.events;

public class BeforeExportFileEvent {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
