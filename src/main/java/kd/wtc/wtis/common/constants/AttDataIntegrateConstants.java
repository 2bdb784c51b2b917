/*
 * Collects the string keys and codes shared by attendance data generation, push and withdraw: task
 * parameter and page cache keys, result map keys, payroll service names, entity field names,
 * status codes, special-set letters and form ids. Every value is a String, so callers compare them
 * with equals. RUNNING and NOTEXECUTE are read from the task framework's enum when the interface
 * is initialised, so they follow whatever sign that enum defines. One letter can carry different
 * meanings in different groups: "A" is both a task integrate status and a special-set flag, so
 * compare a code only against the field it belongs to.
 */
package kd.wtc.wtis.common.constants;

import kd.wtc.wtbs.business.task.common.WTCTaskBusinessStatusEnum;

/**
 * <p>考勤数据集成（生成、推送、撤回）使用的常量：参数键、字段名、表单标识与状态码</p>
 */
public interface AttDataIntegrateConstants {

    /*************** 任务参数与页面缓存的键 ***************/
    /**
     * 任务ID
     */
    String TASK_ID = "taskId";

    /**
     * 任务版本号
     */
    String TASK_VERSION = "taskVersion";

    /**
     * 本地存档日期与封存操作时间不一致的考勤档案id串，逗号分隔
     */
    String ATTFILE_ERR_IDSET_STR = "attFileErrIdSetStr";

    /**
     * 撤回的考勤档案id列表（JSON）
     */
    String ATTFILE＿LIST＿STR = "attFileListStr";

    /**
     * 后台任务类的类名
     */
    String TASK_CLASS_NAME = "taskClassName";

    /**
     * 任务框点击类的类名
     */
    String CLICK_CLASS_NAME = "clickClassName";

    /**
     * 关闭回调的标识
     */
    String ACTION_ID = "actionId";

    /**
     * 后台任务的标题
     */
    String TITLE_NAME = "titleName";

    /**
     * 撤回子任务ID
     */
    String SUBTASKID = "subTaskId";

    /**
     * 进度界面关闭时带回的任务信息
     */
    String TASKINFO = "taskinfo";

    /**
     * 撤回任务的关闭回调标识
     */
    String WITH_DRAW_TASK_CLOSEBACK = "withdrawtaskcloseback";

    /*************** 结果数据的键 ***************/
    String SUCCESS = "success";

    /**
     * Pairs with SUCCESS as the two keys of a result map, so a reader looks up both keys to split
     * succeeded from failed entries.
     */
    String ERROR = "error";

    /*************** 薪资服务 ***************/
    /**
     * 薪资应用
     */
    String HSAS = "hsas";

    /**
     * 薪资的考勤集成服务
     */
    String IATTINTEG_SERVICE = "IAttIntegrationService";

    /**
     * 撤回请求中的考勤档案
     */
    String ATTFILE = "attfile";

    /**
     * Key of the session id in the payroll service group.
     */
    String SESSION_ID = "sessionId";

    /**
     * 撤回应答中的数据
     */
    String DATA = "data";

    /**
     * Key, next to DATA in the payroll service group, under which the ids of successful files are
     * read.
     */
    String SUCCESSFILE_IDS = "successfileids";

    /**
     * Counterpart of SUCCESSFILE_IDS for the file ids that failed; the two keys let one response
     * report both outcomes.
     */
    String ERRORFILE_IDS = "errorfileids";

    /*************** 字段 ***************/
    /**
     * 明细是否已推送
     */
    String INTEGR_DOWN = "integrdown";

    /**
     * 明细推送异常信息
     */
    String INTEGR_EX_INFO = "integrexinfo";

    /**
     * 生成状态
     */
    String GENSTATUS = "genstatus";

    /**
     * 推送的业务状态
     */
    String INTEGRATEBUSSTATUS = "integratebusstatus";

    /**
     * 最近一次推送的时间
     */
    String LAST_PUSH_TIME = "lastpushtime";

    /**
     * 汇总推送规则的数据来源
     */
    String INTEGRATIONRULE_DATASOURCE = "integrationrule.datasource";

    /**
     * 汇总推送规则是否汇总比较
     */
    String IS_SUM_COMP = "integrationrule.issumcomp";

    /*************** 推送状态 ***************/
    /**
     * 推送成功
     */
    String INTEGRATESTATU_TWO = "2";

    /**
     * 推送失败
     */
    String INTEGRATESTATU_THREE = "3";

    /**
     * 已忽略
     */
    String INTEGRATESTATU_FOUR = "4";

    /**
     * 已撤回
     */
    String INTEGRATESTATU_FIVE = "5";

    /**
     * 任务的集成状态：已生成
     */
    String INTEGRATESTATU_A = "A";

    /**
     * 明细的生成状态：生成成功
     */
    String GENSTATU_ONE = "1";

    /**
     * 任务的业务状态：执行中，与任务框架的标识一致
     */
    String RUNNING = WTCTaskBusinessStatusEnum.RUNNING.getSign();

    /**
     * 任务的业务状态：未执行，与任务框架的标识一致
     */
    String NOTEXECUTE = WTCTaskBusinessStatusEnum.UNEXECUTED.getSign();

    /*************** 汇总推送规则的特殊设置 ***************/
    /**
     * 全部考勤项目值为0时不推送
     */
    String SPECIAL_SET_A = "A";

    /**
     * 停薪后剔除
     */
    String SPECIAL_SET_C = "C";

    /**
     * 卸载本地存档
     */
    String SPECIAL_SET_D = "D";

    /*************** 表单 ***************/
    /**
     * 推送范围确认
     */
    String PAGE_WTIS_PUSHCONFIRM = "wtis_pushconfirm";

    /**
     * 本地存档确认
     */
    String PAGE_WTIS_STORAGE_CONFIRM = "wtis_storageconfirm";

    /**
     * 撤回子任务
     */
    String PAGE_WTIS_WITHDRAWTASK = "wtis_withdrawtask";
}
