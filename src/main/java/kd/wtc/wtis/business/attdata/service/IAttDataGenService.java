package kd.wtc.wtis.business.attdata.service;

/**
 * <p>考勤数据生成服务的标识接口</p>
 */
public interface IAttDataGenService {
}
