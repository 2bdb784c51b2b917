// Stand-in for the attendance platform's query of attendance file versions under a form's custom permission.
package kd.wtc.wtbs.common.model.attfile;

/**
 * 考勤档案F7查询参数. The permission settings are taken and not used: rights are not rebuilt.
 */
public class AttFileF7QueryParam extends AttFileQueryParam {

    private static final long serialVersionUID = 1L;

    private Boolean orgAuthCheck;

    private String appId;

    private String formId;

    private String permField;

    public AttFileF7QueryParam() {
    }

    /**
     * @param authCheck 是否校验权限
     */
    public AttFileF7QueryParam(boolean authCheck) {
        setAuthCheck(authCheck);
    }

    public void setOrgAuthCheck(Boolean orgAuthCheck) {
        this.orgAuthCheck = orgAuthCheck;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setPermField(String permField) {
        this.permField = permField;
    }
}
