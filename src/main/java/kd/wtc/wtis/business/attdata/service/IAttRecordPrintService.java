package kd.wtc.wtis.business.attdata.service;

import java.io.File;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeExportFileEvent;

/**
 * <p>推送明细导出服务</p>
 */
public interface IAttRecordPrintService {

    /**
     * 是否由本实现导出
     *
     * @param matchStr 导出类型
     * @return 匹配时为 true
     */
    boolean suppose(String matchStr);

    /**
     * 把明细写入导出文件
     *
     * @param file 导出文件
     * @param nameList 列名
     * @param attItemIdList 要导出的考勤项目ID
     * @param formView 列表视图
     */
    void print(File file, List<String> nameList, List<Long> attItemIdList, IFormView formView);

    /**
     * 设置导出文件名
     *
     * @param env 导出前事件
     * @param taskNumber 任务版本号
     */
    void setFileName(BeforeExportFileEvent env, String taskNumber);
}
